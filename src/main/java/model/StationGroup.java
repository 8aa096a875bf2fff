package model;

/** A group of local stations (Grupo in the station files). */
public class StationGroup {
    public String name;
    public String imageUrl;
    /**
     * Starts empty and is never null, so stations can be added at once.
     */
    public StationList stations = new StationList();
}
