/*
 * Vertical seek bar that also prints its current progress value as text, placed at a height taken
 * from the bottom in proportion to progress over max.
 */
package de.galnetia.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class RadiusSeekbar extends VerticalSeekbar {

    public RadiusSeekbar(Context context) {
        super(context);
    }

    public RadiusSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RadiusSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas c) {

        int height = getHeight();
        int width = getWidth();

        int progress = getProgress();
        int max = getMax();

        double progressInPercentToShow = (double) progress / (double) max;

        // The y origin is at the top, so progress is measured up from the bottom: height 400 with
        // progress 25 of max 100 gives y = 400 - 100 = 300.
        double yMiddle = height - (progressInPercentToShow * height);
        double xMiddle = width / 2;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(20);

        c.drawText("" + getProgress(), (float) xMiddle, (float) yMiddle, paint);

        super.onDraw(c);
    }
}
