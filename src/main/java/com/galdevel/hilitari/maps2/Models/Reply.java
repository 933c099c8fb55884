/*
 * Holds one answer to a post: postID names the post it belongs to, and message, sender and time
 * describe the answer. All five values are set together by the full constructor, or left for a
 * reader to fill through the empty one.
 */
package com.galdevel.hilitari.maps2.Models;

import java.util.Date;

//a reply to a post, stored under /Replies/<id>
public class Reply {
    private String id;
    private String postID;
    private String message;
    private String sender;
    private Date time;

    public Reply() {
    }

    public Reply(String id, String postID, String message, String sender, Date time) {
        this.id = id;
        this.postID = postID;
        this.message = message;
        this.sender = sender;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getPostID() {
        return postID;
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
}
