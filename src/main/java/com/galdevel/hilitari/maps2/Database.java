package com.galdevel.hilitari.maps2;

//the one Firebase database that every reference points into
public class Database {

    //base URL, from the system property firebase.url
    public static String url() {
        return System.getProperty("firebase.url", "https://app-data.example");
    }
}
