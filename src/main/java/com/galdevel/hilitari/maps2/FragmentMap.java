/*
 * Shows a map with landmark markers read from the Firebase "/Landmarks" list, and lets the user
 * add gyms, stops and Pokemon at the stored current position or hide each kind through a filter
 * dialog. Once the MapView reports the map ready, loadLandmarks reads all landmarks once and
 * passes each to addLandmark. addLandmark draws a marker by type code (1 gym, 2 stop, 3 Pokemon)
 * and files it in that type's marker list. The save paths push a new record to the database and
 * also draw it locally. The filter methods redraw hidden types from lstLandmarks and rely on the
 * show flags still holding their old values when called.
 */
package com.galdevel.hilitari.maps2;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedList;
import java.util.List;

//primary map view
public class FragmentMap extends Fragment {
    /**
     * Null until onMapReady hands over the map; adding markers and moving the camera both use it,
     * so they need the map to be ready first.
     */
    private GoogleMap mMap;
    private MapView mapView;
    /**
     * Whether each type is currently shown; the filter methods read these before Apply updates
     * them, and addLandmark records a landmark only while its type's flag is true.
     */
    private boolean showPokemon = true, showGyms = true, showPokestops = true;
    /**
     * Markers per type are kept so a filter can remove them; removed markers leave these lists.
     */
    private List<Marker> lstPokemonMarkers;
    private List<Marker> lstGymMarkers;
    private List<Marker> lstPokestopMarkers;
    /**
     * Landmarks recorded while their type was shown, kept across filter changes; the three filter
     * methods redraw markers from this list when a hidden type is shown again.
     */
    private List<Landmark> lstLandmarks;
    private Marker marker;
    /**
     * Layout of the dialog most recently opened; the Pokemon list callback finds its loading row
     * through this field rather than a local.
     */
    View view;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, hooks up the filter button, starts the MapView and requests the map
     * asynchronously, then creates fresh marker and landmark lists for this view.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView = inflater.inflate(R.layout.fragment_map, container, false);

