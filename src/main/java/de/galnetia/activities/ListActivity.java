/*
 * Lists the spots the main activity currently shows, sorted by distance at first, with action-bar
 * items to re-sort by name, rating or distance. Each sort asks the adapter for a sorted adapter,
 * stores it and attaches it again with this activity as click listener. A tapped row is therefore
 * looked up in the current sorted adapter and handed to the main activity to show its details.
 * onCreate also records a screen view with the main activity's tracker and shows either an ad
 * banner when online or an offline image otherwise.
 */
package de.galnetia.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.galnetia.R;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;
import de.galnetia.gui.ListViewAdapter;

public class ListActivity extends ActionBarActivity implements
        ListView.OnItemClickListener {
    private static final boolean AUTO_HIDE = true;
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    private static final boolean TOGGLE_ON_CLICK = true;
    private ListViewAdapter adapter;
    private MainActivity mainActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_view);
        // Taken from the singleton and used on the next line, so the main activity must already be
        // registered there.
        mainActivity = DataUtil.getInstance().mainActivity;
        this.mainActivity.getPiwikTracker().trackScreenView("Calisthenics Parks App", "ListActivity");

        this.getSupportActionBar().setTitle(R.string.titleTextViewListViewString);

        // The adapter starts from the main activity's currently shown spots, so the list mirrors
        // what the main screen displays.
        this.adapter = new ListViewAdapter(this, R.layout.list_item_view,
                DataUtil.getInstance().mainActivity.getCurrentlyShownSpots());
        ListView mListView = (ListView) this.findViewById(R.id.listViewInListView);
        mListView.setAdapter(this.adapter);
        mListView.setOnItemClickListener(this);
        // Applies the default ordering before the list is first seen.
        this.sortByDistance();

        AdView adView = (AdView) this.findViewById(R.id.adViewListView);
        ImageView offlineBanner = (ImageView) this.findViewById(R.id.offlineBannerListView);

        // Exactly one of the ad view and the offline banner is made visible.
        if (DataUtil.getInstance().isOnline()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();

            adView.loadAd(adRequest);
            adView.setVisibility(AdView.VISIBLE);
            offlineBanner.setVisibility(ImageView.GONE);
        } else {
            adView.setVisibility(AdView.GONE);
            offlineBanner.setVisibility(ImageView.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Each sort case replaces the adapter; the default case passes unknown items to the
        // superclass so its handling still applies.
        switch (item.getItemId()) {

            case R.id.nameButtonListView:
                this.sortByTitle();
                break;
            case R.id.ratingButtonListView:
                this.sortByRating();
                break;
            case R.id.distanceButtonListView:
                this.sortByDistance();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
        // Reads from the current adapter, so the position refers to the sorted order that is on
        // screen.
        Spot s = (Spot) this.adapter.getItem(position);
        this.mainActivity.showSpotDetails(s);
    }

    public void sortByDistance() {
        ListView listView = (ListView) findViewById(R.id.listViewInListView);
        // The sorted adapter replaces the stored one, so later sorts and onItemClick work on it.
        this.adapter = this.adapter.sortByDistance();
        listView.setAdapter(adapter);
        // Re-registers this activity as the item click listener each time the adapter is
        // reattached.
        listView.setOnItemClickListener(this);
    }

    public void sortByDate() {
        ListView listView = (ListView) findViewById(R.id.listViewInListView);
        this.adapter = this.adapter.sortByDate();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void sortByTitle() {
        ListView listView = (ListView) findViewById(R.id.listViewInListView);
        this.adapter = this.adapter.sortByTitle();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void sortByRating() {
        ListView listView = (ListView) findViewById(R.id.listViewInListView);
        this.adapter = this.adapter.sortByRating();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
}
