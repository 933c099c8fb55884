/*
 * Builds the chat overview screen: a team-chat summary, a local-chat summary, and one row per
 * private conversation partner. onCreateView binds the views, reads the logged-in username from
 * default shared preferences and creates Firebase references to Messages, Users and MessageReads;
 * these must exist before onResume runs the three loaders. Each loader runs one-shot queries on
 * the message "type" child (0 team, 1 local, 2 private), sorts the results newest first with
 * sortMessagesByTime, shows a 22-character preview and a time from getTime, and asks checkIfRead
 * to bold anything unread. Tapping a summary or row opens ChatActivity with the matching type
 * code.
 */
package com.galdevel.hilitari.maps2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.galdevel.hilitari.maps2.Models.Message;
import com.galdevel.hilitari.maps2.Models.MessageRead;
import com.galdevel.hilitari.maps2.Models.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Summary fragment whose content is rebuilt on every resume from asynchronous Firebase reads.
 */
public class FragmentChat extends Fragment {
    /**
     * Falls back to the literal string "null" when no user is stored, so the equals checks below
     * still run against that string rather than failing on a null.
     */
    String loggedInUsername;
    /**
     * Created in onCreateView and reused by every loader and by checkIfRead.
     */
    Firebase messageRef, userRef, messageReadRef;
    LinearLayout linearMessages;
    /**
     * Each title/preview pair (txtTeamChat with teamLastMessage, txtLocalChat with
     * localLastMessage) is passed together to checkIfRead so both change weight at once.
     */
    TextView teamLastMessage, localLastMessage, txtTeamChat, txtLocalChat, txtTeamTime, txtLocalTime;
    ImageButton imgTeam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView = inflater.inflate(R.layout.fragment_chat, container, false);

        linearMessages = (LinearLayout) newView.findViewById(R.id.linearMessages);
        teamLastMessage = (TextView) newView.findViewById(R.id.teamLastMessage);
        localLastMessage = (TextView) newView.findViewById(R.id.localLastMessage);
        imgTeam = (ImageButton) newView.findViewById(R.id.imgTeam);
        txtTeamChat = (TextView) newView.findViewById(R.id.txtTeamChat);
        txtLocalChat = (TextView) newView.findViewById(R.id.txtLocalChat);
        txtTeamTime = (TextView) newView.findViewById(R.id.txtTeamTime);
        txtLocalTime = (TextView) newView.findViewById(R.id.txtLocalTime);
        loggedInUsername = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("loggedInUser", "null");

        // The Firebase client needs the Android context set before any Firebase reference is built
        // on the next lines.
        Firebase.setAndroidContext(getContext());
        messageRef = new Firebase(Database.url() + "/Messages");
        userRef = new Firebase(Database.url() + "/Users");
        messageReadRef = new Firebase(Database.url() + "/MessageReads");

        LinearLayout linearTeam = (LinearLayout) newView.findViewById(R.id.linearTeam);
        LinearLayout linearLocal = (LinearLayout) newView.findViewById(R.id.linearLocal);

        linearTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                // Type 0 is the same value loadTeamChat queries on, so the opened chat shows the
                // messages summarised here.
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        linearLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                // Type 1 matches the local-chat query in loadLocalChat.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        return newView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so previews and bold/plain read state
        // refresh after returning from ChatActivity; the three loaders are independent and their
        // callbacks may complete in any order.
        loadHistory();
        loadTeamChat();
        loadLocalChat();
    }

    public void loadHistory() {

        // Fetches every private (type 2) message and filters by participant on the client, since
        // the query can match on only one child.
        final Query queryRef = messageRef.orderByChild("type").equalTo(2);
        // The inflater is obtained now, while the fragment has a context, and captured for the
        // asynchronous callback.
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Message> lstMessages = new LinkedList<Message>();
                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                    Message addedMessage = messageSnapshot.getValue(Message.class);
                    // Keeps only messages the logged-in user sent or received.
                    if (addedMessage.getSender().equals(loggedInUsername) || addedMessage.getRecipient().equals(loggedInUsername))
                        lstMessages.add(addedMessage);
                }
                lstMessages = sortMessagesByTime(lstMessages);
                // Clears rows from the previous resume, otherwise each resume would append a
                // duplicate set.
                linearMessages.removeAllViews();
                List<String> lstContacts = new LinkedList<String>();
                // Contacts are collected in order of first appearance in the newest-first list, so
                // the partner with the latest message is listed first; for messages newest first A
                // to me, me to B, A to me, this yields A then B.
                for (Message message : lstMessages) {
                    String contact;
                    if (message.getSender().equals(loggedInUsername))
                        contact = message.getRecipient();
                    else
                        contact = message.getSender();
                    if (!lstContacts.contains(contact))
                        lstContacts.add(contact);
                }
                // One entry per contact, showing the newest message exchanged with them
                for (final String currentContact : lstContacts) {
                    // Because lstMessages is sorted newest first, the first message matching this
                    // contact is the latest one, and the break after addView stops at it, giving
                    // exactly one row per contact.
                    for (final Message currentMessage : lstMessages) {
                        if (currentMessage.getRecipient().equals(loggedInUsername) && currentMessage.getSender().equals(currentContact) || currentMessage.getRecipient().equals(currentContact) && currentMessage.getSender().equals(loggedInUsername)) {
                            final View view = inflater.inflate(R.layout.message_item, null);
                            TextView txtUsername = (TextView) view.findViewById(R.id.txtUsername);
                            TextView txtLastMessage = (TextView) view.findViewById(R.id.txtLastMessage);
                            TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
                            final ImageButton btnProfilePicture = (ImageButton) view.findViewById(R.id.imgProfilePicture);

                            txtUsername.setText(currentContact);
                            // A 30-character message shows its first 22 characters plus "...", 25
                            // characters in all; 22 or fewer are shown whole.
                            if (currentMessage.getMessage().length() > 22)
                                txtLastMessage.setText(currentMessage.getMessage().substring(0, 22) + "...");
                            else
                                txtLastMessage.setText(currentMessage.getMessage());
                            txtTime.setText(getTime(currentMessage.getTime()));
                            // The read check completes later, so a row may first appear plain and
                            // then switch to bold.
                            checkIfRead(currentMessage, txtUsername, txtLastMessage);
                            btnProfilePicture.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The profile is fetched only on tap, reading the whole Users
                                    // node and picking the child keyed by the contact's name.
                                    userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            User user = dataSnapshot.child(currentContact).getValue(User.class);
                                            DialogUser du = new DialogUser(getContext(), user);
                                            du.showDialog();
                                        }

                                        @Override
                                        public void onCancelled(FirebaseError firebaseError) {

                                        }
                                    });
                                }
                            });

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), ChatActivity.class);
                                    intent.putExtra("type", 2);
                                    // The contact name tells ChatActivity which private
                                    // conversation to open.
                                    intent.putExtra("recipient", currentContact);
                                    startActivity(intent);
                                }
                            });
                            linearMessages.addView(view);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    public void loadTeamChat() {
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The callback can arrive after the fragment is detached; without this guard
                // getResources and the view updates below would run without a host.
                if (!isAdded())
                    return;
                final User user = dataSnapshot.child(loggedInUsername).getValue(User.class);
                // Team names outside these three cases leave the image as it is.
                switch (user.getTeam()) {
                    case "Team Valor":
                        imgTeam.setImageDrawable(getResources().getDrawable(R.drawable.teamvalor));
                        break;
                    case "Team Mystic":
                        imgTeam.setImageDrawable(getResources().getDrawable(R.drawable.teammystic));
                        break;
                    case "Team Instinct":
                        imgTeam.setImageDrawable(getResources().getDrawable(R.drawable.teaminstinct));
                        break;
                }

                // Nested inside the user callback so the user's team is known before the team
                // messages are filtered.
                Query queryRef = messageRef.orderByChild("type").equalTo(0);
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!isAdded())
                            return;
                        List<Message> lstMessages = new LinkedList<Message>();
                        for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                            Message message = messageSnapshot.getValue(Message.class);
                            // A team message counts only if it belongs to the user's team and lies
                            // within the location box of isWithinRange.
                            if (message.getTeam().equals(user.getTeam()) && isWithinRange(message))
                                lstMessages.add(message);
                        }
                        lstMessages = sortMessagesByTime(lstMessages);
                        // The newest message is at index 0 after sorting.
                        if (lstMessages.size() != 0) {
                            if (lstMessages.get(0).getMessage().length() > 22)
                                teamLastMessage.setText(lstMessages.get(0).getMessage().substring(0, 22) + "...");
                            else
                                teamLastMessage.setText(lstMessages.get(0).getMessage());
                        } else {
                            teamLastMessage.setText("");
                            txtTeamTime.setText("");
                        }
                        // On an empty list get(0) throws and the catch leaves the time blank as
                        // set above; the same holds for the read check that follows.
                        try {
                            txtTeamTime.setText(getTime(lstMessages.get(0).getTime()));
                        } catch (Exception ex) {
                        }
                        try {
                            checkIfRead(lstMessages.get(0), txtTeamChat, teamLastMessage);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }

    public void loadLocalChat() {
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Local messages are filtered by location only, with no team condition.
                User user = dataSnapshot.child(loggedInUsername).getValue(User.class);
                final Query queryRef = messageRef.orderByChild("type").equalTo(1);
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!isAdded())
                            return;
                        List<Message> lstMessages = new LinkedList<Message>();
                        for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                            Message message = messageSnapshot.getValue(Message.class);
                            if (isWithinRange(message))
                                lstMessages.add(message);
                        }
                        lstMessages = sortMessagesByTime(lstMessages);
                        if (lstMessages.size() != 0) {
                            if (lstMessages.get(0).getMessage().length() > 22)
                                localLastMessage.setText(lstMessages.get(0).getMessage().substring(0, 22) + "...");
                            else
                                localLastMessage.setText(lstMessages.get(0).getMessage());
                        } else {
                            localLastMessage.setText("");
                            txtLocalTime.setText("");
                        }
                        try {
                            txtLocalTime.setText(getTime(lstMessages.get(0).getTime()));
                        } catch (Exception ex) {
                        }
                        try {
                            checkIfRead(lstMessages.get(0), txtLocalChat, localLastMessage);
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }

    // Bubble sort, newest message first
    public List<Message> sortMessagesByTime(List<Message> lstMessages) {
        // Bubble sort in place that repeats passes until one pass makes no swap; it returns the
        // same list it was given.
        boolean flag = true;
        if (lstMessages.size() > 1) {
            while (flag) {
                flag = false;
                for (int count = 0; count < lstMessages.size() - 1; count++) {
                    // Swaps when the earlier element is older, so newer times move forward; with
                    // times 10:00, 12:00, 11:00 the first pass gives 12:00, 10:00, 11:00 and then
                    // 12:00, 11:00, 10:00, and the second pass swaps nothing and ends the loop.
                    // Equal times are never swapped.
                    if (lstMessages.get(count).getTime().before(lstMessages.get(count + 1).getTime())) {
                        Message temp = lstMessages.get(count);
                        lstMessages.set(count, lstMessages.get(count + 1));
                        lstMessages.set(count + 1, temp);
                        flag = true;
                    }
                }
            }
        }
        return lstMessages;
    }

    /**
     * Tests whether a message lies in a box of 0.3 degrees either way in latitude and longitude
     * around the position stored in preferences, using 0 for any coordinate not yet stored.
     */
    public boolean isWithinRange(Message message) {
        float messageLat = (float) message.getLatitude();
        float messageLong = (float) message.getLongitude();
        float currentLat = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLatitude", 0);
        float currentLong = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLongitude", 0);
        // For a message at latitude 32.5 and a stored latitude of 32.3 the difference is about
        // 0.2, which passes the latitude test.
        float latDifference = messageLat - currentLat;
        float longDifference = messageLong - currentLong;
        // Each pair of half-ranges joined by "or" amounts to an absolute difference of at most
        // 0.3, bounds included.
        return ((latDifference <= 0.3 && latDifference >= 0) || (latDifference >= -0.3 && latDifference <= 0)) && ((longDifference <= 0.3 && longDifference >= 0) || (longDifference >= -0.3 && longDifference <= 0));
    }

    // Shows the given views in bold while the logged-in user hasn't read the message, plain once read
    public void checkIfRead(final Message message, final TextView txtTitle, final TextView txtMessage) {
        // A read is recorded as a MessageRead entry carrying the message id and the reader's
        // username, so this fetches every reader of this message.
        Query messageReadQuery = messageReadRef.orderByChild("messageid").equalTo(message.getMessageid());
        messageReadQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean found = false;
                for (DataSnapshot messageReadSnapshot : dataSnapshot.getChildren()) {
                    MessageRead mr = messageReadSnapshot.getValue(MessageRead.class);
                    // A single entry for the logged-in user is enough to count the message as
                    // read, so the loop stops there.
                    if (mr.getUsername().equals(loggedInUsername)) {
                        found = true;
                        break;
                    }
                }
                // Both branches set the weight explicitly, so a view that was bold from an earlier
                // load returns to normal once the message is read.
                if (found == false) {
                    txtTitle.setTypeface(null, Typeface.BOLD);
                    txtMessage.setTypeface(null, Typeface.BOLD);
                } else {
                    txtTitle.setTypeface(null, Typeface.NORMAL);
                    txtMessage.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }

    public String getTime(Date date) {
        // Dashes in the pattern are swapped for colons below, so 14 hours and 5 minutes shows as
        // "14:05".
        SimpleDateFormat df = new SimpleDateFormat("HH-mm");
        long then = date.getTime();
        String formattedTime;
        // DateUtils.isToday compares against the device's current day, so messages from today show
        // only the time and older ones show day/month/year with slashes.
        if (DateUtils.isToday(then)) {
            formattedTime = df.format(date).replace("-", ":");
        } else {
            df = new SimpleDateFormat("dd-MM-yyyy");
            formattedTime = df.format(date).replace("-", "/");
        }
        return formattedTime;
    }
}
