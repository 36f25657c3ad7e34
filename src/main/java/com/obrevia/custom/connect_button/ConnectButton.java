/*
 * A round connect button that, while pulsing, animates three rings around a centre image in an
 * endless chain. init adds the image and adds the three PulseCircle rings only after the image's
 * first layout. startPulse runs pulseUp, whose animations lower the radius of rings 1, 2 and 3 one
 * after another. The last of these hands over to pulseDown, which raises them in the order 3, 2, 1
 * and then calls pulseUp again. Only stopPulse breaks this loop; it cancels pending steps and
 * rebuilds the children.
 */
package com.obrevia.custom.connect_button;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrevia.ovpn.R;
import com.obrevia.utils.GraphicsUtils;

public class ConnectButton extends RelativeLayout {
    private PulseCircle pulseCircle1;
    private PulseCircle pulseCircle2;
    private PulseCircle pulseCircle3;
    private PulseAnimation animation1;
    private PulseAnimation animation2;
    private PulseAnimation animation3;
    private ImageView button;
    /**
     * Set by startPulse and stopPulse and only reported by isPulsing. The animation chain never
     * reads it.
     */
    private boolean isPulsing;

    public ConnectButton(Context context) {
        super(context);
        init();
    }

    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConnectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ConnectButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {

        button = new ImageView(getContext());
        button.setImageResource(R.drawable.but_grey);
        LayoutParams p = new LayoutParams((int) GraphicsUtils.convertDpToPixel(170), (int) GraphicsUtils.convertDpToPixel(170));
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(button, p);

        // The rings exist only after this callback, so pulseCircle1 to 3 stay null until the image
        // has been laid out. The listener removes itself, so it runs once per init.
        button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    button.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                pulseCircle1 = new PulseCircle(getContext(), button, 13, Color.parseColor("#d5dde3"));
                pulseCircle2 = new PulseCircle(getContext(), button, 30, Color.parseColor("#e2e8ec"));
                pulseCircle3 = new PulseCircle(getContext(), button, 45, Color.parseColor("#f0f3f5"));
                // The rings are added in the order 3, 2, 1 and the image is brought to front last,
                // so ring 1 draws above ring 2, ring 2 above ring 3, and the image above all of
                // them.
                addView(pulseCircle3);
                addView(pulseCircle2);
                addView(pulseCircle1);
                button.bringToFront();
            }
        });
    }

    /**
     * Each start(true) lowers a ring's radius. The speed argument makes the step 3 px times speed,
     * so ring 1 moves 15 dp in 3 px steps and ring 3 moves 45 dp in 9 px steps. This needs the
     * layout callback to have run, because the ring fields are read at this point.
     */
    protected void pulseUp() {
        button.setImageResource(R.drawable.but_grey);
        animation1 = new PulseAnimation(pulseCircle1, (int) GraphicsUtils.convertDpToPixel(15), 1, new PulseAnimation.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                animation2.start(true);
            }
        });
        animation2 = new PulseAnimation(pulseCircle2, (int) GraphicsUtils.convertDpToPixel(30), 2, new PulseAnimation.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                animation3.start(true);
            }
        });
        animation3 = new PulseAnimation(pulseCircle3, (int) GraphicsUtils.convertDpToPixel(45), 3, new PulseAnimation.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                // All three animations are stopped before pulseDown replaces them, so no step left
                // pending from the old set keeps changing a radius.
                animation1.stop();
                animation2.stop();
                animation3.stop();
                pulseDown();
            }
        });
        animation1.start(true);
    }

    /**
     * The reverse of pulseUp: start(false) raises each radius, beginning with ring 3, and the
     * image switches from but_grey to but for this half of the cycle.
     */
    protected void pulseDown() {
        button.setImageResource(R.drawable.but);
        animation3 = new PulseAnimation(pulseCircle3, (int) GraphicsUtils.convertDpToPixel(45), 3, new PulseAnimation.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                animation2.start(false);
            }
        });
        animation2 = new PulseAnimation(pulseCircle2, (int) GraphicsUtils.convertDpToPixel(30), 2, new PulseAnimation.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                animation1.start(false);
            }
        });
        animation1 = new PulseAnimation(pulseCircle1, (int) GraphicsUtils.convertDpToPixel(15), 1, new PulseAnimation.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                animation1.stop();
                animation2.stop();
                animation3.stop();
                pulseUp();
            }
        });
        animation3.start(false);
    }

    public void startPulse() {
        isPulsing = true;
        pulseUp();
    }

    /**
     * Removing the pending steps ends the chain, because every step and hand-over runs from a
     * posted Runner. removeAllViews and init then discard the rings and add a fresh image, and its
     * new rings appear after the next layout.
     */
    public void stopPulse() {
        isPulsing  = false;
        if (animation1 != null) animation1.stop();
        if (animation2 != null) animation2.stop();
        if (animation3 != null) animation3.stop();
        button.setClickable(true);
        setClickable(true);
        removeAllViews();
        init();
    }

    public boolean isPulsing() {
        return isPulsing;
    }
}
