/*
 * Drives ChatActivity and the chat page against one scenario of three users and nine messages. The
 * tests check which messages each chat shows, how sends and read marks are stored, and what the
 * overview lists and bolds. They also check where clicks lead and that closed screens stop
 * updating. Each test writes its data first and then polls with waitFor, since every screen fills
 * asynchronously from the database.
 */
package com.galdevel.hilitari.maps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.galdevel.hilitari.maps2.Models.Message;
import com.galdevel.hilitari.maps2.Models.MessageRead;
import com.galdevel.hilitari.maps2.Models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest extends DatabaseTest {

    /**
     * Times the message minutesAgo minutes before now; 60000L makes the product a long, so 10
     * gives 600000 ms. Only team messages get a team: Team Valor for brock and Team Mystic
     * otherwise.
     */
    private void message(String id, int type, String sender, String recipient, String text, double latitude,
                         double longitude, int minutesAgo) throws Exception {
        Message message = new Message(id, text, sender, new Date(System.currentTimeMillis() - minutesAgo * 60000L),
                type, recipient, latitude, longitude);
        if (type == 0) {
            message.setTeam(sender.equals("brock") ? "Team Valor" : "Team Mystic");
        }
        put("Messages/" + id, message);
    }

    //ash (Mystic) at 10,20 with misty (Mystic) and brock (Valor)
    private void conversations() throws Exception {
        logIn("ash", "Team Mystic", 10, 20);
        put("Users/misty", new User("misty", "hash", "Team Mystic"));
        put("Users/brock", new User("brock", "hash", "Team Valor"));
        // In ash's team chat only m1 qualifies: m2 is from Valor, and m3 lies 20 degrees of
        // latitude away.
        message("m1", 0, "misty", "", "Team hello", 10, 20, 3);
        message("m2", 0, "brock", "", "Valor only", 10, 20, 1);
        message("m3", 0, "misty", "", "Too far", 30, 20, 1);
        // In the local chat m4, a quarter degree off, shows, while m5, 20 degrees of longitude
        // away, does not.
        message("m4", 1, "brock", "", "Local hi", 10.25, 19.75, 2);
        message("m5", 1, "brock", "", "Local far", 10, 40, 1);
        // m6 and m7 make ash's chat with misty and m9 his chat with brock; m8, between brock and
        // misty, stays out of both.
        message("m6", 2, "ash", "misty", "Hi misty", 0, 0, 10);
        message("m7", 2, "misty", "ash", "Hi ash", 0, 0, 5);
        message("m8", 2, "brock", "misty", "Not yours", 0, 0, 1);
        message("m9", 2, "ash", "brock", "Hi brock", 0, 0, 1);
    }

    /**
     * Opens a chat of the given type and recipient and waits until exactly shown bubbles are on
     * screen.
     */
    private ChatActivity chat(int type, String recipient, int shown) throws Exception {
        Intent intent = new Intent().putExtra("type", type).putExtra("recipient", recipient);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> bubbles(activity).size() == shown);
        return activity;
    }

    private List<String> bubbles(ChatActivity activity) {
        return texts(activity.findViewById(R.id.linearMessages), R.id.txtMessage);
    }

    @Test
    public void eachChatShowsItsOwnMessages() throws Exception {
        conversations();
        ChatActivity team = chat(0, null, 1);
        assertEquals(Arrays.asList("Team hello"), bubbles(team));
        //a bubble's picture opens its sender's profile
        ((ViewGroup) team.findViewById(R.id.linearMessages)).getChildAt(0).findViewById(R.id.imgProfilePicture).performClick();
        // The profile loads asynchronously, so the wait checks both that a dialog exists and that
        // its name is filled in.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtUsername).equals("misty"));
        assertEquals(Arrays.asList("Local hi"), bubbles(chat(1, null, 1)));
        ChatActivity direct = chat(2, "misty", 2);
        // Oldest first: m6 was sent 10 minutes ago and m7 five; the title is the other user's
        // name.
        assertEquals(Arrays.asList("Hi misty", "Hi ash"), bubbles(direct));
        assertEquals("misty", direct.getSupportActionBar().getTitle());
    }

    @Test
    public void sendStoresTheMessageAndShownMessagesAreMarkedReadOnce() throws Exception {
        conversations();
        // Going offline before the activity starts keeps ash's user record from loading.
        Firebase.goOffline();
        ChatActivity team = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("type", 0)).setup().get();
        EditText text = (EditText) ((View) team.findViewById(R.id.btnSend).getParent()).findViewById(R.id.txtMessage);
        // A blank text is tried first; the count of ten checked later, nine written plus one,
        // shows that it stored nothing.
        text.setText("  ");
        team.findViewById(R.id.btnSend).performClick();
        text.setText("Go Mystic");
        //before the user's team is known the message stays in the box
        team.findViewById(R.id.btnSend).performClick();
        assertEquals("Go Mystic", text.getText().toString());
        Firebase.goOnline();
        // One bubble, m1, shows that the team is now known; the text is still in the box, so this
        // click sends it.
        waitFor(() -> bubbles(team).size() == 1);
        team.findViewById(R.id.btnSend).performClick();
        waitFor(() -> bubbles(team).size() == 2);
        assertEquals("Go Mystic", bubbles(team).get(1));
        assertEquals(10, read("Messages").getChildrenCount());
        // Two reads cover the two team bubbles, m1 and ash's own Go Mystic; a second team chat
        // adds none, and the misty chat adds m6 and m7, making four.
        waitFor(() -> read("MessageReads").getChildrenCount() == 2);
        chat(0, null, 2);
        chat(2, "misty", 2);
        waitFor(() -> read("MessageReads").getChildrenCount() == 4);

        // One bubble, m9; sending Trade? here should store a private message from ash to brock.
        ChatActivity direct = chat(2, "brock", 1);
        ((EditText) ((View) direct.findViewById(R.id.btnSend).getParent()).findViewById(R.id.txtMessage)).setText("Trade?");
        direct.findViewById(R.id.btnSend).performClick();
        waitFor(() -> bubbles(direct).size() == 2);
        // Each sent text must appear exactly once, and the team message gets its team from ash's
        // record.
        int sent = 0;
        for (DataSnapshot data : read("Messages").getChildren()) {
            Message message = data.getValue(Message.class);
            if (message.getMessage().equals("Go Mystic")) {
                assertEquals("Team Mystic", message.getTeam());
                sent++;
            } else if (message.getMessage().equals("Trade?")) {
                assertEquals("ash brock 2", message.getSender() + " " + message.getRecipient() + " " + message.getType());
                sent++;
            }
        }
        assertEquals(2, sent);
        // Every read mark, including any for m9 and Trade?, belongs to the viewer, ash.
        for (DataSnapshot data : read("MessageReads").getChildren()) {
            assertEquals("ash", data.getValue(MessageRead.class).getUsername());
        }
    }

    /**
     * Opens the main screen on the chat page and waits until its team row exists, both contacts
     * are listed and the local preview is filled.
     */
    private ActivityController<SwipeMenu> overview() throws Exception {
        ActivityController<SwipeMenu> controller = Robolectric.buildActivity(SwipeMenu.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> controller.get().findViewById(R.id.linearTeam) != null
                && ((ViewGroup) controller.get().findViewById(R.id.linearMessages)).getChildCount() == 2
                && text(controller.get(), R.id.localLastMessage).length() > 0);
        return controller;
    }

    private String text(SwipeMenu activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void overviewShowsContactsAndPreviewsAndOpensTheChats() throws Exception {
        conversations();
        SwipeMenu activity = overview().get();
        View contacts = activity.findViewById(R.id.linearMessages);
        // brock is listed first: his latest message, m9, is 1 minute old against 5 minutes for
        // misty's m7, and each preview is that latest text.
        assertEquals(Arrays.asList("brock", "misty"), texts(contacts, R.id.txtUsername));
        assertEquals(Arrays.asList("Hi brock", "Hi ash"), texts(contacts, R.id.txtLastMessage));
        assertEquals("Team hello", text(activity, R.id.teamLastMessage));
        assertEquals("Local hi", text(activity, R.id.localLastMessage));
        // Only the length is compared, since the exact time text depends on the clock.
        assertEquals(new FragmentChat().getTime(new Date()).length(), text(activity, R.id.txtTeamTime).length());
        ImageButton team = (ImageButton) activity.findViewById(R.id.imgTeam);
        // The team button shows the picture of ash's team, Team Mystic.
        assertEquals(R.drawable.teammystic, shadowOf(team.getDrawable()).getCreatedFromResId());

        // getNextStartedActivity hands out started intents in order, so each click is checked
        // against its own intent: type 0 for team, 1 for local, then 2 with misty for the second
        // row.
        activity.findViewById(R.id.linearTeam).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        activity.findViewById(R.id.linearLocal).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        ((ViewGroup) contacts).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2 misty", intent.getIntExtra("type", -1) + " " + intent.getStringExtra("recipient"));
    }

    @Test
    public void entriesAreBoldUntilThisUserHasReadThem() throws Exception {
        conversations();
        // A read by misty does not count for ash, so both entries and the team label start bold.
        put("MessageReads/r1", new MessageRead("r1", "misty", "m7"));
        ActivityController<SwipeMenu> controller = overview();
        TextView teamChat = (TextView) controller.get().findViewById(R.id.txtTeamChat);
        waitFor(() -> bold(entry(controller, 0)) && bold(entry(controller, 1)) && bold(teamChat));

        // ash now reads m7 and m1; pausing and resuming rebuilds the entries, and the comparison
        // with before makes sure the new rows are checked, not the stale bold one.
        put("MessageReads/r2", new MessageRead("r2", "ash", "m7"));
        put("MessageReads/r3", new MessageRead("r3", "ash", "m1"));
        TextView before = entry(controller, 0);
        controller.pause().resume();
        //the entries are built anew; brock's is still unread, and is checked before misty's
        waitFor(() -> entry(controller, 0) != before && bold(entry(controller, 0)));
        assertEquals("misty", entry(controller, 1).getText().toString());
        // misty's entry turns plain once her latest message is read, while brock's stays bold
        // because ash has no read for m9.
        assertFalse(bold(entry(controller, 1)));
        waitFor(() -> !bold(teamChat));
    }

    private TextView entry(ActivityController<SwipeMenu> controller, int index) {
        ViewGroup contacts = (ViewGroup) controller.get().findViewById(R.id.linearMessages);
        // Returns null while the list is shorter, so waits can poll before rows exist without
        // failing.
        return contacts.getChildCount() <= index ? null : (TextView) contacts.getChildAt(index).findViewById(R.id.txtUsername);
    }

    private boolean bold(TextView text) {
        // Tests the bold bit, so bold italic counts too; a null view or typeface counts as not
        // bold.
        return text != null && text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void findUserListsMatchesAndOpensAPrivateChat() throws Exception {
        conversations();
        SwipeMenu activity = Robolectric.buildActivity(SwipeMenu.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.actionNewMessage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        //an answer to an earlier query is replaced by the newest one
        ((EditText) dialog.findViewById(R.id.txtSearch)).setText("s");
        ((EditText) dialog.findViewById(R.id.txtSearch)).setText("is");
        ViewGroup users = (ViewGroup) dialog.findViewById(R.id.linearUsers);
        // With s both ash and misty match, with is only misty, so one row with a txtUsername
        // proves that the earlier answer was replaced.
        waitFor(() -> users.getChildCount() == 1 && users.getChildAt(0).findViewById(R.id.txtUsername) != null);
        assertEquals(Arrays.asList("misty"), texts(users, R.id.txtUsername));

        users.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Choosing a user opens a private chat with that user and closes the dialog.
        assertEquals("2 misty", intent.getIntExtra("type", -1) + " " + intent.getStringExtra("recipient"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aClosedChatStopsListening() throws Exception {
        conversations();
        ActivityController<ChatActivity> closed = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("type", 0)).setup();
        waitFor(() -> bubbles(closed.get()).size() == 1);
        closed.pause().stop().destroy();
        Firebase.goOffline();
        //closed before its user is loaded
        ActivityController<ChatActivity> early = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("type", 0)).setup();
        early.pause().stop().destroy();
        Firebase.goOnline();
        // m10 is a new team message that ash should see. The fresh chat waiting for two bubbles
        // proves it reached clients, so the closed chats still showing 1 and 0 bubbles means their
        // listeners are gone.
        message("m10", 0, "misty", "", "Later", 10, 20, 0);
        chat(0, null, 2);
        assertEquals(1, bubbles(closed.get()).size());
        assertEquals(0, bubbles(early.get()).size());
    }

    @Test
    public void profileShowsTheUserAndMessageOpensAPrivateChat() throws Exception {
        conversations();
        SwipeMenu activity = overview().get();
        ((ViewGroup) activity.findViewById(R.id.linearMessages)).getChildAt(0)
                .findViewById(R.id.imgProfilePicture).performClick();
        // Waits for the profile of the first contact, brock, to finish loading.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnMessage) != null);
        View profile = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("brock Team Valor", text(profile, R.id.txtUsername) + " " + text(profile, R.id.txtTeam));
        profile.findViewById(R.id.btnMessage).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2 brock", intent.getIntExtra("type", -1) + " " + intent.getStringExtra("recipient"));
    }
}
