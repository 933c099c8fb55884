/*
 * Registers a new account from a username, a password typed twice and one of three team radio
 * buttons. Input is checked on the device first, then the Users node is read once to see whether
 * the lowercase username is free. If it is free, a User is written under that name and the
 * username is saved in default shared preferences as "loggedInUser". The activity then opens
 * SwipeMenu and closes itself. onCreate must run before any sign-up click, because it sets the
 * context and userRef fields that the read callback uses.
 */
package com.galdevel.hilitari.maps2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.galdevel.hilitari.maps2.Models.User;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Users node; each account is stored as a child whose key is the lowercase username.
     */
    Firebase userRef;
    /**
     * Holds the activity so the anonymous listener callbacks can build toasts, intents and
     * preferences from it.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        context = this;

        // The Firebase client needs the Android context set before the reference below is built.
        Firebase.setAndroidContext(this);
        userRef = new Firebase(Database.url() + "/Users");

        Button btnSignUp = (Button) findViewById(R.id.btnSignUp);

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
    }

    public void register() {

        // Views are final so the asynchronous callback can read them; their text is read when the
        // callback runs, not when the button was pressed.
        final EditText txtUsername = (EditText) findViewById(R.id.txtUsername);
        final EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
        final EditText txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
        final RadioButton rdoValor = (RadioButton) findViewById(R.id.rdoValor);
        final RadioButton rdoMystic = (RadioButton) findViewById(R.id.rdoMystic);
        final RadioButton rdoInstinct = (RadioButton) findViewById(R.id.rdoInstinct);

        // Whitespace-only input counts as blank, but the untrimmed text is what is stored, so "
        // Bob " passes and becomes the key " bob ". The confirm field is not checked here.
        if (txtUsername.getText().toString().trim().length() == 0 ||
                txtPassword.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Fields cannot be blank", Toast.LENGTH_SHORT).show();
        }

        //the username is a database key, which cannot hold these characters
        else if (txtUsername.getText().toString().matches(".*[.#$\\[\\]/].*")) {
            Toast.makeText(this, "Usernames cannot contain . # $ [ ] or /", Toast.LENGTH_SHORT).show();
        }

        else {
            // Exact, case-sensitive comparison with no trimming.
            if (txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {

                if (rdoValor.isChecked() || rdoMystic.isChecked() || rdoInstinct.isChecked()) {

                    // Reads the whole Users node once instead of staying subscribed; the existence
                    // check and the later write are separate steps.
                    userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Lowercasing makes "Bob" and "bob" the same account.
                            User user = dataSnapshot.child(txtUsername.getText().toString().toLowerCase()).getValue(User.class);

                            if (user == null) {
                                String username   = txtUsername.getText().toString().toLowerCase();
                                String password   = txtPassword.getText().toString();

                                Hashing ph = new Hashing();
                                // Only the result of computeMD5Hash goes into the User; the typed
                                // password is not stored.
                                password = ph.computeMD5Hash(password);

                                String team;
                                // The earlier check ensures at least one button is checked, so the
                                // final else means Instinct.
                                if (rdoValor.isChecked()) {
                                    team = "Team Valor";
                                }

                                else if (rdoMystic.isChecked()) {
                                    team = "Team Mystic";
                                }

                                else {
                                    team = "Team Instinct";
                                }

                                User newUser = new User(username, password, team);

                                // The username is both the record key and the key that the lookup
                                // above checks.
                                userRef.child(username).setValue(newUser);

                                // commit writes synchronously, so the name is saved before the
                                // next screen starts; ViewPost reads this key as the reply sender.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("loggedInUser", username).commit();

                                Intent intent = new Intent(context, SwipeMenu.class);
                                startActivity(intent);

                                // Finishing keeps Back from returning to the filled-in form.
                                RegisterActivity.this.finish();
                            }

                            else {
                                displayToast("Username has already been taken");
                            }

                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {
                            // A failed or refused read is shown as the error's message.
                            displayToast(firebaseError.getMessage());
                        }
                    });
                }

                else {
                    Toast.makeText(this, "You must select a team", Toast.LENGTH_SHORT).show();
                }

            }

            else {
                Toast.makeText(this, "Your passwords must match", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Used from listener callbacks, where "this" would be the listener rather than the activity.
     */
    public void displayToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

}
