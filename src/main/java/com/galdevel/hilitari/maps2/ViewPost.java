/*
 * Shows one post, picked by the "postID" intent extra, with its author, age and replies. Each
 * piece comes from a one-time read of the Posts, Users or Replies node. onCreate builds the
 * references and reads the logged-in username. It then calls loadPost, whose callback fills the
 * post fields and starts loadUser and loadReplies. Sending a reply pushes a new Reply and reruns
 * loadReplies, which clears and rebuilds the reply list. Profile-picture buttons open a DialogUser
 * for the matching User.
 */
package com.galdevel.hilitari.maps2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.galdevel.hilitari.maps2.Models.Post;
import com.galdevel.hilitari.maps2.Models.Reply;
import com.galdevel.hilitari.maps2.Models.User;

import java.util.Calendar;
import java.util.Date;

public class ViewPost extends AppCompatActivity {

    private Toolbar toolbar;

    Bundle savedState;
    Context context;
    Button btnViewLocation;
    Firebase postRef;
    Firebase replyRef;
    Firebase userRef;

    /**
     * Username saved at registration; it is the literal string "null" when nothing is stored, and
     * that string then becomes the reply sender.
     */
    String loggedInUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_post);

        savedState = savedInstanceState;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before the Firebase references below are created.
        Firebase.setAndroidContext(this);

        postRef  = new Firebase(Database.url() + "/Posts");
        replyRef = new Firebase(Database.url() + "/Replies");
        userRef  = new Firebase(Database.url() + "/Users");

        // Final so the reply click listener can capture it.
        final String postID = getIntent().getStringExtra("postID");

        context = this;

        loadPost(postID);

        loggedInUser = PreferenceManager.getDefaultSharedPreferences(this).getString("loggedInUser", "null");

        btnViewLocation = (Button) findViewById(R.id.btnViewLocation);
        Button btnReply = (Button) findViewById(R.id.btnReply);
        final TextView txtReply = (TextView) findViewById(R.id.txtReply);

        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blank check trims, but the message is stored as typed.
                if (txtReply.getText().toString().trim().length() == 0) {
                    Toast.makeText(context, "You can't send an empty reply", Toast.LENGTH_SHORT).show();
                }

                else {
                    Calendar c = Calendar.getInstance();
                    Date time = c.getTime();
                    // push creates a child with a generated key; the same key is stored inside the
                    // Reply as its id.
                    Firebase newRef = replyRef.push();
                    // The timestamp is the device clock at send time, not a server time.
                    Reply reply = new Reply(newRef.getKey(), postID, txtReply.getText().toString(), loggedInUser, time);
                    newRef.setValue(reply);
                    txtReply.setText("");

                    // Queries again after the write so the new reply is shown; the list is
                    // rebuilt, not appended to.
                    loadReplies(postID);
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes this screen; every item, including Up, is still passed to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadPost(final String postID) {

        final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        final TextView txtContent = (TextView) findViewById(R.id.txtContent);
        final TextView txtTime = (TextView) findViewById(R.id.txtTime);

        // Reads the entire Posts node once and takes the child keyed by postID.
        postRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final Post post = dataSnapshot.child(postID).getValue(Post.class);

                //the post has been deleted since it was listed
                if (post == null) {
                    // Returning here keeps the field updates below from running on a null post.
                    finish();
                    return;
                }

                TimeMethods tm = new TimeMethods();
                // A post made three hours earlier is shown as "Posted 3 hours ago".
                String time = tm.getPostTime(post.getTime());

                txtTitle.setText(post.getTitle());
                txtContent.setText(post.getContent());
                txtTime.setText("Posted " + time);

                // A post stores its author's Users key, which loadUser looks up.
                loadUser(post.getUser());

                // Replies are looked up by the post's stored id field, not by the intent extra.
                loadReplies(post.getId());

                // The location button is only made visible and wired when the post shares its
                // location; ViewLocation receives the coordinates and the author key.
                if (post.getShareLocation()) {

                    btnViewLocation.setVisibility(View.VISIBLE);

                    btnViewLocation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ViewLocation.class);
                            intent.putExtra("latitude", post.getLatitude());
                            intent.putExtra("longitude", post.getLongitude());

                            intent.putExtra("user", post.getUser());

                            startActivity(intent);
                        }
                    });

                }

            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Toast.makeText(context, firebaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads Users once, shows the author's name and binds the profile picture to a dialog for that
     * same User object.
     */
    public void loadUser(final String userID) {

        final TextView txtUsername = (TextView) findViewById(R.id.txtUsername);

        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final User user = dataSnapshot.child(userID).getValue(User.class);

                txtUsername.setText("Posted by " + user.getUsername());

                final ImageButton imgProfilePicture = (ImageButton) findViewById(R.id.imgProfilePicture);

                imgProfilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUser dialog = new DialogUser(context, user);
                        dialog.showDialog();
                    }
                });

            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {}
        });
    }

    public void loadReplies(final String postID) {

        // Filters Replies on their postID child; Firebase orders entries with equal values by key,
        // and push keys sort by creation time, so replies appear oldest first.
        Query queryRef = replyRef.orderByChild("postID").equalTo(postID);

        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                LinearLayout linearReplies = (LinearLayout) findViewById(R.id.linearReplies);
                // Clearing first stops repeated calls after each sent reply from duplicating rows.
                linearReplies.removeAllViews();
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    final Reply reply = postSnapshot.getValue(Reply.class);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent; the row is attached by addView at the end of the
                    // loop.
                    View replyView = inflater.inflate(R.layout.post_reply_item, null);

                    TextView txtContent = (TextView) replyView.findViewById(R.id.txtContent);
                    txtContent.setText(reply.getMessage());

                    TextView txtUsername = (TextView) replyView.findViewById(R.id.txtUsername);
                    // The sender is the username string, which is also its Users key.
                    txtUsername.setText(reply.getSender());

                    TextView txtTime = (TextView) replyView.findViewById(R.id.txtTime);

                    TimeMethods tm = new TimeMethods();
                    String time = tm.getPostTime(reply.getTime());

                    // Capitalises the first letter, so "just now" becomes "Just now"; getPostTime
                    // never returns an empty string.
                    txtTime.setText(time.substring(0, 1).toUpperCase() + time.substring(1));

                    ImageButton imgProfilePicture = (ImageButton) replyView.findViewById(R.id.imgProfilePicture);

                    imgProfilePicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sender's User is fetched only when the picture is tapped, with a
                            // fresh read of Users on each tap.
                            userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    User user = dataSnapshot.child(reply.getSender()).getValue(User.class);
                                    DialogUser dialog = new DialogUser(context, user);
                                    dialog.showDialog();
                                }
                                @Override
                                public void onCancelled(FirebaseError firebaseError) {}
                            });

                        }
                    });

                    linearReplies.addView(replyView);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

    }

}
