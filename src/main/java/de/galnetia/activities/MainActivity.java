/*
 * Builds the main map screen, with the Piwik tracker, both drawers and GPS updates, and then has
 * the DataUtil singleton load every spot and news item. The activity registers itself in DataUtil
 * before that load starts. Each map layer (spot markers, own position, navigation line) lives in
 * its own field and is rebuilt whole: the old overlay object is removed from the map before the
 * new one is added. navigateToSpot sets the navigation overlay and its spot together, and
 * updateNavigateToSpot and showNavigationDistance read both. The progress dialog methods act on
 * the one dialog that the latest createProgressDialog made.
 */
package de.galnetia.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import de.galnetia.R;
import de.galnetia.data.Attachment;
import de.galnetia.data.DataUtil;
import de.galnetia.data.NewsItem;
import de.galnetia.data.Spot;
import de.galnetia.data.Tag;
import de.galnetia.gui.DrawerAdapter;
import de.galnetia.gui.GeneralMapMarker;
import de.galnetia.gui.GeneralMarkerOverlay;
import de.galnetia.gui.MapMarkerOverlay;
import de.galnetia.gui.NavigationOverlay;
import de.galnetia.gui.SpotMapMarker;
import de.galnetia.gui.StringDrawablePair;
import de.galnetia.listener.DrawerListener;
import de.galnetia.listener.ExpandListener;
import de.galnetia.listener.GPSListener;
import de.galnetia.listener.ImageSwitcherSwipeListener;
import de.galnetia.listener.OnkeyListener;
import de.galnetia.listener.SearchViewListener;
import de.galnetia.listener.SeekBarListener;
import de.galnetia.tasks.ExecuteInternationalization;
import de.galnetia.tasks.LoadAttachmentTask;
import de.galnetia.tracker.PIWIKTrackerConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.piwik.sdk.Tracker;

/**
 * The map of spots with the two drawers (navigation on the left, filters on the right), the
 * search in the action bar, and the dialogs for news, settings and spot details.
 */
public class MainActivity extends ActionBarActivity {
    /**
     * Created in onCreate before the GPS updates are requested. getOwnPosition,
     * updateNavigateToSpot and updateGeneralMapMarkers read its current location from it.
     */
    public GPSListener gpsListener;
    /**
     * Milliseconds between two GPS fixes that are taken.
     */
    public long gpsCurrentTimeUpdateInterval = 10000;
    /**
     * Metres from a spot within which the user is at that spot.
     */
    public int thresholdForLogin = 50;
    public int maximumSpotsInTheArea = 5;
    /**
     * Metres from a spot within which other spots are in its area.
     */
    public int thresholdForSpotInTheArea = 5000;

    /**
     * Created in onCreate, so getPiwikTracker and every trackEvent call here need onCreate to have
     * run.
     */
    private Tracker piwikTracker;
    /**
     * Holds only the dialog from the latest createProgressDialog. setProgressDialog and
     * deleteProgressDialog act on that dialog, so createProgressDialog has to come first.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced by a new overlay on each setSpotsViewable(true). The old one is taken off the map
     * first, so the spots are never drawn twice.
     */
    private MapMarkerOverlay mapMarkerOverlay;
    /**
     * Holds the single own-position marker. updateGeneralMapMarkers swaps it on each GPS update.
     */
    private GeneralMarkerOverlay generalMarkerOverlay;
    /**
     * Null until the first navigation, which lets updateNavigateToSpot tell whether a route is
     * being shown.
     */
    private NavigationOverlay navigationOverlay;
    /**
     * Set in the same step as navigationOverlay, because showNavigationDistance needs both the
     * route and the spot's title.
     */
    private Spot navigationSpot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton is created with this context and given the activity before
        // loadCompleteData runs at the end of onCreate.
        DataUtil dataUtil = DataUtil.getInstance(this);
        dataUtil.mainActivity = this;
        // The visitor is identified by the user ID that the PIWIKTrackerConstants singleton holds.
        this.piwikTracker = new Tracker(PIWIKTrackerConstants.trackingURL, PIWIKTrackerConstants.getInstance().getUserID());
        this.piwikTracker.trackScreenView(getString(R.string.app_name), "MainActivity");

