/*
 * Shows a form for naming a new spot and, when it is submitted, creates that spot through the
 * shared DataUtil singleton and places it at the main screen's current own position. The main
 * activity is read from the singleton in onCreate, so it must be set there before this screen
 * opens. addSpot is the submit handler; it makes spots viewable, hides the keyboard and closes the
 * screen.
 */
package de.galnetia.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import de.galnetia.R;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;

public class AddSpotActivity extends ActionBarActivity {
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final boolean TOGGLE_ON_CLICK = true;
    private MainActivity mainActivity;

    public AddSpotActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_spot_view);
        this.getSupportActionBar().setTitle(R.string.titleTextViewAddSpot);
        // Kept for addSpot, which reads the own position and changes spot visibility through it.
        this.mainActivity = DataUtil.getInstance().mainActivity;
    }

    public void addSpot(View b) {
        EditText editText = (EditText) this
                .findViewById(R.id.addSpotNameEditText);
        String spotName = editText.getText().toString();
        Spot newSpot = DataUtil.getInstance().createNewSpot(spotName);
        // The location is assigned only after createNewSpot returns, taking whatever position the
        // main activity holds at that moment.
        newSpot.location = this.mainActivity.getOwnPosition();
        this.mainActivity.setSpotsViewable(true);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before finishing.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        this.finish();
    }
}
