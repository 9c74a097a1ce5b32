/*
 * Acts only when the user lets go of a seek bar: the radius bar triggers a spot filter around the
 * current GPS position, and the GPS interval bar in settings restarts the location listener with a
 * new interval.
 */
package de.galnetia.listener;

import android.widget.SeekBar;

import de.galnetia.R;
import de.galnetia.data.DataUtil;

import java.util.AbstractMap;
import java.util.HashMap;

import org.osmdroid.util.GeoPoint;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public SeekBarListener() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The radius bar is matched against the view found on the main activity, the settings bar
        // by its id.
        if (seekBar.equals(DataUtil.getInstance().mainActivity.findViewById(R.id.radius_seekbar))) {
            filterSpotsWithRadius(seekBar.getProgress());
        } else if (seekBar.getId() == R.id.gpsTimeIntervalSettingsSeekbar) {
            // Progress counts seconds and is passed on in milliseconds, so 5 becomes 5000.
            setGPSTimeInterval(seekBar.getProgress() * 1000);
        }
    }

    private void setGPSTimeInterval(long timeInterval) {
        DataUtil.getInstance().mainActivity.stopGPSListener();
        DataUtil.getInstance().mainActivity.startGPSListener(timeInterval, 50.0F);
    }

    private void filterSpotsWithRadius(int radius) {
        AbstractMap<String, String> spotParameters = new HashMap<String, String>();
        GPSListener gpsListener = DataUtil.getInstance().mainActivity.gpsListener;
        GeoPoint geoPoint = gpsListener.getCurrentLocation();

        // Without a GPS fix no filter request is made; otherwise latitude, longitude and radius
        // are sent as strings.
        if (geoPoint != null) {
            spotParameters.put("lat", "" + geoPoint.getLatitude());
            spotParameters.put("lon", "" + geoPoint.getLongitude());
            spotParameters.put("distance", "" + radius);

            DataUtil.getInstance().filterSpots(DataUtil.getInstance().isOnline(), spotParameters);
        }
    }
}
