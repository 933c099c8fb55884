/*
 * Holds a user's name, password value and team, set together by the constructor; the name is also
 * the record's key, so two users with one name share a record.
 */
package com.galdevel.hilitari.maps2.Models;

//a registered user, stored under /Users/<username>
public class User {
    private String username;
    private String password;
    private String team;

    public User() {
    }

    public User(String username, String password, String team) {
        this.username = username;
        this.password = password;
        this.team = team;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getTeam() {
        return team;
    }
}
