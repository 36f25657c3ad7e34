/*
 * A connected-state panel built in two layout passes. First comes a background image. Once it has
 * a size, the panel adds an empty centred image as an alignment box, a duration label, a timer
 * text and an off icon. After the box's own layout it adds a 1 dp separator and a transparent
 * click area below it. Every offset is a fraction of the background's height, measured from this
 * layout's top. The click listener can be set before or after the click area exists.
 */
package com.obrevia.custom.connect_button;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrevia.custom.AppTextView;
import com.obrevia.ovpn.R;
import com.obrevia.utils.GraphicsUtils;

public class DisconnectButton extends RelativeLayout {

    /**
     * Kept so the click area, which is created later inside a layout callback, can take it when it
     * is made.
     */
    private View.OnClickListener clickListener;
    private View clickDetector;
    private AppTextView duration;
    /**
     * Public so callers can update the time text. It is null until the background's first layout
     * has run.
     */
    public AppTextView timer;

    public DisconnectButton(Context context) {
        super(context);
        init();
    }

    public DisconnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DisconnectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DisconnectButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(CENTER_IN_PARENT);
        final ImageView bc = new ImageView(getContext());
        bc.setImageResource(R.drawable.connected_but);
        addView(bc, p);

        bc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    bc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    bc.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The box needs an id so the timer can align its left and right edges to it.
                int id = GraphicsUtils.generateViewId();

                final ImageView i = new ImageView(getContext());
                i.setId(id);

                // The box is the background shrunk by 45 dp on each axis; for example, a 480 px
                // background at density 2 gives 480 - 90 = 390 px.
                LayoutParams p = new LayoutParams((int) (bc.getWidth() - GraphicsUtils.convertDpToPixel(45)), (int) (bc.getHeight() - GraphicsUtils.convertDpToPixel(45)));
                p.addRule(CENTER_IN_PARENT);
                addView(i, p);

                i.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            i.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            i.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) GraphicsUtils.convertDpToPixel(1));
                        View separator = new View(getContext());
                        separator.setBackgroundColor(Color.parseColor("#9b9b9b"));
                        // The separator's top sits one twelfth of the background's height below
                        // its middle: for a height of 480, that is 240 + 40 = 280 px. Its left and
                        // right margins are 40 dp.
                        int top = bc.getHeight()/2 + (bc.getHeight()/12);
                        p.setMargins((int) (p.leftMargin + GraphicsUtils.convertDpToPixel(40)),top, (int) GraphicsUtils.convertDpToPixel(40), p.bottomMargin);
                        addView(separator, p);

                        clickDetector = new View(getContext());
                        clickDetector.setOnClickListener(clickListener);
                        int top2 = bc.getHeight()/2 + (bc.getHeight()/12);
                        // The click area starts at the separator line and takes the box's width.
                        // Its height is the box height minus that offset, for example 390 - 280 =
                        // 110 px.
                        LayoutParams p2 = new LayoutParams(i.getWidth(), i.getHeight() - top2);
                        p2.addRule(CENTER_HORIZONTAL);
                        p2.setMargins(p2.leftMargin, top2, p2.rightMargin, p2.bottomMargin);
                        addView(clickDetector, p2);
                    }
                });

                // These views are created in the outer callback, so they appear before the
                // separator and click area, which wait for the box's own layout.
                duration = new AppTextView(getContext());
                duration.setTextAppearance(getContext(), android.R.style.TextAppearance_DeviceDefault_Large);
                // The colour is set after applyFont because applyFont resets it.
                duration.applyFont(5);
                duration.setTextColor(Color.parseColor("#6b7c93"));
                duration.setText(getContext().getString(R.string.duration));
                LayoutParams p1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The label's top is a quarter of the background's height and the timer's is a
                // third: for 480 px, these are 120 and 160.
                int top = bc.getHeight()/4;
                p1.setMargins(p1.leftMargin,top,p1.rightMargin, p1.bottomMargin);
                p1.addRule(CENTER_HORIZONTAL);
                addView(duration, p1);

                timer = new AppTextView(getContext());
                timer.setGravity(Gravity.CENTER);
                timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
                timer.applyFont(5);
                timer.setTextColor(Color.parseColor("#4171d6"));
                timer.setText("00:00:00");
                LayoutParams p3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int top3 = bc.getHeight()/3;
                int padding = (int) GraphicsUtils.convertDpToPixel(15);
                p3.setMargins(padding,top3,padding, p3.bottomMargin);
                p3.addRule(CENTER_HORIZONTAL);
                // Aligning both edges to the box gives the timer the box's width, less the 15 dp
                // margins, and CENTER gravity centres the digits inside it.
                p3.addRule(ALIGN_LEFT, i.getId());
                p3.addRule(ALIGN_RIGHT, i.getId());
                addView(timer, p3);

                ImageView off = new ImageView(getContext());
                off.setImageResource(R.drawable.off);
                int size = (int) GraphicsUtils.convertDpToPixel(35);
                LayoutParams p4 = new LayoutParams(size, size);
                p4.addRule(CENTER_HORIZONTAL);
                // The icon's top is halfway between the timer's top and this layout's bottom: with
                // a height of 480 and a timer top of 160, that is 160 + 160 = 320 px.
                int top4 = top3 + (getHeight()- top3)/2;
                p4.setMargins(p4.leftMargin, top4,p4.rightMargin, p4.bottomMargin);
                addView(off, p4);
            }
        });

    }

    /**
     * The listener applies at once if the click area exists; otherwise the stored listener is
     * picked up when the area is created.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (clickDetector != null) clickDetector.setOnClickListener(clickListener);
    }
}
