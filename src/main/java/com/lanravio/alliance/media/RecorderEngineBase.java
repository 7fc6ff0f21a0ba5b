/*
 * Subclasses report their events to recordingTracker, which updates the timing state and hands
 * each event to the listener through post. post runs the event at once on the main thread and
 * queues it on the main handler from any other thread. On start, tick is scheduled at each whole
 * second; it recomputes the elapsed seconds and calls the listener's onRecorderProgress. Stop or a
 * stream error ends the ticks. during is only stored and returned.
 */
package com.lanravio.alliance.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Base of the recorders: keeps the listener and the during value, and gives subclasses a
 * recordingTracker (never null) that forwards the events to the listener on the main thread,
 * counts whole seconds from start and reports them with onRecorderProgress once a second.
 */
public abstract class RecorderEngineBase implements RecorderEngine {

    private RecorderEngineListener listener;
    private int during;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    /**
     * Volatile because the tracker may write these from any thread while tick reads them on the
     * main thread.
     */
    private volatile int trackedSeconds;
    private volatile boolean tracking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!tracking) return;
            // Worked out from the clock rather than by counting ticks, so a late tick does not
            // drift; a tick at 3020 ms gives 3.
            trackedSeconds = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            RecorderEngineListener l = listener;
            if (l != null) l.onRecorderProgress(trackedSeconds);
            // After reporting 3, the next tick is due at startTime + 4000.
            if (tracking) handler.postAtTime(this, startTime + (trackedSeconds + 1) * 1000L);
        }
    };

    protected RecorderEngineListener recordingTracker = new RecorderEngineListener() {

        @Override
        public void onRecorderPrepared() {
            post(new Runnable() {
                public void run() {
                    if (listener != null) listener.onRecorderPrepared();
                }
            });
        }

        @Override
        public void onRecorderStart() {
            startTime = SystemClock.uptimeMillis();
            trackedSeconds = 0;
            tracking = true;
            // The first tick comes one second after start.
            handler.postAtTime(tick, startTime + 1000L);
            post(new Runnable() {
                public void run() {
                    if (listener != null) listener.onRecorderStart();
                }
            });
        }

        @Override
        public void onRecorderStop() {
            // Only a stop while tracking updates the count, so a second stop leaves it as it was.
            if (tracking) {
                tracking = false;
                handler.removeCallbacks(tick);
                trackedSeconds = (int) ((SystemClock.uptimeMillis() - startTime) / 1000);
            }
            post(new Runnable() {
                public void run() {
                    if (listener != null) listener.onRecorderStop();
                }
            });
        }

        @Override
        public void onRecorderProgress(int seconds) {
            final int s = seconds;
            post(new Runnable() {
                public void run() {
                    if (listener != null) listener.onRecorderProgress(s);
                }
            });
        }

        @Override
        public void onRecorderStreamError() {
            // After an error, trackedSeconds keeps the value from the last tick.
            tracking = false;
            handler.removeCallbacks(tick);
            post(new Runnable() {
                public void run() {
                    if (listener != null) listener.onRecorderStreamError();
                }
            });
        }
    };

    private void post(Runnable r) {
        // Running inline on the main thread keeps events in call order for the listener.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }

    /** whole seconds recorded (kept after stop until the next start) */
    protected int getTrackedSecondsInternal() {
        return trackedSeconds;
    }

    @Override
    public void setRecorderListener(RecorderEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDuring() {
        return during;
    }

    @Override
    public void setDuring(int during) {
        this.during = during;
    }
}
