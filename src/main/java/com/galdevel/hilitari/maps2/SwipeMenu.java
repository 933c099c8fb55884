/*
 * Builds the main screen as a three-page pager holding a map page, a posts page and a chat page,
 * and writes the device's GPS position to the default shared preferences. The map page is also
 * kept in a field so that the options menu can send it the add-landmark and camera actions. The
 * message and picture actions open dialogs of their own. Firebase gets the Android context before
 * any page is created.
 */
package com.galdevel.hilitari.maps2;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.firebase.client.Firebase;

//main screen: swipe between the map, the posts and the chat
public class SwipeMenu extends AppCompatActivity {

    /**
     * Set in onCreate to the same object that sits at page 0, so menu actions reach that map; it
     * is null before onCreate.
     */
    FragmentMap fragmentMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_menu);

        Firebase.setAndroidContext(this);

        fragmentMap = new FragmentMap();
        // getItem returns these same objects, so each page is created once here, and indexes 0, 1
        // and 2 must stay in step with titles.
        final Fragment[] pages = {fragmentMap, new FragmentPosts(), new FragmentChat()};
        final String[] titles = {"Map", "Posts", "Chat"};

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        //keep the current location in the preferences that the pages read
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A cached position is stored at once so pages have one before the first update; with
        // none, values stored earlier stay.
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnown != null) {
            storeLocation(lastKnown);
        }
        // Time 0 and distance 0 ask for every location the provider delivers; the status callbacks
        // do nothing, so the last stored values simply stay in place.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                storeLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
    }

    /**
     * Coordinates are kept as floats of about seven significant digits, so 51.5 and -0.25 survive
     * exactly but finer positions are rounded. commit returns after the write, so a read right
     * after sees the new values.
     */
    public void storeLocation(Location location) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putFloat("currentLatitude", (float) location.getLatitude())
                .putFloat("currentLongitude", (float) location.getLongitude()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_swipe, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to consume the click: four go to the map page and two open
        // dialogs bound to this activity.
        switch (item.getItemId()) {
            case R.id.actionAddGym:
                fragmentMap.displayNewGymDialog();
                return true;
            case R.id.actionAddPokeStop:
                fragmentMap.displayNewPokeStopDialog();
                return true;
            case R.id.actionAddPokemon:
                fragmentMap.displayNewPokemonDialog();
                return true;
            case R.id.actionMyLocation:
                fragmentMap.moveCamera();
                return true;
            case R.id.actionNewMessage:
                new DialogFindUser(this).showDialog();
                return true;
            case R.id.actionProfilePicture:
                new DialogSelectProfilePicture(this).showDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
