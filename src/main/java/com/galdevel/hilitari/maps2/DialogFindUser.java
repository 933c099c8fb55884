/*
 * Offers a dialog for finding another user to message privately. Every change to the search box
 * clears the list, shows a spinner and reads the whole Users node once. Matching users are listed
 * as rows, and tapping a row opens a private chat with that user and closes the dialog. The dialog
 * is built in the constructor and appears only when showDialog is called.
 */
package com.galdevel.hilitari.maps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.galdevel.hilitari.maps2.Models.User;

import java.util.LinkedList;
import java.util.List;

public class DialogFindUser {

    AlertDialog.Builder builder;
    AlertDialog dialog;
    Context context;
    Firebase userRef;
    /**
     * Matches from the latest response to arrive. The list is cleared at the start of each search
     * and again when that search's data arrives.
     */
    List<User> lstResults;
    LinearLayout linearUsers;

    public DialogFindUser(final Context c)
    {
        context = c;
        Firebase.setAndroidContext(context);
        userRef = new Firebase(Database.url() + "/Users");
        lstResults = new LinkedList<User>();

        builder = new AlertDialog.Builder(context);
        builder.setTitle("New Private Message");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_find_user, null);

        linearUsers = (LinearLayout)view.findViewById(R.id.linearUsers);

        final EditText txtSearch = (EditText)view.findViewById(R.id.txtSearch);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // A search runs on every keystroke, so typing five letters starts five Users
                // reads.
                search(txtSearch.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        builder.setView(view);

        dialog = builder.create();
    }

    public void search(final String search)
    {
        // The list is emptied at once so that stale rows vanish while the read is in flight.
        lstResults.clear();
        linearUsers.removeAllViews();

        // The spinner is local to this call, so each response removes only its own spinner.
        final ProgressBar pBar = new ProgressBar(context);
        pBar.setPadding(16,16,16,16);
        linearUsers.addView(pBar);

        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                //the newest query's answer comes last and replaces what earlier ones showed
                lstResults.clear();
                linearUsers.removeAllViews();
                // A blank or whitespace-only query lists nobody.
                if (search.trim().length() > 0) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        User user = snapshot.getValue(User.class);

                        // Only the query is lowercased, so a username matches only if it contains
                        // the lowercased query. For "Ann", the query becomes "ann", which matches
                        // "joanna" but not "Annie". Users with a blank name are skipped.
                        if (user.getUsername().contains(search.toLowerCase()) && user.getUsername().trim().length() > 0) {
                            lstResults.add(user);
                        }
                    }

                    for (final User user : lstResults)
                    {
                        displayUser(user);
                    }
                }

                linearUsers.removeView(pBar);

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                linearUsers.removeView(pBar);
            }
        });
    }

    /**
     * Adds one clickable row showing the user's name and team.
     */
    public void displayUser(final User user)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View userView = inflater.inflate(R.layout.user_item, null);

        ImageButton button =  (ImageButton)userView.findViewById(R.id.imgProfilePicture);
        TextView txtUsername = (TextView)userView.findViewById(R.id.txtUsername);
        TextView txtTeam = (TextView)userView.findViewById(R.id.txtTeam);

        txtUsername.setText(user.getUsername());
        txtTeam.setText(user.getTeam());

        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Open up a private chat
                Intent intent = new Intent(context, ChatActivity.class);
                // Type 2 with the username as recipient is what ChatActivity reads to open a
                // private chat.
                intent.putExtra("type", 2);
                intent.putExtra("recipient", user.getUsername());
                context.startActivity(intent);

                //Dismiss this dialog
                dismissDialog();

            }
        });

        linearUsers.addView(userView);

    }

    public void showDialog()
    {
        dialog.show();
    }

    public void dismissDialog()
    {
        dialog.dismiss();
    }
}