        //load a filter dialog
        ImageButton btnFilter = (ImageButton)newView.findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayFilterDialog();
            }
        });

        //load map
        mapView = (MapView)newView.findViewById(R.id.mapView);
        // MapView needs the host's lifecycle forwarded to it: onCreate with the saved state, then
        // onResume so it starts drawing, matching the forwards in onResume, onPause, onDestroyView
        // and onLowMemory below.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Landmarks are loaded only once the map exists, because addLandmark draws onto
                // mMap.
                if(googleMap != null) {
                    mMap = googleMap;
                    //load locations from the database and add them to the map, now that it is ready
                    loadLandmarks();
                }
            }
        });

        //initialize marker lists
        lstGymMarkers = new LinkedList<Marker>();
        lstPokestopMarkers = new LinkedList<Marker>();
        lstPokemonMarkers = new LinkedList<Marker>();
        lstLandmarks = new LinkedList<Landmark>();

        return newView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is released together with the view, since each onCreateView builds a new
        // MapView.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Checkboxes start from the current flags; Apply sets every type again, and a type already shown
     * keeps its markers.
     */
    public void displayFilterDialog() {
        //create and display filter dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Filter Map");
        view = getActivity().getLayoutInflater().inflate(R.layout.filter_map_dialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        //load checkboxes
        final CheckBox chkPokemon = (CheckBox)view.findViewById(R.id.chkFilterPokemon);
        final CheckBox chkGyms = (CheckBox)view.findViewById(R.id.chkFilterGyms);
        final CheckBox chkPokestops = (CheckBox)view.findViewById(R.id.chkFilterPokestops);
        // Only boxes whose flag is on are set here; the others are left as the layout defines
        // them.
        if(showPokemon)
            chkPokemon.setChecked(true);
        if(showGyms)
            chkGyms.setChecked(true);
        if(showPokestops)
            chkPokestops.setChecked(true);

        //apply filters and unhide checked locations
        Button btnApply = (Button)view.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each filter call runs before its flag is updated, so it still sees the old
                // value. With gyms hidden (showGyms false) and the box checked, filterGyms(true)
                // re-adds every recorded gym and then showGyms becomes true; with gyms already
                // shown, nothing is added. Swapping the two statements would keep hidden types
                // from coming back.
                if(chkPokemon.isChecked()) {
                    filterPokemon(true);
                    showPokemon = true;
                } else {
                    filterPokemon(false);
                    showPokemon = false;
                }
                if(chkGyms.isChecked()) {
                    filterGyms(true);
                    showGyms = true;
                } else {
                    filterGyms(false);
                    showGyms = false;
                }
                if(chkPokestops.isChecked()) {
                    filterPokestops(true);
                    showPokestops = true;
                } else {
                    filterPokestops(false);
                    showPokestops = false;
                }
                dialog.dismiss();
            }
        });

        //close dialog
        Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Short toast on the fragment's context; the database error handlers report through it.
     */
    public void displayToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The name is required and must be non-blank; notes are optional, and saving goes through the
     * four-argument saveLandmark with type 1.
     */
    public void displayNewGymDialog() {
        //create new add gym location dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Gym");
        view = getActivity().getLayoutInflater().inflate(R.layout.add_gym, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        //load edittexts
        final EditText txtName = (EditText)view.findViewById(R.id.txtName);
        final EditText txtNotes = (EditText)view.findViewById(R.id.txtNotes);

        //store current location and close
        Button btnSave = (Button)view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trim only tests for blank input; the untrimmed text is what gets saved, e.g.
                // "  Park " passes and is stored with its spaces.
                if(txtName.getText().toString().trim().length() != 0) {
                    saveLandmark(txtName.getText().toString(), txtNotes.getText().toString(), 1, dialog);
                } else {
                    displayToast("You must enter a name");
                }
            }
        });

        //close dialog without saving
        Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Works like the gym dialog but asks only for a name, which is saved through the
     * three-argument saveLandmark as type 2.
     */
    public void displayNewPokeStopDialog() {
        //create new add pokestop location dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add PokeStop");
        view = getActivity().getLayoutInflater().inflate(R.layout.add_pokestop, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        //load edittexts
        final EditText txtName = (EditText)view.findViewById(R.id.txtName);

        //store current location and close
        Button btnSave = (Button)view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(txtName.getText().toString().trim().length() != 0) {
                    saveLandmark(txtName.getText().toString(),  2, dialog);
                } else {
                    displayToast("You must enter a name");
                }
            }
        });

        //close dialog without saving
        Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists every Pokemon read once from /Pokemon. Tapping one pushes a type 3 landmark with that
     * name at the stored position, draws it and closes the dialog. The dialog is shown before the
     * read returns, so rows fill in while the loading row is visible.
     */
    public void displayNewPokemonDialog() {
        //create new add pokemon location dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Add Pokemon");
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.add_pokemon_list, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        //load pokemon list
        final LinearLayout linearPokemonList = (LinearLayout)view.findViewById(R.id.linearPokemonList);
        // landmarkRef is final so that each row's click listener can push to it.
        Firebase pokemonRef = new Firebase(Database.url() + "/Pokemon");
        final Firebase landmarkRef = new Firebase(Database.url() + "/Landmarks");
        pokemonRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot data : dataSnapshot.getChildren()) {

                    final Pokemon temp = data.getValue(Pokemon.class);
                    View item = inflater.inflate(R.layout.add_pokemon_list_item, null);

                    //load pokemon name
                    TextView txtName = (TextView)item.findViewById(R.id.txtPokemonName);
                    txtName.setText(temp.getName());

                    //load and resize pokemon image
                    String resourceName = ("drawable/" + temp.getName().toLowerCase().replace("'", "").trim()).replace(" ", "");
                    // The drawable name is the Pokemon name lowercased, with apostrophes and
                    // spaces removed, e.g. "Mr Mime" becomes "drawable/mrmime"; getIdentifier
                    // accepts this "type/name" form with no defType. Any failure in the lookup,
                    // decoding or scaling to 128x128 is swallowed, and the row is left without an
                    // image.
                    try {
                        //attempt to set image
                        ImageView imgPokemon = (ImageView)item.findViewById(R.id.imgPokemon);
                        Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources()
                                , getResources().getIdentifier(resourceName, null, getActivity().getPackageName())), 128, 128, false);
                        Drawable image = new BitmapDrawable(bitmap);
                        imgPokemon.setImageDrawable(image);
                    } catch(Exception e) {
                        //if unable to load image
                    }

                    //add pokemon to map
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The coordinates come from the stored preferences, not from the map,
                            // and are 0 when nothing has been saved.
                            float currentLatitude = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLatitude", 0);
                            float currentLongitude = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLongitude", 0);
                            Landmark newLandmark = new Landmark(temp.getName(), currentLatitude, currentLongitude, 3);
                            // push creates a child under /Landmarks with a newly generated key;
                            // the landmark is also drawn locally right away, without waiting for a
                            // read.
                            Firebase newRef = landmarkRef.push();
                            newRef.setValue(newLandmark);
                            addLandmark(newLandmark);
                            dialog.dismiss();
                        }
                    });

                    linearPokemonList.addView(item);
                }
                // After all rows are added, the loading row is removed from the same list layout.
                LinearLayout linearLoading = (LinearLayout)view.findViewById(R.id.linearLoading);
                linearPokemonList.removeView(linearLoading);
            }

            // On a failed read the loading row stays and the error is shown.
            @Override
            public void onCancelled(FirebaseError firebaseError) {
                displayToast(firebaseError.getMessage());
            }
        });

        dialog.show();
    }

    /**
     * Used by the gym dialog. It builds a landmark with notes at the stored position, pushes it
     * under a new key in /Landmarks, draws it through addLandmark and closes the dialog. The write
     * and the drawing do not depend on each other, so the marker appears whether or not the write
     * succeeds.
     */
    public void saveLandmark(String name, String message, int type, AlertDialog dialog) {
        //creates location and closes dialog
        float currentLatitude = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLatitude", 0);
        float currentLongitude = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLongitude", 0);
        Landmark temp = new Landmark(name, message, currentLatitude, currentLongitude, type);
        Firebase landmarkRef = new Firebase(Database.url() + "/Landmarks");
        Firebase newRef = landmarkRef.push();
        newRef.setValue(temp);
        addLandmark(temp);
        dialog.dismiss();
    }

    /**
     * Same steps as the overload above but without notes; used for stops, which carry no message.
     */
    public void saveLandmark(String name, int type, AlertDialog dialog) {
        //creates location and closes dialog
        float currentLatitude = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLatitude", 0);
        float currentLongitude = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLongitude", 0);
        Landmark temp = new Landmark(name, currentLatitude, currentLongitude, type);
        Firebase landmarkRef = new Firebase(Database.url() + "/Landmarks");
        Firebase newRef = landmarkRef.push();
        newRef.setValue(temp);
        addLandmark(temp);
        dialog.dismiss();
    }

    /**
     * Centres the camera on the stored position and keeps the current zoom; mMap must already be
     * set.
     */
    public void moveCamera() {
        //moves map camera to current location
        float currentLatitude = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLatitude", 0);
        float currentLongitude = PreferenceManager.getDefaultSharedPreferences(getContext()).getFloat("currentLongitude", 0);
        LatLng position = new LatLng(currentLatitude, currentLongitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
    }

    /**
     * Reads /Landmarks once and turns each child into a marker through addLandmark; it is called
     * from onMapReady, so mMap is set when the results arrive.
     */
    public void loadLandmarks() {
        //loads all locations from database
        Firebase landmarkRef = new Firebase(Database.url() + "/Landmarks");
        landmarkRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A fragment no longer attached has no resources for the markers.
                if(!isAdded())
                    return;
                for(DataSnapshot data : dataSnapshot.getChildren()) {
                    Landmark temp = data.getValue(Landmark.class);
                    addLandmark(temp);
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                displayToast(firebaseError.getMessage());
            }
        });
    }

    /**
     * Drawing and recording are separate. The marker is drawn for types 1 to 3 whatever the show
     * flags say. The landmark goes into lstLandmarks only if it is not yet there and its type is
     * shown. Any other type code gets neither a marker nor a record.
     */
    public void addLandmark(Landmark temp) {
        //display markers and store them in the marker lists based on their type
        final LatLng latLng = new LatLng(temp.getLatitude(), temp.getLongitude());
        // Each marker goes into its type's list so that a filter can remove it later.
        switch(temp.getType()) {
            case 1: { //gym
                Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(temp.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.gymsmall)));
                lstGymMarkers.add(marker);
                break;
            }
            case 2: { //pokestop
                Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(temp.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.mart)));
                lstPokestopMarkers.add(marker);
                break;
            }
            case 3: { //pokemon
                String resourceName = ("drawable/" + temp.getName().toLowerCase().replace("'", "").trim()).replace(" ", "");
                // Same name rule as the Pokemon dialog, with the type also passed as defType. A
                // name with no matching drawable gets a plain marker. Icons are 100x100.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources()
                        , getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName()));
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(temp.getName());
                if(bitmap != null)
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, 100, 100, false)));
                Marker marker = mMap.addMarker(markerOptions);
                lstPokemonMarkers.add(marker);
                break;
            }
        }
        // A landmark already in the list is not added again, so the filter methods can call
        // addLandmark while looping over lstLandmarks without the list growing under them.
        if(!lstLandmarks.contains(temp)) {
            switch(temp.getType()) {
                case 1: //gym
                    if(showGyms)
                        lstLandmarks.add(temp);
                    break;
                case 2: //pokestop
                    if(showPokestops)
                        lstLandmarks.add(temp);
                    break;
                case 3: //pokemon
                    if(showPokemon)
                        lstLandmarks.add(temp);
                    break;
            }
        }
    }

    /**
     * true re-adds a marker for every recorded gym unless gyms are shown already; false removes the
     * tracked gym markers and forgets them.
     */
    public void filterGyms(boolean visible) {
        //toggles gym visibility
        if(visible) {
            for(Landmark temp : lstLandmarks) {
                // showGyms still holds its old value here, because Apply updates it after this
                // call; each recorded gym is redrawn through addLandmark, which does not record it
                // a second time.
                if(temp.getType() == 1 && !showGyms)
                    addLandmark(temp);
            }
        } else {
            for(Marker marker : lstGymMarkers) {
                marker.remove();
            }
            lstGymMarkers.clear();
        }
    }

    /**
     * Same as filterGyms for type 2: showing redraws recorded stops only while showPokestops is
     * still false, and hiding removes and forgets the stop markers.
     */
    public void filterPokestops(boolean visible) {
        //toggles pokestop visibility
        if(visible) {
            for(Landmark temp : lstLandmarks) {
                if(temp.getType() == 2 && !showPokestops)
                    addLandmark(temp);
            }
        } else {
            for(Marker marker : lstPokestopMarkers) {
                marker.remove();
            }
            lstPokestopMarkers.clear();
        }
    }

    /**
     * Same as filterGyms for type 3, governed by showPokemon and lstPokemonMarkers.
     */
    public void filterPokemon(boolean visible) {
        //toggles pokemon visibility
        if(visible) {
            for(Landmark temp : lstLandmarks) {
                if(temp.getType() == 3 && !showPokemon)
                    addLandmark(temp);
            }
        } else {
            for(Marker marker : lstPokemonMarkers) {
                marker.remove();
            }
            lstPokemonMarkers.clear();
        }
    }
}
