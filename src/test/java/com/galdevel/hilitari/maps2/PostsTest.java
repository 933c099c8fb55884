/*
 * Checks the posts list on SwipeMenu, the ViewPost screen and ViewLocation against DatabaseTest's
 * database. Each test logs in as ash at 10, 20, then puts users, posts and replies and builds an
 * activity. It polls with waitFor until the views that fill in later are there before asserting on
 * them. The last argument of post decides whether a post offers its location, as the third test
 * shows.
 */
package com.galdevel.hilitari.maps2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galdevel.hilitari.maps2.Models.Reply;
import com.galdevel.hilitari.maps2.Models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PostsTest extends DatabaseTest {
    @Test
    public void listsNearbyPostsNewestFirstCutWithReplyCounts() throws Exception {
        // p3, thirty degrees of longitude away, is left out, while p1 and p2, a quarter degree
        // off, are listed.
        logIn("ash", "Team Mystic", 10, 20);
        put("Users/brock", new User("brock", "hash", "Team Valor"));
        post("p1", "Lapras at the pier", "Seen twice", 10.25, 20.25, false);
        post("p2", "Short", "Lures at the fountain all night long", 9.75, 19.75, false);
        post("p3", "Far away", "Not here", 10.1, 50, false);
        // Both replies point at p1 whatever their keys, which gives p1's count of 2.
        put("Replies/-0r1", new Reply("-0r1", "p1", "Thanks", "misty", new Date()));
        put("Replies/r2", new Reply("r2", "p1", "Going now", "ash", new Date()));
        SwipeMenu activity = Robolectric.buildActivity(SwipeMenu.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.linearPosts) != null);
        ViewGroup posts = (ViewGroup) activity.findViewById(R.id.linearPosts);
        // The reply count can fill in after the rows, so the test waits for that text too.
        waitFor(() -> posts.getChildCount() == 2 && text(posts.getChildAt(1), R.id.txtReplies).equals("2 replies"));

        // Titles are cut to 16 characters plus "...": "Lapras at the pier" has 18 and becomes
        // "Lapras at the pi...", while "Short" is kept whole.
        assertEquals(Arrays.asList("Short", "Lapras at the pi..."), texts(posts, R.id.txtTitle));
        // Content is cut to 22 characters, the trailing space kept, plus "..."; "Seen twice" fits.
        assertEquals(Arrays.asList("Lures at the fountain ...", "Seen twice"), texts(posts, R.id.txtContent));
        assertEquals(Arrays.asList("0 replies", "2 replies"), texts(posts, R.id.txtReplies));
        assertEquals("5 minutes ago", text(posts.getChildAt(0), R.id.txtTime));

        // Tapping the poster's picture opens a profile dialog, which loads later, hence the wait
        // for its message button.
        posts.getChildAt(1).findViewById(R.id.imgProfilePicture).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnMessage) != null);
        assertEquals("brock", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtUsername));
        // A row tap starts ViewPost with the post's key as the postID extra.
        posts.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPost.class.getName(), intent.getComponent().getClassName());
        assertEquals("p1", intent.getStringExtra("postID"));
    }

    @Test
    public void showsAPostWithItsRepliesAndStoresANewReply() throws Exception {
        logIn("ash", "Team Mystic", 10, 20);
        put("Users/brock", new User("brock", "hash", "Team Valor"));
        put("Users/misty", new User("misty", "hash", "Team Mystic"));
        post("p1", "Lapras at the pier", "Seen twice", 10.25, 20.25, true);
        put("Replies/-0r1", new Reply("-0r1", "p1", "Thanks", "misty", new Date()));
        ViewPost activity = Robolectric.buildActivity(ViewPost.class,
                new Intent().putExtra("postID", "p1")).setup().get();
        // Waits for both the poster's name and the one existing reply row before reading the
        // screen.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.txtUsername).length() > 0
                && ((ViewGroup) activity.findViewById(R.id.linearReplies)).getChildCount() == 1);
        View screen = activity.getWindow().getDecorView();
        assertEquals("Lapras at the pier", text(screen, R.id.txtTitle));
        assertEquals("Seen twice", text(screen, R.id.txtContent));
        assertEquals("Posted 5 minutes ago", text(screen, R.id.txtTime));
        assertEquals("Posted by brock", text(screen, R.id.txtUsername));
        ViewGroup replies = (ViewGroup) activity.findViewById(R.id.linearReplies);
        assertEquals(Arrays.asList("misty"), texts(replies, R.id.txtUsername));

        activity.findViewById(R.id.imgProfilePicture).performClick();
        assertEquals("brock", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtUsername));
        // A reply's picture opens its author's profile; the test waits until the dialog shows
        // misty.
        replies.getChildAt(0).findViewById(R.id.imgProfilePicture).performClick();
        waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtUsername).equals("misty"));

        EditText reply = (EditText) activity.findViewById(R.id.txtReply);
        // A reply of only a space is refused with a toast.
        reply.setText(" ");
        activity.findViewById(R.id.btnReply).performClick();
        assertEquals("You can't send an empty reply", ShadowToast.getTextOfLatestToast());
        reply.setText("On my way");
        activity.findViewById(R.id.btnReply).performClick();
        // The new reply is added after the existing one, with ash as its author, and written as a
        // second child of Replies.
        waitFor(() -> replies.getChildCount() == 2);
        assertEquals(Arrays.asList("Thanks", "On my way"), texts(replies, R.id.txtContent));
        assertEquals(Arrays.asList("misty", "ash"), texts(replies, R.id.txtUsername));
        assertEquals(2, read("Replies").getChildrenCount());

        // A postID with no post behind it makes the activity finish itself.
        ViewPost deleted = Robolectric.buildActivity(ViewPost.class, new Intent().putExtra("postID", "p9")).setup().get();
        waitFor(deleted::isFinishing);
    }

    @Test
    public void viewLocationShowsOnlyForASharedPostAndMarksThePlace() throws Exception {
        logIn("ash", "Team Mystic", 10, 20);
        put("Users/brock", new User("brock", "hash", "Team Valor"));
        post("p1", "Hidden", "Somewhere", 10.5, 20.25, false);
        post("p2", "Shared", "Here", 10.5, 20.25, true);
        ViewPost hidden = Robolectric.buildActivity(ViewPost.class, new Intent().putExtra("postID", "p1")).setup().get();
        ViewPost shared = Robolectric.buildActivity(ViewPost.class, new Intent().putExtra("postID", "p2")).setup().get();
        // Waits for the hidden post's title as well, so the GONE check below is made after its
        // data has loaded.
        waitFor(() -> shared.findViewById(R.id.btnViewLocation).getVisibility() == View.VISIBLE
                && text(hidden.getWindow().getDecorView(), R.id.txtTitle).length() > 0);
        assertEquals(View.GONE, hidden.findViewById(R.id.btnViewLocation).getVisibility());

        shared.findViewById(R.id.btnViewLocation).performClick();
        Intent intent = shadowOf(shared).getNextStartedActivity();
        // The intent that ViewPost started is handed straight to ViewLocation.
        ViewLocation location = Robolectric.buildActivity(ViewLocation.class, intent).setup().get();
        assertEquals("brock", location.getTitle());
        ViewGroup map = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mapView);
        // The map sits in a dialog; its camera is at the post's coordinates, and a marker given no
        // title reads Marker.
        assertEquals(Arrays.asList("Camera: 10.5, 20.25", "Marker"), texts(map, View.NO_ID));
    }
}
