/*
 * Shows one chat room and sends messages into it, using a Firebase database with Users, Messages
 * and MessageReads nodes. The integer "type" extra picks the room: 0 is team chat, 1 is local chat
 * and 2 is a private chat with the "recipient" extra. Each loader first reads the whole Users node
 * once to get the signed-in user, then attaches a child listener to a Messages query. Every added
 * child that passes the room's filter goes through displayMessage, which inflates a bubble,
 * scrolls down and records a read entry. The destroyed flag and onDestroy stop a listener from
 * outliving the screen.
 */
package com.galdevel.hilitari.maps2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.galdevel.hilitari.maps2.Models.Message;
import com.galdevel.hilitari.maps2.Models.MessageRead;
import com.galdevel.hilitari.maps2.Models.User;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ChatActivity extends AppCompatActivity {

    Context context;
    /**
     * Room selector read from the intent: 0 team, 1 local, 2 private. It decides which loader
     * runs, which filter applies and which fields a sent message gets.
     */
    int type;
    /**
     * Username of the other party. It is set only for type 2 and is compared against both the
     * sender and the recipient of each incoming message.
     */
    String recipient;
    Firebase messageRef;
    Firebase messageReadRef;
    Firebase userRef;
    List<Message> lstMessages;
    String loggedInUsername;
    /**
     * Signed-in user's record, null until the Users snapshot arrives. Team chat reads its team
     * both for the query and when sending.
     */
    User user;
    ScrollView scrollMessages;
    /**
     * Query and listener attached by whichever loader ran, kept so onDestroy can detach the
     * listener. Both stay null until the Users read returns.
     */
    Query messageQuery;
    ChildEventListener messageListener;
    /**
     * Set in onDestroy so that a Users read finishing after the screen closes does not attach a
     * new listener.
     */
    boolean destroyed;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Firebase.setAndroidContext(this);
        userRef = new Firebase(Database.url() + "/Users");
        messageRef = new Firebase(Database.url() + "/Messages");
        messageReadRef = new Firebase(Database.url() + "/MessageReads");
        scrollMessages = (ScrollView)findViewById(R.id.scrollMessages);
        context = this;
        // Username stored under loggedInUser at login. It is used as the key into Users and as the
        // sender of outgoing messages.
        loggedInUsername = PreferenceManager.getDefaultSharedPreferences(this).getString("loggedInUser", "null");

        Intent intent = getIntent();
        // A missing extra defaults to 0, so the screen opens as team chat. Any value other than 0,
        // 1 or 2 loads nothing and keeps the default title.
        type = intent.getIntExtra("type", 0);

        switch (type)
        {
            case 0:
                loadTeamChat();
                getSupportActionBar().setTitle("Team Chat");
                break;
            case 1:
                loadLocalChat();
                getSupportActionBar().setTitle("Local Chat");
                break;
            case 2:
                // The recipient must be set before loadPrivateChat, because that loader's listener
                // compares each message against it.
                recipient = intent.getStringExtra("recipient");
                getSupportActionBar().setTitle(recipient);
                loadPrivateChat();
                break;
            default:
                break;
        }

        final EditText txtMessage = (EditText)findViewById(R.id.txtMessage);
        Button btnSend = (Button)findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //team messages wait until the user's team is loaded; the text stays in the box
                if (txtMessage.getText().toString().trim().length() != 0 && (type != 0 || user != null))
                {
                    // push() creates a new child key under Messages. That key becomes the message
                    // id, which markAsRead later queries by.
                    Firebase newRef = messageRef.push();
                    Calendar c = Calendar.getInstance();
                    Date time = c.getTime();

                    // The position comes from preferences stored as floats and widened to double;
                    // with nothing saved, both are 0. Local chat receivers compare these
                    // coordinates in isWithinRange.
                    double currentLatitude = PreferenceManager.getDefaultSharedPreferences(context).getFloat("currentLatitude", 0);
                    double currentLongitude = PreferenceManager.getDefaultSharedPreferences(context).getFloat("currentLongitude", 0);

                    switch (type) {
                        case 0:
                            Message message = new Message(newRef.getKey(), txtMessage.getText().toString(), loggedInUsername,
                                    time, type, "", currentLatitude, currentLongitude);
                            // Only team messages carry a team field, which is what the team query
                            // filters on. user is non-null here because of the guard above.
                            message.setTeam(user.getTeam());
                            newRef.setValue(message);
                            break;
                        // Local messages rely on type 1 plus their coordinates; the recipient is
                        // left empty.
                        case 1:
                            message = new Message(newRef.getKey(), txtMessage.getText().toString(), loggedInUsername,
                                    time, type, "", currentLatitude, currentLongitude);
                            newRef.setValue(message);
                            break;
                        // Private messages store the recipient so that both participants' filters
                        // can match them.
                        case 2:
                            message = new Message(newRef.getKey(), txtMessage.getText().toString(), loggedInUsername,
                                    time, type, recipient, currentLatitude, currentLongitude);
                            newRef.setValue(message);
                            break;
                    }

                    // The box is cleared only after a write has started. Empty or whitespace-only
                    // input is ignored and left in place.
                    txtMessage.setText("");
                }


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // The null check covers a close before the Users read finished, when no query exists yet.
        if (messageQuery != null)
            messageQuery.removeEventListener(messageListener);
    }


    /**
     * Team room: after the Users read, it queries Messages whose team equals the user's team, then
     * keeps only those that isWithinRange accepts.
     */
    public void loadTeamChat()
    {
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (destroyed)
                    return;
                // The whole Users node is read and the signed-in user is picked out by username
                // key.
                user = dataSnapshot.child(loggedInUsername).getValue(User.class);
                lstMessages = new LinkedList<Message>();
                // Firebase delivers every existing matching child to onChildAdded first and then
                // each new one, so history and live messages share one path.
                messageQuery = messageRef.orderByChild("team").equalTo(user.getTeam());
                messageListener = messageQuery.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String prevKey) {
                        Message temp = dataSnapshot.getValue(Message.class);
                        //Check if within range
                        if (isWithinRange(temp))
                        {
                            displayMessage(temp);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String prevKey) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String prevKey) {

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

    /**
     * Local room: takes every message with type 1 and keeps it only when its coordinates are in
     * range of this device's stored position.
     */
    public void loadLocalChat()
    {
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (destroyed)
                    return;
                // user is fetched here too, although only the team loader and the send path read
                // its team.
                user = dataSnapshot.child(loggedInUsername).getValue(User.class);
                lstMessages = new LinkedList<Message>();
                messageQuery = messageRef.orderByChild("type").equalTo(1);
                messageListener = messageQuery.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String prevKey) {
                        Message temp = dataSnapshot.getValue(Message.class);
                        //Check if within range
                        if (isWithinRange(temp))
                        {
                            displayMessage(temp);
                        }
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String prevKey) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String prevKey) {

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

    /**
     * Private room: downloads every type 2 message and filters on the client to those exchanged
     * between the signed-in user and the recipient.
     */
    public void loadPrivateChat()
    {
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (destroyed)
                    return;
                user = dataSnapshot.child(loggedInUsername).getValue(User.class);
                lstMessages = new LinkedList<Message>();
                messageQuery = messageRef.orderByChild("type").equalTo(2);
                messageListener = messageQuery.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String prevKey) {
                        Message temp = dataSnapshot.getValue(Message.class);

                        //Check if this is the correct user
                        if (temp.getSender().equals(loggedInUsername) && temp.getRecipient().equals(recipient)
                                || temp.getSender().equals(recipient) && temp.getRecipient().equals(loggedInUsername)) {
                            // Both directions match. For users A and B, messages A to B and B to A
                            // are shown, while A to C is dropped.
                            displayMessage(temp);
                        }

                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String prevKey) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String prevKey) {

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

    /**
     * Builds one bubble per message and appends it to linearMessages. Nothing removes duplicates,
     * so each onChildAdded call adds exactly one view.
     */
    public void displayMessage(final Message message)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout linearMessages = (LinearLayout)findViewById(R.id.linearMessages);

        View view;
        //If the sender is the currently logged in user
        if (message.getSender().equals(loggedInUsername))
        {
            // Own messages use the local bubble layout and everyone else's use the remote layout,
            // chosen by string equality on the sender.
            view = inflater.inflate(R.layout.chat_bubble_local, null);
        }
        else
        {
            view = inflater.inflate(R.layout.chat_bubble_remote, null);
        }

        TextView txtUsername = (TextView)view.findViewById(R.id.txtUsername);
        TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);
        ImageButton imgProfilePicture = (ImageButton) view.findViewById(R.id.imgProfilePicture);

        txtUsername.setText(message.getSender());
        txtMessage.setText(message.getMessage());

        imgProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the picture rereads Users and opens a profile dialog for the message's
                // sender, which offers a private chat.
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        DialogUser du = new DialogUser(context, dataSnapshot.child(message.getSender()).getValue(User.class));
                        du.showDialog();
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {

                    }
                });

            }
        });

        // Appending at the end keeps bubbles in the order onChildAdded delivers them.
        linearMessages.addView(view);

        //Scroll down
        scrollToBottom();

        //Mark the message as read
        markAsRead(message);
    }

    /**
     * Treats the stored position as the centre of a box. The message is in range when latitude and
     * longitude each differ from it by at most 0.3. Example: stored 51.5, -0.1 and message 51.7,
     * -0.35 give differences 0.2 and -0.25, both inside, so the result is true. A message latitude
     * of 51.81 gives 0.31 and returns false.
     */
    public boolean isWithinRange(Message message)
    {
        float messageLat = (float) message.getLatitude();
        float messageLong = (float) message.getLongitude();

        // These are the same preference keys the send path writes into messages; unset values read
        // as 0.
        float currentLat = PreferenceManager.getDefaultSharedPreferences(this).getFloat("currentLatitude", 0);
        float currentLong = PreferenceManager.getDefaultSharedPreferences(this).getFloat("currentLongitude", 0);

        float latDifference = messageLat - currentLat;
        float longDifference = messageLong - currentLong;

        //If both latitude and longitude are within 0.3 of each other, the message is in range.
        //This is a rough way of doing it

        if (((latDifference <= 0.3 && latDifference >=0)
        || (latDifference >= -0.3 && latDifference <=0))
        && ((longDifference <= 0.3 && longDifference >=0)
        || (longDifference >= -0.3 && longDifference <=0)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * fullScroll runs in a posted Runnable so that it happens after the newly added bubble is laid
     * out. Scrolling immediately would stop above that bubble.
     */
    public void scrollToBottom()
    {

        scrollMessages.post(new Runnable() {
            public void run() {
                scrollMessages.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

    }

    /**
     * Records at most one read entry per user per message. It reads all MessageReads entries with
     * this messageid and writes a new one only if none of them has this username.
     */
    public void markAsRead(final Message message)
    {
        Query query = messageReadRef.orderByChild("messageid").equalTo(message.getMessageid());
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                boolean found = false;
                for (DataSnapshot snapshot : dataSnapshot.getChildren())
                {
                    MessageRead existingMR = snapshot.getValue(MessageRead.class);

                    if (existingMR.getUsername().equals(loggedInUsername))
                    {
                        //This user has already marked the message as read
                        found = true;
                        break;
                    }
                }

                //If we have found no past entries for this MessageRead
                if (!found)
                {
                    //Create the MessageRead
                    Firebase newRef = messageReadRef.push();
                    // The entry stores its own key, the reader and the message id, so later
                    // lookups by messageid find it.
                    MessageRead mr = new MessageRead(newRef.getKey(), loggedInUsername, message.getMessageid());
                    newRef.setValue(mr);
                }

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * Formats a timestamp for display. A time today shows hours and minutes with a colon, for
     * example 14:15 for a quarter past two in the afternoon; any other day shows day, month and
     * year separated by slashes.
     */
    public String getTime(Date date)
    {
        // The pattern uses dashes, which are swapped for the shown separators after formatting.
        SimpleDateFormat df = new SimpleDateFormat("HH-mm");

        long then = date.getTime();

        String formattedTime;

        //If the date is today
        if (DateUtils.isToday(then))
        {
            formattedTime = df.format(date).replace("-", ":");
        }
        //Otherwise display the date
        else
        {
            df = new SimpleDateFormat("dd-MM-yyyy");
            formattedTime = df.format(date).replace("-", "/");
        }

        return formattedTime;
    }
}
