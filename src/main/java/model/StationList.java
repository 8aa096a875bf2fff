/*
 * An ArrayList of stations with lookups by code. Each lookup scans from the start and takes the
 * first match, and the Guid methods only delegate to the Code ones.
 */
package model;

import java.util.ArrayList;

/** A list of stations looked up by their id (the Id of the station files). */
public class StationList extends ArrayList<Station> {
    public boolean containsCode(String id) {
        return indexOfCode(id) >= 0;
    }

    public boolean containsGuid(String id) {
        return containsCode(id);
    }

    public int indexOfGuid(String id) {
        return indexOfCode(id);
    }

    public Station getByCode(String id) {
        int index = indexOfCode(id);
        return index >= 0 ? get(index) : null;
    }

    public void removeByCode(String id) {
        int index = indexOfCode(id);
        if (index >= 0) {
            remove(index);
        }
    }

    public int indexOfCode(String id) {
        for (int i = 0; i < size(); i++) {
            // A station with a null code never matches, so a null id yields -1.
            if (get(i).code != null && get(i).code.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
