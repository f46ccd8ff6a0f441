/*
 * Runs one self-reposting Runnable on a main-thread handler. pause and cancel remove it from the
 * queue, and the flags stop a run that is already under way.
 */
package app.pay.net;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown on the main thread that can be paused and resumed: it ticks at once and then every
 * interval while it runs, with the seconds left, and finishes when its time is used up. Paused
 * time does not count; a cancelled timer neither ticks nor finishes.
 */
public abstract class CountDownTimer2 {
    public final long interval;
    public final boolean isEdit;
    public long remaining;
    public boolean paused;
    public boolean cancelled;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled || paused) {
                return;
            }
            // Finishing sets cancelled, so later calls to resume or start do nothing.
            if (remaining <= 0) {
                cancelled = true;
                onFinish();
                return;
            }
            // Seconds are read before the subtraction, so 3 seconds at 1000 ms ticks 3, 2, 1 and
            // then finishes one interval after the 1.
            int seconds = (int) (remaining / 1000);
            remaining -= interval;
            onTick(seconds);
            // onTick may pause or cancel the timer, in which case no next tick is queued.
            if (!paused && !cancelled) {
                handler.postDelayed(tick, interval);
            }
        }
    };

    public CountDownTimer2(int seconds, long interval, boolean isEdit) {
        // Multiplying by a long keeps large second counts from overflowing int.
        this.remaining = seconds * 1000L;
        this.interval = interval;
        this.isEdit = isEdit;
    }

    public abstract void onTick(int countDown);

    public abstract void onFinish();

    public void start() {
        handler.post(tick);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (paused && !cancelled) {
            paused = false;
            // The next tick comes a full interval after resuming; time spent paused is never
            // subtracted from remaining.
            handler.postDelayed(tick, interval);
        }
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }
}
