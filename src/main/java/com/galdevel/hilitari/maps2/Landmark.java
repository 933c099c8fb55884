/*
 * Holds one map place: name, notes, coordinates and type code are set only by the constructors and
 * read back through getters, with no setters. The empty constructor serves readers that fill the
 * fields themselves.
 */
package com.galdevel.hilitari.maps2;

//a place on the map, stored under /Landmarks; type 1 gym, 2 pokestop, 3 pokemon
public class Landmark {
    private String name;
    private String notes;
    private double latitude;
    private double longitude;
    private int type;

    public Landmark() {
    }

    public Landmark(String name, String notes, double latitude, double longitude, int type) {
        this.name = name;
        this.notes = notes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    /**
     * Leaves notes null, so readers of getNotes must allow for null.
     */
    public Landmark(String name, double latitude, double longitude, int type) {
        this(name, null, latitude, longitude, type);
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getType() {
        return type;
    }
}
