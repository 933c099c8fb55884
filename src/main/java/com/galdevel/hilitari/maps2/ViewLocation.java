/*
 * Shows a post's place from intent extras: user becomes the title, and latitude and longitude
 * default to 0 when absent, so a missing position shows 0, 0 rather than failing.
 */
package com.galdevel.hilitari.maps2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

//shows where a post was made, titled with its author
public class ViewLocation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("user"));

        DialogViewLocation dialog = new DialogViewLocation(this, intent.getDoubleExtra("latitude", 0),
                intent.getDoubleExtra("longitude", 0), savedInstanceState);
        dialog.showDialog();
    }
}
