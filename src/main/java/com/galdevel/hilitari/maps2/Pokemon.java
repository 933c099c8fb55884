package com.galdevel.hilitari.maps2;

//an entry of the Pokemon list, stored under /Pokemon/<id>
public class Pokemon {
    private int id;
    private String name;

    public Pokemon() {
    }

    public Pokemon(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