        // The layout has to be set before any findViewById call below, or those calls find no
        // views.
        this.setContentView(R.layout.main_view);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MapView) findViewById(R.id.mapview)).setMultiTouchControls(true);

        // One listener serves both drawer lists.
        DrawerListener drawerListener = new DrawerListener();
        // Each drawer's items appear in the order their string IDs are given: three on the left
        // and two in the filter drawer.
        setUpDrawer(R.id.left_drawer, drawerListener, R.string.listDrawerItem, R.string.settingsDrawerItem, R.string.websiteDrawerItem);
        setUpDrawer(R.id.right_drawer_listview, drawerListener, R.string.filterDrawerItem, R.string.resetFiltersDrawerItem);
        ((SeekBar) findViewById(R.id.radius_seekbar)).setOnSeekBarChangeListener(new SeekBarListener());

        // The listener must exist before startGPSListener, which registers it with the
        // LocationManager.
        this.gpsListener = new GPSListener();
        // Fixes come at least 10000 ms and 50 m apart.
        startGPSListener(this.gpsCurrentTimeUpdateInterval, 50.0F);

        // The previous start time is read and reported before the next line overwrites it with
        // now. Swapping the two lines would report the current start.
        this.piwikTracker.trackEvent(PIWIKTrackerConstants.CATEGORY_VIEW_EVENT, "App started", "last started at " + dataUtil.getLastStartedAt());
        dataUtil.safeLastStartedAt(new Date());
        // isOnline decides whether the load fetches data or uses what is already stored.
        dataUtil.loadCompleteData(dataUtil.isOnline());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The spots are written out each time the screen leaves the foreground, not only when it
        // closes.
        DataUtil.getInstance().safeAllSpotsToDatabase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GPS updates are removed only here, so they keep arriving while the activity is stopped.
        stopGPSListener();
    }

    private void setUpDrawer(int listViewID, DrawerListener drawerListener, int... itemNameIDs) {
        // One plain text item per string ID, with no drawable set on the StringDrawablePair.
        DrawerAdapter adapter = new DrawerAdapter(this, R.layout.drawer_list_item);
        for (int itemNameID : itemNameIDs) {
            StringDrawablePair item = new StringDrawablePair();
            item.itemName = getString(itemNameID);
            adapter.items.add(item);
        }
        ListView listView = (ListView) findViewById(listViewID);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(drawerListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        MenuItem searchItem = menu.findItem(R.id.searchMenuItem);
        // The action view of the search item is the support SearchView. Query text, keys and
        // expand/collapse each get their own listener.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchViewListener());
        searchView.setOnKeyListener(new OnkeyListener());
        MenuItemCompat.setOnActionExpandListener(searchItem, new ExpandListener());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow enabled in onCreate opens or closes the left drawer.
            case android.R.id.home:
                toggleLeftMenu();
                return true;
            case R.id.addSpotMenuItem:
                startActivity(new Intent(this, AddSpotActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public Tracker getPiwikTracker() {
        return this.piwikTracker;
    }

    /**
     * Reports the battery level in percent, or -1 when the device tells none.
     */
    public void trackBatteryStatus(String occasion) {
        // A null receiver returns the current battery broadcast without registering anything.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        if (batteryStatus != null) {
            // Scales the level to percent using integer division: level 45 on a scale of 50 gives
            // 45*100/50 = 90. A missing level with the default scale of 100 gives -1.
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100
                    / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
        this.piwikTracker.trackEvent(PIWIKTrackerConstants.BATTERY_STATUS, occasion, "battery level", level);
    }

    /**
     * A horizontal bar from 0 to 100 that the user cannot dismiss. Only deleteProgressDialog
     * closes it.
     */
    public void createProgressDialog(String title, String message) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(title);
        this.progressDialog.setMessage(message);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setMax(100);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * progress counts out of the maximum of 100 set in createProgressDialog.
     */
    public void setProgressDialog(int progress, String message) {
        this.progressDialog.setProgress(progress);
        this.progressDialog.setMessage(message);
    }

    public void deleteProgressDialog() {
        this.progressDialog.dismiss();
    }

    /**
     * True puts one marker per spot on the map, centred and zoomed on the spots once the map has
     * its size; false takes the markers off.
     */
    public void setSpotsViewable(boolean viewable) {
        // Removing an overlay that is not on the map leaves the list unchanged, so the first call
        // works before any overlay exists.
        final MapView mapView = (MapView) findViewById(R.id.mapview);
        mapView.getOverlays().remove(this.mapMarkerOverlay);
        // The DataUtil list itself is used, and the posted Runnable captures it.
        final List<Spot> spots = DataUtil.getInstance().spots;
        if (viewable) {
            List<SpotMapMarker> markers = new ArrayList<SpotMapMarker>();
            for (Spot spot : spots) {
                markers.add(new SpotMapMarker(spot));
            }
            // Without a gesture listener a tap on a marker reaches MapMarkerOverlay.onTap.
            this.mapMarkerOverlay = new MapMarkerOverlay(markers, null, new DefaultResourceProxyImpl(this));
            // The new overlay is added even when the list is empty, so an empty map still has a
            // marker layer.
            mapView.getOverlays().add(this.mapMarkerOverlay);
            // With no spots, centre and farthest point are not computed and the map keeps its
            // view.
            if (!spots.isEmpty()) {
                // Posting delays the zoom until the view has been laid out, because zoomToSpan
                // works from the map's size.
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        GeoPoint center = DataUtil.getInstance().calculateCenterPointFromSpots(spots);
                        GeoPoint farest = DataUtil.getInstance().calculateFarestPointFromSpots(spots, center);
                        // The span is twice the farthest spot's offset from the centre, so that
                        // spot fits on either side. A centre at 52.5° and the farthest spot at
                        // 53.0° give 500000 E6 units, which is a span of 1000000 (one degree).
                        mapView.getController().zoomToSpan(
                                2 * Math.abs(farest.getLatitudeE6() - center.getLatitudeE6()),
                                2 * Math.abs(farest.getLongitudeE6() - center.getLongitudeE6()));
                        mapView.getController().setCenter(center);
                    }
                });
            }
        }
        // The map is redrawn in both cases, so removed markers disappear at once.
        mapView.invalidate();
    }

    /**
     * The spots within the circle around the map's centre that holds the whole view.
     */
    public List<Spot> getCurrentlyShownSpots() {
        MapView mapView = (MapView) findViewById(R.id.mapview);
        // Half the diagonal, converted from metres to kilometres: a 3000 m diagonal gives a radius
        // of 1.5 km, which covers the corners of the view.
        double radiusInKilometers = mapView.getBoundingBox().getDiagonalLengthInMeters() / 2000.0;
        return DataUtil.getInstance().findSpotsWithinRange((GeoPoint) mapView.getMapCenter(), radiusInKilometers,
                DataUtil.getInstance().spots);
    }

    /**
     * The GPS position, or the map's centre while there is no fix.
     */
    public GeoPoint getOwnPosition() {
        // There is no location until the first GPS fix.
        GeoPoint ownPosition = this.gpsListener.getCurrentLocation();
        if (ownPosition == null) {
            ownPosition = (GeoPoint) ((MapView) findViewById(R.id.mapview)).getMapCenter();
        }
        return ownPosition;
    }

    /**
     * Shows the last news item, the newest.
     */
    public void showNewsOfTheDayAlert() {
        List<NewsItem> newsItems = DataUtil.getInstance().newsItems;
        // The list must hold at least one item; with an empty list, get(size - 1) throws.
        final NewsItem newsItem = newsItems.get(newsItems.size() - 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(newsItem.title)
                .setMessage(newsItem.description)
                .setPositiveButton(android.R.string.ok, null);
        // The extra button that opens the browser appears only when the item has a link.
        if (newsItem.showMoreURL != null) {
            builder.setNeutralButton(R.string.showMoreButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openExternalBrowser(newsItem.showMoreURL.toString());
                }
            });
        }
        builder.show();
    }

    /**
     * Asks whether to open the details of the spot the user is at. Only the details button
     * continues, to showSpotDetails.
     */
    public void showLoginToSpotAlert(final Spot spot) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.loginToSpotTitle)
                .setMessage(getString(R.string.loginToSpotMessage, spot.title))
                .setPositiveButton(R.string.detailsButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSpotDetails(spot);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Brings this activity to the front, where the list may have covered it, and shows the spot's
     * details with a navigate action.
     */
    public void showSpotDetails(final Spot spot) {
        // The flag reuses the running instance rather than starting a new one. The dialog below
        // belongs to this instance.
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        this.piwikTracker.trackEvent(PIWIKTrackerConstants.CATEGORY_VIEW_EVENT, "Spot details", "spotID " + spot.id);

        // Inflated without a parent because the dialog hosts the view.
        View details = getLayoutInflater().inflate(R.layout.spot_details_view, null);
        // create rather than show: the dialog has to exist for the area links below to dismiss it,
        // and it is shown only once its view is filled.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(spot.title)
                .setView(details)
                .setPositiveButton(R.string.navigateButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToSpot(spot);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        ((RatingBar) details.findViewById(R.id.spotDetailsRatingBar)).setRating(spot.rating);
        ((TextView) details.findViewById(R.id.spotDetailsDescription)).setText(spot.description);
        // For tags such as park and skate, the text reads "Tags: park, skate". With no tags, the
        // noTagsDescription string is shown.
        List<String> tagTitles = new ArrayList<String>();
        for (Tag tag : spot.tags.values()) {
            tagTitles.add(tag.title);
        }
        ((TextView) details.findViewById(R.id.spotDetailsTags)).setText(tagTitles.isEmpty()
                ? getString(R.string.noTagsDescription) : "Tags: " + TextUtils.join(", ", tagTitles));

        // The factory supplies the ImageViews that the switcher swaps between images.
        ImageSwitcher imageSwitcher = (ImageSwitcher) details.findViewById(R.id.spotDetailsImageSwitcher);
        imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return new ImageView(MainActivity.this);
            }
        });
        // Swipes move through the spot's images.
        imageSwitcher.setOnTouchListener(new ImageSwitcherSwipeListener(spot, imageSwitcher));
        // Attachments load in the background into the switcher. A spot without attachments passes
        // an empty array.
        new LoadAttachmentTask(imageSwitcher).execute(spot.attachments.values().toArray(new Attachment[0]));

        // The link is hidden with GONE, so without a link it takes no space either.
        View showMore = details.findViewById(R.id.spotDetailsShowMore);
        if (spot.showMoreURL != null) {
            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExternalBrowser(spot.showMoreURL.toString());
                }
            });
        } else {
            showMore.setVisibility(View.GONE);
        }

        // One clickable line per spot in the area.
        LinearLayout spotsInTheArea = (LinearLayout) details.findViewById(R.id.spotDetailsSpotsInTheArea);
        for (final Spot spotInTheArea : spot.spotsInTheArea) {
            TextView spotTextView = new TextView(this);
            spotTextView.setText(spotInTheArea.title);
            spotTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current dialog closes before the nearby spot's details open, so only one
                    // details dialog is visible.
                    dialog.dismiss();
                    showSpotDetails(spotInTheArea);
                }
            });
            spotsInTheArea.addView(spotTextView);
        }
        dialog.show();
    }

    /**
     * Only one route exists at a time; the previous one is removed.
     */
    private void navigateToSpot(Spot spot) {
        MapView mapView = (MapView) findViewById(R.id.mapview);
        mapView.getOverlays().remove(this.navigationOverlay);
        this.navigationOverlay = new NavigationOverlay(getResources().getColor(R.color.orange), this);
        // The line runs from the GPS fix, or the map centre without a fix, to the spot.
        this.navigationOverlay.addPoint(getOwnPosition());
        this.navigationOverlay.addPoint(spot.location);
        mapView.getOverlays().add(this.navigationOverlay);
        this.navigationSpot = spot;
        this.piwikTracker.trackEvent(PIWIKTrackerConstants.CATEGORY_NAVIGATION_EVENT, "Navigate to spot", "spotID " + spot.id);
        showNavigationDistance();
    }

    /**
     * Moves the start of a running navigation to the new GPS position.
     */
    public void updateNavigateToSpot() {
        // Does nothing until navigateToSpot has set up a route.
        if (this.navigationOverlay != null) {
            // Only the start point moves. The spot end stays where navigateToSpot placed it.
            this.navigationOverlay.updateStartPoint(this.gpsListener.getCurrentLocation());
            showNavigationDistance();
        }
    }

    /**
     * The subtitle shows the distance cut to whole units, so 123.9 becomes 123.
     */
    private void showNavigationDistance() {
        getSupportActionBar().setSubtitle(getString(R.string.navigationDistance, this.navigationSpot.title,
                (int) this.navigationOverlay.getDistance()));
        // The redraw shows the moved line.
        findViewById(R.id.mapview).invalidate();
    }

    /**
     * True shows the own GPS position on the map in place of the previous one; false removes it.
     */
    public void updateGeneralMapMarkers(boolean visible) {
        // The previous marker is always removed, so at most one own-position marker exists.
        MapView mapView = (MapView) findViewById(R.id.mapview);
        mapView.getOverlays().remove(this.generalMarkerOverlay);
        if (visible) {
            List<GeneralMapMarker> markers = new ArrayList<GeneralMapMarker>();
            // Uses the GPS location directly, not the map-centre fallback of getOwnPosition.
            markers.add(new GeneralMapMarker(this.gpsListener.getCurrentLocation()));
            this.generalMarkerOverlay = new GeneralMarkerOverlay(markers, null, new DefaultResourceProxyImpl(this));
            mapView.getOverlays().add(this.generalMarkerOverlay);
        }
        mapView.invalidate();
    }

    public void startGPSListener(long timeInterval, float minDistance) {
        // Stored so that the settings dialog shows the interval in use.
        this.gpsCurrentTimeUpdateInterval = timeInterval;
        // minDistance is the number of metres the device must move between fixes.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timeInterval, minDistance, this.gpsListener);
    }

    public void stopGPSListener() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this.gpsListener);
    }

    public void gotoListView() {
        startActivity(new Intent(this, ListActivity.class));
    }

    /**
     * The GPS interval bar (seconds) and the languages of the loaded spots; a language choice
     * translates the spots and news again.
     */
    public void gotoSettingsView() {
        View settings = getLayoutInflater().inflate(R.layout.settings_view, null);
        SeekBar gpsTimeIntervalSeekbar = (SeekBar) settings.findViewById(R.id.gpsTimeIntervalSettingsSeekbar);
        // The bar works in seconds: 10000 ms shows as 10.
        gpsTimeIntervalSeekbar.setProgress((int) (this.gpsCurrentTimeUpdateInterval / 1000));
        gpsTimeIntervalSeekbar.setOnSeekBarChangeListener(new SeekBarListener());

        // The list is final because the click handler uses the row position to pick the language.
        final List<String> languages = DataUtil.getInstance().availableLanguages();
        ListView languagesListView = (ListView) settings.findViewById(R.id.languagesSettingsListView);
        languagesListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, languages));
        languagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's string becomes a new Locale, and ExecuteInternationalization then runs
                // with that language set in DataUtil.
                DataUtil.getInstance().currentLanguage = new Locale(languages.get(position));
                new ExecuteInternationalization().execute();
            }
        });

        // OK only closes the dialog; the bar and the list take effect through their own listeners.
        new AlertDialog.Builder(this)
                .setTitle(R.string.settingsDrawerItem)
                .setView(settings)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Opens the browser; an address without a scheme is taken as http.
     */
    public void openExternalBrowser(String url) {
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void toggleLeftMenu() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes the left drawer when it is open and opens it otherwise; the filter drawer is
        // untouched.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
