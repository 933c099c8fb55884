/*
 * Fills RegisterActivity's form and presses sign up through fill(), then checks the Users node,
 * the saved login and the next activity. The first test is a successful sign-up. The second walks
 * each refusal and its toast, then a name clash whose toast comes only after waiting.
 */
package com.galdevel.hilitari.maps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.firebase.client.DataSnapshot;
import com.galdevel.hilitari.maps2.Models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends DatabaseTest {

    /**
     * A team of 0 leaves every radio button unchecked, the missing-team case.
     */
    private RegisterActivity fill(String username, String password, String confirm, int team) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.txtConfirmPassword)).setText(confirm);
        if (team != 0) {
            ((RadioButton) activity.findViewById(team)).setChecked(true);
        }
        activity.findViewById(R.id.btnSignUp).performClick();
        return activity;
    }

    @Test
    public void registersANewUserAndOpensTheMainScreen() throws Exception {
        // "Ash" is stored under the lower-case key ash.
        RegisterActivity activity = fill("Ash", "pikachu", "pikachu", R.id.rdoMystic);
        waitFor(activity::isFinishing);

        User user = read("Users/ash").getValue(User.class);
        assertEquals("ash", user.getUsername());
        assertEquals("Team Mystic", user.getTeam());
        // The stored password is the MD5 hex of what was typed.
        assertEquals(new Hashing().computeMD5Hash("pikachu"), user.getPassword());
        // The login is kept in the default shared preferences under loggedInUser.
        assertEquals("ash", PreferenceManager.getDefaultSharedPreferences(activity).getString("loggedInUser", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwipeMenu.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusesEachFaultWithItsToastAndWritesNothing() throws Exception {
        // A username of only spaces counts as blank.
        fill(" ", "secret", "secret", R.id.rdoValor);
        assertEquals("Fields cannot be blank", ShadowToast.getTextOfLatestToast());
        fill("misty", "", "", R.id.rdoValor);
        assertEquals("Fields cannot be blank", ShadowToast.getTextOfLatestToast());
        // Passwords compare case-sensitively: secret against Secret is refused.
        fill("misty", "secret", "Secret", R.id.rdoValor);
        assertEquals("Your passwords must match", ShadowToast.getTextOfLatestToast());
        fill("mis.ty", "secret", "secret", R.id.rdoValor);
        assertEquals("Usernames cannot contain . # $ [ ] or /", ShadowToast.getTextOfLatestToast());
        fill("misty", "secret", "secret", 0);
        assertEquals("You must select a team", ShadowToast.getTextOfLatestToast());
        // None of the refusals above wrote anything.
        assertFalse(read("Users").exists());

        put("Users/misty", new User("misty", "x", "Team Valor"));
        // MISTY clashes with the stored misty, so names are matched regardless of case.
        RegisterActivity activity = fill("MISTY", "secret", "secret", R.id.rdoInstinct);
        waitFor(() -> "Username has already been taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The existing user's team is left as it was.
        assertEquals("Team Valor", read("Users/misty").getValue(User.class).getTeam());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
