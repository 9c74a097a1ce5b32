/*
 * Cycles a spot's attachment images in an image switcher on horizontal swipes, remembering the
 * finger's x on press and comparing it on release. The shown index wraps around at both ends, and
 * the slide animations are chosen to match the swipe direction.
 */
package de.galnetia.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;

import de.galnetia.data.Attachment;
import de.galnetia.data.Spot;

public class ImageSwitcherSwipeListener implements View.OnTouchListener {
    private ImageSwitcher imageSwitcher;
    private Spot spot;
    private float initialX;
    private float finalX;
    /**
     * Index into the order of the spot's attachment map values, starting at 0.
     */
    private int shownIndex;

    Animation slideOutLeft;
    Animation slideInRight;
    Animation slideOutRight;
    Animation slideInLeft;

    public ImageSwitcherSwipeListener(Spot spot, ImageSwitcher imageSwitcher) {
        this.spot = spot;
        this.imageSwitcher = imageSwitcher;
        shownIndex = 0;

        slideOutLeft = AnimationUtils.makeOutAnimation(imageSwitcher.getContext(), false);
        slideInRight = AnimationUtils.makeInAnimation(imageSwitcher.getContext(), true);
        slideOutRight = AnimationUtils.makeOutAnimation(imageSwitcher.getContext(), true);
        slideInLeft = AnimationUtils.makeInAnimation(imageSwitcher.getContext(), false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events from any other view are ignored but still reported as consumed by the final
        // return.
        if(v.getId() == imageSwitcher.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN : {
                    initialX = event.getX();
                    break;
                }
                case MotionEvent.ACTION_UP : {
                    finalX = event.getX();

                    // A leftward swipe steps back with wraparound: with 3 attachments, index 0
                    // becomes 2. Equal x positions, such as a tap, fall into the forward branch.
                    if (initialX > finalX) {
                        if (shownIndex == 0) {
                            shownIndex = spot.attachments.size() - 1;
                        } else {
                            shownIndex--;
                        }

                        imageSwitcher.setInAnimation(slideInLeft);
                        imageSwitcher.setOutAnimation(slideOutLeft);
                    } else {
                        if (shownIndex == spot.attachments.size() - 1) {
                            shownIndex = 0;
                        } else {
                            shownIndex++;
                        }

                        imageSwitcher.setInAnimation(slideInRight);
                        imageSwitcher.setOutAnimation(slideOutRight);
                    }

                    // With no attachments the backward wrap yields -1 and a forward step can pass
                    // the end, so both are checked before indexing; an attachment without a loaded
                    // drawable leaves the current image showing.
                    if (shownIndex < spot.attachments.values().toArray().length && shownIndex != -1) {
                        Attachment attachment = (Attachment) spot.attachments.values().toArray()[shownIndex];

                        if (attachment.drawable != null) {
                            imageSwitcher.setImageDrawable(attachment.drawable);
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        return true;
    }
}
