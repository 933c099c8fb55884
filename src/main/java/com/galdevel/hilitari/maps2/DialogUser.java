/*
 * Shows a profile dialog with a user's name and team, plus a button that starts a private chat
 * with that user. ChatActivity builds one when the picture on a bubble is tapped.
 */
package com.galdevel.hilitari.maps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdevel.hilitari.maps2.Models.User;

public class DialogUser {

    AlertDialog.Builder builder;
    AlertDialog dialog;
    Button btnMessage;
    Context context;

    /**
     * user must be non-null, because its name and team are read straight away.
     */
    public DialogUser(Context c, final User user)
    {
        context = c;
        builder = new AlertDialog.Builder(context);
        builder.setTitle("Profile");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_user, null);

        btnMessage  = (Button)view.findViewById(R.id.btnMessage);
        TextView txtUsername = (TextView)view.findViewById(R.id.txtUsername);
        TextView txtTeam = (TextView)view.findViewById(R.id.txtTeam);

        txtUsername.setText(user.getUsername());
        txtTeam.setText(user.getTeam());

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Launch a private chat with this user
                Intent intent = new Intent(context, ChatActivity.class);
                // These are the same extras DialogFindUser sends: type 2 and the recipient's
                // username. This dialog stays open after the chat starts.
                intent.putExtra("type", 2);
                intent.putExtra("recipient", user.getUsername());
                context.startActivity(intent);

            }
        });

        builder.setView(view);
        dialog = builder.create();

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
