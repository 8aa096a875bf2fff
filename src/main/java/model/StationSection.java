package model;

import java.util.ArrayList;

/** A row of the groups page: a group header (type 0) with its station rows (type 1) as children. */
public class StationSection {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_STATION = 1;

    public int type;
    public String title;
    public String logoUrl;
    public Station station;
    /**
     * Only headers fill children. A station row keeps an empty list, and its title and logoUrl
     * stay null.
     */
    public ArrayList<StationSection> children = new ArrayList<>();

    public StationSection(String title, String logoUrl) {
        this.type = TYPE_HEADER;
        this.title = title;
        this.logoUrl = logoUrl;
    }

    public StationSection(Station station) {
        this.type = TYPE_STATION;
        this.station = station;
    }
}
