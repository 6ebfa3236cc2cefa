/*
 * Turns a press on a view into repeated clicks. ACTION_DOWN fires one click at once, starts a
 * self-posting runnable after initialDelay, and that runnable fires again every interval until
 * ACTION_UP or ACTION_CANCEL. Example: 400 and 100 give clicks at 0, 400, 500 and 600 ms, and so
 * on.
 */
package evtalio.myphotokeyboard.albaniankeyboard.Indic.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    private int initialDelay;
    private final View.OnClickListener clickListener;
    private final int interval;
    private View pressedView;
    /**
     * Created with the no-argument constructor, so the listener must be built on a thread with a
     * Looper, usually the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before clicking, so repeating continues at a fixed pace even if the
            // click throws.
            RepeatTouchListener.this.handler.postDelayed(this, RepeatTouchListener.this.interval);
            RepeatTouchListener.this.clickListener.onClick(RepeatTouchListener.this.pressedView);
        }
    };

    public RepeatTouchListener(int initialDelay, int interval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        } else if (initialDelay < 0 || interval < 0) {
            throw new IllegalArgumentException("negative interval");
        } else {
            this.initialDelay = initialDelay;
            this.interval = interval;
            this.clickListener = clickListener;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing any pending repeat first stops a second down from running two repeat
                // chains at once.
                this.handler.removeCallbacks(this.repeater);
                this.handler.postDelayed(this.repeater, this.initialDelay);
                this.pressedView = view;
                this.clickListener.onClick(view);
                return true;
            // Only up and cancel stop repeating. Sliding off the view keeps it firing.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.handler.removeCallbacks(this.repeater);
                this.pressedView = null;
                return true;
            default:
                return false;
        }
    }
}
