/*
 * Records that one user read one message, under an id of its own; the three strings are set only
 * by the constructor and read back through getters.
 */
package com.galdevel.hilitari.maps2.Models;

//a user having read a message, stored under /MessageReads/<id>
public class MessageRead {
    private String id;
    private String username;
    private String messageid;

    public MessageRead() {
    }

    public MessageRead(String id, String username, String messageid) {
        this.id = id;
        this.username = username;
        this.messageid = messageid;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMessageid() {
        return messageid;
    }
}
