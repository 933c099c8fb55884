/*
 * Carries one chat message to and from the database as a plain object with getters. The full
 * constructor sets every field except the team, which stays null until setTeam is called after
 * construction.
 */
package com.galdevel.hilitari.maps2.Models;

import java.util.Date;

//a chat message, stored under /Messages/<messageid>; type 0 team, 1 local, 2 private
public class Message {
    private String messageid;
    private String message;
    private String sender;
    private Date time;
    private int type;
    private String recipient;
    private String team;
    private double latitude;
    private double longitude;

    public Message() {
    }

    /**
     * Callers with nothing to put in recipient or position pass an empty string or 0, 0, as the
     * test data does for team, local and private messages.
     */
    public Message(String messageid, String message, String sender, Date time, int type, String recipient,
                   double latitude, double longitude) {
        this.messageid = messageid;
        this.message = message;
        this.sender = sender;
        this.time = time;
        this.type = type;
        this.recipient = recipient;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getMessageid() {
        return messageid;
    }

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }

    public Date getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getTeam() {
        return team;
    }

    /**
     * The only setter, so team is the one field that can change after construction.
     */
    public void setTeam(String team) {
        this.team = team;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
