/*
 * Counts down against SystemClock.elapsedRealtime by posting one Runnable, tick, to a Handler,
 * while start, pause and cancel flip the running and paused flags that tick checks before each
 * callback. The deadline stopTimeInFuture is fixed at start, so the time left is always read from
 * the clock rather than summed from intervals. pause stores the time left in millisLeft and
 * removes the posted tick; start reuses that value only while paused is set, and otherwise reloads
 * the full millisInFuture.
 */
package com.example.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like CountDownTimer that can be paused: pause() keeps the time left and start()
 * goes on from it. After it finished or was cancelled, start() runs the full time again.
 * Callbacks run on the thread that created the timer (its Looper).
 */
public abstract class CountPauseTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler;
    private long millisLeft;
    private long stopTimeInFuture;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when pause or cancel ran may still be delivered; this flag
            // drops it.
            if (!running) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                millisLeft = 0;
                onFinish();
                return;
            }
            long tickStart = SystemClock.elapsedRealtime();
            onTick(left);
            // onTick may itself call pause or cancel, and without this check the tick would post
            // itself again.
            if (!running) {
                return;
            }
            long delay;
            if (left < countDownInterval) {
                // Under one interval left, the next run lands on the deadline less the time onTick
                // took: 300 ms left with 20 ms spent in onTick gives a delay of 280.
                delay = left - (SystemClock.elapsedRealtime() - tickStart);
                if (delay < 0) {
                    delay = 0;
                }
            } else {
                delay = countDownInterval - (SystemClock.elapsedRealtime() - tickStart);
                // When onTick ran longer than an interval, whole intervals are skipped: with an
                // interval of 1000 and 2500 ms spent, -1500 becomes -500 and then 500.
                while (delay < 0) {
                    delay += countDownInterval;
                }
            }
            handler.postDelayed(this, delay);
        }
    };

    public CountPauseTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.millisLeft = millisInFuture;
        Looper looper = Looper.myLooper();
        // A thread without a Looper falls back to the main one, so callbacks then run on the main
        // thread.
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts the countdown, or resumes it after pause(). Does nothing while it runs.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        if (!paused) {
            millisLeft = millisInFuture;
        }
        paused = false;
        // A zero or negative millisInFuture, or a pause right at the end, finishes at once without
        // any onTick and leaves running false.
        if (millisLeft <= 0) {
            onFinish();
            return;
        }
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;
        handler.post(tick);
    }

    public synchronized void pause() {
        if (!running) {
            return;
        }
        running = false;
        paused = true;
        millisLeft = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
        handler.removeCallbacks(tick);
    }

    public synchronized void cancel() {
        running = false;
        paused = false;
        millisLeft = millisInFuture;
        handler.removeCallbacks(tick);
    }
}
