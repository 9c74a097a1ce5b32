/*
 * Map overlay item for one spot, titled with the spot id and described by its title, whose marker
 * icon is tinted red when the spot is filtered and blue otherwise.
 */
package de.galnetia.gui;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import de.galnetia.R;
import de.galnetia.data.DataUtil;
import de.galnetia.data.Spot;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

public class SpotMapMarker extends OverlayItem {

    public Spot spot;

    public SpotMapMarker(Spot spot) {
        super("SpotID: " + spot.id,
                "Spot: " + spot.title, spot.location);
        this.spot = spot;
    }

    @Override
    public Drawable getMarker(int stateBitset) {
        Resources res = DataUtil.getInstance().mainActivity.getResources();
        // A fresh drawable is fetched on each call and the state bitset is not used; the map is
        // then invalidated so it redraws with the chosen tint.
        Drawable marker = res.getDrawable(R.drawable.custommarker);

        if(spot.isFiltered) {
            marker.setColorFilter(res.getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        } else {
            marker.setColorFilter(res.getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
        }

        MapView osmmap = (MapView) DataUtil.getInstance().mainActivity.findViewById(R.id.mapview);
        osmmap.invalidate();

        return marker;
    }
}
