package de.zenbenia.gotoilet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/**
 * MapView that keeps track of the time between touch-down events.
 */
public class ToiletMapView extends MapView {

    /** timestamp of the last touch-down event, -1 after a quick second touch */
    private long lastTouchTime;

    public ToiletMapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // A second touch within 250 ms sets -1, so a third quick touch counts as a new first touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long timestamp = System.currentTimeMillis();
            if (timestamp - lastTouchTime < 250) {
                lastTouchTime = -1;
            } else {
                lastTouchTime = timestamp;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
