/*
 * Checks the main screen's page titles, the storing of a simulated GPS position and the menu
 * dialogs. It also checks pages shut down before their data arrives, and the seven pictures of the
 * picture dialog.
 */
package com.galdevel.hilitari.maps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.firebase.client.Firebase;
import com.galdevel.hilitari.maps2.Models.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends DatabaseTest {

    @Test
    public void swipesBetweenPagesStoresTheLocationAndOpensTheMenuDialogs() throws Exception {
        logIn("ash", "Team Mystic", 0, 0);
        SwipeMenu activity = Robolectric.buildActivity(SwipeMenu.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The titles come from the adapter in page order.
        assertEquals("Map Posts Chat", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
                + " " + pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        // Moving to page 2 makes the pager create the chat page's views, which the wait looks for.
        waitFor(() -> activity.findViewById(R.id.linearTeam) != null);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.25);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // 51.5 and -0.25 are exact as floats, so the stored values compare equal.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getFloat("currentLatitude", 0) == 51.5f);
        assertEquals(-0.25f, PreferenceManager.getDefaultSharedPreferences(activity).getFloat("currentLongitude", 0), 0);

        shadowOf(activity).clickMenuItem(R.id.actionNewMessage);
        // The new-message menu item opens the find-user dialog with its search box.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtSearch));
    }

    @Test
    public void pagesClosedBeforeTheirDataArrivesLetItGo() throws Exception {
        logIn("ash", "Team Mystic", 10, 20);
        // One landmark, post, user and message are written, so each page has data waiting.
        put("Landmarks/a", new Landmark("Pikachu", 10, 20, 3));
        post("p1", "Lapras", "Seen", 10, 20, false);
        put("Messages/m1", new Message("m1", "Hi", "brock", new Date(), 1, "", 10, 20));
        // Going offline before the screen starts means none of the pages' reads can be answered;
        // page 2 is shown so that the chat page starts too.
        Firebase.goOffline();
        ActivityController<SwipeMenu> controller = Robolectric.buildActivity(SwipeMenu.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        controller.pause().stop().destroy();
        // Back online, the pending answers reach destroyed pages; the test passes when each read
        // still completes and those late callbacks throw no exception on the looper.
        Firebase.goOnline();
        for (String path : new String[] {"Landmarks", "Posts", "Users", "Messages", "MessageReads"}) {
            read(path);
        }
    }

    @Test
    public void profilePictureDialogShowsAllSevenPictures() throws Exception {
        logIn("ash", "Team Mystic", 0, 0);
        SwipeMenu activity = Robolectric.buildActivity(SwipeMenu.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.actionProfilePicture);
        // Pictures are laid out in rows, so the children of each row are summed.
        ViewGroup images = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearImages);
        int pictures = 0;
        for (int row = 0; row < images.getChildCount(); row++) {
            pictures += ((ViewGroup) images.getChildAt(row)).getChildCount();
        }
        assertEquals(7, pictures);
    }
}
