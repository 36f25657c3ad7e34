/*
 * Steps a PulseCircle's radius by a fixed amount per tick on a Handler until a set pixel distance
 * is covered, then reports through a callback. start posts the Runner; each run changes the
 * radius, redraws the circle and reposts through start; stop removes any pending post.
 */
package com.obrevia.custom.connect_button;

import android.os.Handler;

import java.io.Serializable;

public class PulseAnimation {
    private int pxAnim;
    private boolean isLowest;
    private PulseCircle animView;
    private Runner runner;
    private Handler executor;
    private int spead;
    private AnimationCallback callback;

    public PulseAnimation(PulseCircle animView, int pxAnim, int spead, AnimationCallback callback) {
        this.callback = callback;
        this.pxAnim = pxAnim;
        this.animView = animView;
        this.spead = spead;
        // The Handler binds to the looper of the thread that builds this object, which is where
        // the radius changes and invalidate calls will run.
        this.executor = new Handler();
        runner = new Runner(this);
    }

    public void start(boolean isLowest) {
        this.isLowest = isLowest;
        executor.postDelayed(runner, 0);
    }

    public void stop() {
        executor.removeCallbacks(runner);
    }

    protected static class Runner implements Runnable {
        private PulseAnimation parent;
        private int step;
        private int passed;

        public Runner(PulseAnimation parent) {
            this.parent = parent;
            // The step is 3 px times speed and is fixed at construction.
            step = 3 * this.parent.spead;
        }

        @Override
        public void run() {
            if (parent.isLowest) parent.animView.radius -= step;
            else parent.animView.radius += step;
            parent.animView.invalidate();
            passed += step;

            // The animation continues only while the next step still fits. With a step of 3 and 30
            // px, it makes ten runs and moves exactly 30 px. With 32 px it also stops at 30,
            // dropping the remainder, and passed is reset so the Runner can be reused.
            if (passed + step <= parent.pxAnim) parent.start(parent.isLowest);
            else {
                passed = 0;
                if (parent.callback != null) parent.callback.onAnimationFinished();
            }
        }
    }

    public interface AnimationCallback extends Serializable {
        void onAnimationFinished();
    }
}
