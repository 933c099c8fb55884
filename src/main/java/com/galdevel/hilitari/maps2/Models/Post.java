/*
 * Holds a post as read back from the database. With only an empty constructor and no setters, its
 * values can come only from a reader that fills fields by name, and the keys the test helper
 * writes for a post match these field names.
 */
package com.galdevel.hilitari.maps2.Models;

import java.util.Date;

//a post stored under /Posts/<id>
public class Post {
    private String id;
    private String title;
    private String content;
    private String user;
    private Date time;
    private double latitude;
    private double longitude;
    private boolean shareLocation;

    public Post() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUser() {
        return user;
    }

    public Date getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean getShareLocation() {
        return shareLocation;
    }
}
