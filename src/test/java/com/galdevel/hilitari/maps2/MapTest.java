/*
 * Drives the SwipeMenu map screen through Robolectric against DatabaseTest's database. Each test
 * puts landmarks or Pokemon with put before open(), then checks the map view's text lines through
 * map(), or what was written under Landmarks. The map view's first child is the camera line and
 * each later child is one marker, which is why tests compare map().subList(1, n). Landmark types
 * 1, 2 and 3 are told apart by their marker icons and by the type the add dialogs store.
 */
package com.galdevel.hilitari.maps2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends DatabaseTest {
    /**
     * Set only by open(); map(), filter() and the tests read it, so every test calls open() before
     * using them.
     */
    private SwipeMenu activity;

    private SwipeMenu open() throws Exception {
        // The position 10.5, 20.25 is what the add tests expect as stored coordinates and what My
        // Location moves the camera to.
        logIn("ash", "Team Mystic", 10.5f, 20.25f);
        activity = Robolectric.buildActivity(SwipeMenu.class).setup().get();
        // The map view is not there straight after setup(), so the test polls until it exists.
        waitFor(() -> activity.findViewById(R.id.mapView) != null);
        return activity;
    }

    //the stand-in map's lines: the camera, then one title per live marker
    private List<String> map() {
        return texts(activity.findViewById(R.id.mapView), android.view.View.NO_ID);
    }

    private void gymStopAndPokemon() throws Exception {
        // Types 1, 2 and 3, all at the same spot; the ordering of the keys a, b and c fixes the
        // first-load order of the marker lines.
        put("Landmarks/a", new Landmark("Town Gym", "notes", 10, 20, 1));
        put("Landmarks/b", new Landmark("Fountain", 10, 20, 2));
        put("Landmarks/c", new Landmark("Pikachu", 10, 20, 3));
    }

    @Test
    public void showsStoredLandmarksAsMarkersByType() throws Exception {
        gymStopAndPokemon();
        put("Landmarks/d", new Landmark("Unknown", 10, 20, 4));
        //a Pokemon with no picture gets a plain marker
        put("Landmarks/e", new Landmark("Missingno", 10, 20, 3));
        open();
        // Five lines are the camera plus four markers: the type 4 landmark gets no marker at all.
        waitFor(() -> map().size() == 5);
        assertEquals(Arrays.asList("Town Gym", "Fountain", "Pikachu", "Missingno"), map().subList(1, 5));
        TextView gym = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.mapView)).getChildAt(1);
        // Child 1 is the gym's line, and its left compound drawable comes from the marker icon, so
        // this proves the icon was built from gymsmall.
        assertEquals(R.drawable.gymsmall, shadowOf(gym.getCompoundDrawables()[0]).getCreatedFromResId());
        TextView stop = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.mapView)).getChildAt(2);
        assertEquals(R.drawable.mart, shadowOf(stop.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void filterHidesAndShowsEachType() throws Exception {
        gymStopAndPokemon();
        open();
        // Four is the camera plus three markers.
        waitFor(() -> map().size() == 4);
        filter(true, true, true);
        assertEquals(4, map().size());
        filter(false, false, false);
        // With every box cleared, only the camera line is left.
        assertEquals(1, map().size());
        filter(true, false, true);
        // After refiltering, the Pokemon line comes before the gym, unlike the key order on first
        // load.
        assertEquals(Arrays.asList("Pikachu", "Town Gym"), map().subList(1, 3));
        activity.findViewById(R.id.btnFilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A reopened dialog keeps the last applied choice, so stops stay unchecked.
        assertFalse(((CheckBox) dialog.findViewById(R.id.chkFilterPokestops)).isChecked());
        dialog.findViewById(R.id.btnCancel).performClick();
        // Cancel changes nothing: the camera plus the gym and the Pokemon.
        assertEquals(3, map().size());
    }

    /**
     * Opens a fresh dialog on each call; getLatestDialog finds the one this click just showed.
     */
    private void filter(boolean gyms, boolean stops, boolean pokemon) {
        activity.findViewById(R.id.btnFilter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chkFilterGyms)).setChecked(gyms);
        ((CheckBox) dialog.findViewById(R.id.chkFilterPokestops)).setChecked(stops);
        ((CheckBox) dialog.findViewById(R.id.chkFilterPokemon)).setChecked(pokemon);
        dialog.findViewById(R.id.btnApply).performClick();
    }

    @Test
    public void addGymRefusesAnEmptyNameThenStoresAType1Landmark() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.actionAddGym);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtName)).setText("  ");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("You must enter a name", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.txtName)).setText("Town Gym");
        ((EditText) dialog.findViewById(R.id.txtNotes)).setText("Near the park");
        dialog.findViewById(R.id.btnSave).performClick();

        Landmark gym = stored();
        assertEquals("Town Gym", gym.getName());
        assertEquals("Near the park", gym.getNotes());
        assertEquals(1, gym.getType());
        // The stored coordinates are the logged-in position, not the landmark's own.
        assertEquals(10.5, gym.getLatitude(), 0);
        assertEquals(20.25, gym.getLongitude(), 0);
        assertEquals(Arrays.asList("Town Gym"), map().subList(1, 2));
    }

    /**
     * Waits until Landmarks holds exactly one child and returns it, so it fits only tests that
     * start with no landmarks and add one.
     */
    private Landmark stored() throws Exception {
        waitFor(() -> read("Landmarks").getChildrenCount() == 1);
        DataSnapshot landmarks = read("Landmarks");
        return landmarks.getChildren().iterator().next().getValue(Landmark.class);
    }

    @Test
    public void addPokeStopStoresAType2Landmark() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.actionAddPokeStop);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtName)).setText("Fountain");
        dialog.findViewById(R.id.btnSave).performClick();

        Landmark stop = stored();
        assertEquals("Fountain", stop.getName());
        assertEquals(2, stop.getType());
        assertEquals(10.5, stop.getLatitude(), 0);
        assertEquals(Arrays.asList("Fountain"), map().subList(1, 2));
    }

    @Test
    public void addPokemonListsThePokemonWithPicturesAndStoresATappedOne() throws Exception {
        put("Pokemon/25", new Pokemon(25, "Pikachu"));
        put("Pokemon/122", new Pokemon(122, "Mr Mime"));
        open();
        shadowOf(activity).clickMenuItem(R.id.actionAddPokemon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading view is removed from the dialog once the list is filled.
        waitFor(() -> dialog.findViewById(R.id.linearLoading) == null);
        android.view.ViewGroup list = (android.view.ViewGroup) dialog.findViewById(R.id.linearPokemonList);
        assertEquals(Arrays.asList("Pikachu", "Mr Mime"), texts(list, R.id.txtPokemonName));
        ImageView picture = (ImageView) list.getChildAt(1).findViewById(R.id.imgPokemon);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        // Tapping a row stores that Pokemon as a type 3 landmark at the user's position and adds
        // its marker.
        list.getChildAt(1).performClick();
        Landmark pokemon = stored();
        assertEquals("Mr Mime", pokemon.getName());
        assertEquals(3, pokemon.getType());
        assertEquals(20.25, pokemon.getLongitude(), 0);
        assertEquals(Arrays.asList("Mr Mime"), map().subList(1, 2));
    }

    @Test
    public void myLocationMovesTheCameraThere() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.actionMyLocation);
        assertEquals("Camera: 10.5, 20.25", map().get(0));
    }
}
