/*
 * Vertical seek bar that mirrors its position onto the search view's rating bar on every redraw,
 * tinting the third layer of the bar's star drawable blue and mapping progress steps to star
 * counts.
 */
package de.galnetia.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RatingBar;

import de.galnetia.R;
import de.galnetia.data.DataUtil;

public class RatingSeekbar extends VerticalSeekbar{
    public RatingSeekbar(Context context) {
        super(context);
    }

    public RatingSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RatingSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas c) {

        RatingBar ratingBar = (RatingBar) DataUtil.getInstance().mainActivity.findViewById(R.id.ratingBarSearchView);

        // The rating bar is looked up on the main activity at each draw and may be absent from the
        // current layout, in which case only the bar itself is drawn.
        if(ratingBar != null) {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(DataUtil.getInstance().mainActivity.getApplicationContext().getResources().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);

            // Progress 0 to 3 maps to 1 to 4 stars; any other progress leaves the rating as it
            // was.
            if (getProgress() == 0) {
                ratingBar.setRating(1.0f);
            } else if (getProgress() == 1) {
                ratingBar.setRating(2.0f);
            }else if (getProgress() == 2) {
                ratingBar.setRating(3.0f);
            }else if (getProgress() == 3) {
                ratingBar.setRating(4.0f);
            }
        }
        super.onDraw(c);
    }
}
