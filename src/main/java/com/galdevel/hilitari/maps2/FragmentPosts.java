/*
 * Lists posts near the stored position. On each view creation and each resume, loadPosts reads all
 * of /Posts once, keeps the posts isWithinRange accepts, and displayPost renders them in reverse
 * of the order read. Each row starts its own reply-count query on /Replies. Tapping a row opens
 * ViewPost with the post id, and tapping the profile picture shows the author's details from
 * /Users. The Firebase references are built in onCreateView, so loadPosts depends on it having
 * run.
 */
package com.galdevel.hilitari.maps2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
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
import com.galdevel.hilitari.maps2.Models.Post;
import com.galdevel.hilitari.maps2.Models.User;

import java.util.LinkedList;
import java.util.List;

//fragment listing nearby posts
public class FragmentPosts extends Fragment {
    ImageButton btnNewPost;
    Firebase postRef, userRef, replyRef;
    View newView;
    /**
     * Posts from the latest read that passed the range check; refilled on every load.
     */
    List<Post> lstPosts;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Android context is given to the Firebase client before any of the references below
        // is created.
        Firebase.setAndroidContext(getContext());
        userRef = new Firebase(Database.url() + "/Users");
        newView = inflater.inflate(R.layout.fragment_post, container, false);
        postRef = new Firebase(Database.url() + "/Posts");
        replyRef = new Firebase(Database.url() + "/Replies");
        lstPosts = new LinkedList<Post>();

        //loads posts within range
        loadPosts();

        return newView;
    }

    @Override
    public void onResume() {
        // onCreateView also loads, so a first display reads the posts twice; each result clears
        // the list and the layout first, so rows are not doubled.
        super.onResume();
        //reload posts when fragment is resumed
        loadPosts();
    }

    /**
     * Shows a progress dialog, reads /Posts once, and replaces both the list and the layout's rows
     * with the posts in range.
     */
    public void loadPosts() {
        // The progress dialog is dismissed when the read succeeds or fails.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setTitle("Loading...");
        pd.show();
        final LinearLayout linearPosts = (LinearLayout)newView.findViewById(R.id.linearPosts);

        //load posts from firebase
        postRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A fragment no longer attached has no context to show the posts in.
                if(!isAdded())
                    return;
                // Clearing here, and removing all views below, means the last result to arrive
                // decides what is shown.
                lstPosts.clear();
                for(DataSnapshot data : dataSnapshot.getChildren()) {
                    Post post = data.getValue(Post.class);
                    if(isWithinRange(post)) {
                        lstPosts.add(post);
                    }
                }
                linearPosts.removeAllViews();
                // Iterates from the last index to the first, so the post read last appears at the
                // top; e.g. posts A, B, C in read order display as C, B, A.
                for(int count = lstPosts.size()-1; count >= 0; count--) {
                    Post post = lstPosts.get(count);
                    displayPost(post, newView);
                }
                pd.dismiss();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                pd.dismiss();
            }
        });
    }

    /**
     * Inflates one row and appends it to linearPosts, so rows appear in call order; the list
     * layout is looked up again from the passed view.
     */
    public void displayPost(Post post, View newView) {
        final LinearLayout linearPosts = (LinearLayout)newView.findViewById(R.id.linearPosts);

        //load post layout
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View postView = inflater.inflate(R.layout.post_list_item, null);
        ImageButton imgProfilePicture = (ImageButton)postView.findViewById(R.id.imgProfilePicture);
        TextView txtTitle = (TextView)postView.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView)postView.findViewById(R.id.txtContent);
        TextView txtReplies = (TextView)postView.findViewById(R.id.txtReplies);
        TextView txtTime = (TextView)postView.findViewById(R.id.txtTime);

        //display readable time for when post was created
        TimeMethods tm = new TimeMethods();
        String time = tm.getPostTime(post.getTime());
        // The first character is upper-cased and the rest kept, e.g. "abc" becomes "Abc".
        txtTime.setText(time.substring(0, 1).toUpperCase() + time.substring(1));

        //display reply count
        loadReplies(post, txtReplies);

        //load post when post is clicked
        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the post id travels in the intent, under the "postID" key.
                Intent intent = new Intent(getContext(), ViewPost.class);
                intent.putExtra("postID", post.getId());
                startActivity(intent);
            }
        });

        //displays user information when clicked
        imgProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the whole /Users node once, takes the child keyed by the post's user value
                // and shows it in a DialogUser; a failed read does nothing.
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String username = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("loggedInUser", "null");
                        User user = dataSnapshot.child(post.getUser()).getValue(User.class);
                        DialogUser dialog = new DialogUser(getContext(), user);
                        dialog.showDialog();
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {

                    }
                });
            }
        });

        //trim text for smaller screen devices
        if(post.getTitle().length() > 16) {
            // Titles over 16 characters show their first 16 plus "...", e.g. a 20-character title
            // is shown as 19 characters; content is cut the same way at 22.
            txtTitle.setText(post.getTitle().substring(0, 16) + "...");
        } else {
            txtTitle.setText(post.getTitle());
        }

        if(post.getContent().length() > 22) {
            txtContent.setText(post.getContent().substring(0, 22) + "...");
        } else {
            txtContent.setText(post.getContent());
        }
        linearPosts.addView(postView);
    }

    /**
     * Counts replies whose postID child equals the post's id, e.g. three matches give "3 replies";
     * on failure the text keeps its layout value.
     */
    public void loadReplies(Post post, final TextView txtReplies) {
        Query queryRef = replyRef.orderByChild("postID").equalTo(post.getId());
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int replyCount = (int)dataSnapshot.getChildrenCount();
                txtReplies.setText(String.valueOf(replyCount) +  " replies");
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    /**
     * True when both the latitude and the longitude are within 0.30 of the current position. E.g.
     * current (10.0, 20.0) and post (10.2, 45.0): the latitude gap of 0.2 alone does not suffice.
     * With no stored location, 0,0 is used.
     */
    public boolean isWithinRange(Post post) {
        //determine if post is within range

        //initialize method variables
        float messageLat = (float)post.getLatitude();
        float messageLong = (float)post.getLongitude();
        float currentLat = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLatitude", 0);
        float currentLong = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLongitude", 0);
        // Together, the OR-ed pairs below mean an absolute difference of at most 0.30 on each
        // axis, compared after both positions are narrowed to float.
        float latDifference = messageLat - currentLat;
        float longDifference = messageLong - currentLong;

        //determine if within range
        if((latDifference <= .30 && latDifference >= 0) || (latDifference >= -.30 && latDifference <= 0))
            return (longDifference <= .30 && longDifference >= 0) || (longDifference >= -.30 && longDifference <= 0);
        return false;
    }
}
