/*
 * An error-state panel with the same layout scheme as the connected panel. A fixed 170 dp
 * background image comes first. After its layout, the panel adds an empty centred alignment box, a
 * red heading, a grey message and a reconnect icon. After the box's own layout, it adds a
 * transparent click area over the lower part. Offsets are fractions of the background's height,
 * measured from this layout's top. setErrorMessage replaces the message text, and the click
 * listener can be set before or after the click area exists.
 */
package com.obrevia.custom.connect_button;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrevia.custom.AppTextView;
import com.obrevia.ovpn.R;
import com.obrevia.utils.GraphicsUtils;

public class ErrorButton extends RelativeLayout {

    private AppTextView error;
    private AppTextView errorMessage;
    /**
     * Held so the click area, made inside a layout callback, can take it when it is created.
     */
    private View.OnClickListener clickListener;
    private View clickDetector;

    public ErrorButton(Context context) {
        super(context);
        init();
    }

    public ErrorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ErrorButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // A fixed square size, so at density 2 the background is 340 px each way and the fractions
        // below work out from that.
        LayoutParams p = new LayoutParams((int) GraphicsUtils.convertDpToPixel(170), (int) GraphicsUtils.convertDpToPixel(170));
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

                int id = GraphicsUtils.generateViewId();

                final ImageView i = new ImageView(getContext());
                i.setId(id);

                // The box is 45 dp smaller on each axis: 340 - 90 = 250 px at density 2.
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

                        clickDetector = new View(getContext());
                        clickDetector.setOnClickListener(clickListener);
                        // From just below centre to the inner box's bottom. Example: bc height 510
                        // gives 255 + 42 = 297 px.
                        int top = bc.getHeight()/2 + (bc.getHeight()/12);
                        // The height runs to the box's bottom edge in this layout's coordinates,
                        // so the click area ends exactly where the box ends.
                        LayoutParams p = new LayoutParams(i.getWidth(), i.getBottom() - top);
                        p.addRule(CENTER_HORIZONTAL);
                        p.setMargins(p.leftMargin, top, p.rightMargin, p.bottomMargin);
                        addView(clickDetector, p);
                    }
                });

                // The colour is set after applyFont, which resets it.
                error = new AppTextView(getContext());
                error.setTextAppearance(getContext(), android.R.style.TextAppearance_DeviceDefault_Medium);
                error.applyFont(5);
                error.setTextColor(Color.parseColor("#d0021b"));
                error.setText(getContext().getString(R.string.error_b));
                LayoutParams p1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The heading's top is the background height divided by 2.5, which is 136 px for
                // 340 px. The message below starts at half the height, 170 px.
                int top = (int) (bc.getHeight()/2.5);
                p1.setMargins(p1.leftMargin,top,p1.rightMargin, p1.bottomMargin);
                p1.addRule(CENTER_HORIZONTAL);
                addView(error, p1);

                errorMessage = new AppTextView(getContext());
                errorMessage.setGravity(Gravity.CENTER);
                errorMessage.setTextColor(Color.parseColor("#9b9b9b"));
                errorMessage.setText("Server are not respond any more.");
                LayoutParams p3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int top3 = bc.getHeight()/2;
                int padding = (int) GraphicsUtils.convertDpToPixel(5);
                p3.setMargins(padding,top3,padding, p3.bottomMargin);
                p3.addRule(CENTER_HORIZONTAL);
                // Both edges are aligned to the box, so the message wraps within the box's width
                // less 5 dp on each side, and CENTER gravity centres each line.
                p3.addRule(ALIGN_LEFT, i.getId());
                p3.addRule(ALIGN_RIGHT, i.getId());
                addView(errorMessage, p3);

                ImageView off = new ImageView(getContext());
                off.setImageResource(R.drawable.reconnect);
                int size = (int) GraphicsUtils.convertDpToPixel(35);
                LayoutParams p4 = new LayoutParams(size, size);
                p4.addRule(CENTER_HORIZONTAL);
                // The icon's top is midway between the message's top and this layout's bottom: for
                // a layout 340 px high, that is 170 + 85 = 255 px.
                int top4 = top3 + (getHeight()- top3)/2;
                p4.setMargins(p4.leftMargin, top4,p4.rightMargin, p4.bottomMargin);
                addView(off, p4);
            }
        });
    }

    /**
     * errorMessage is null until the background's first layout, so this must only be called after
     * that callback has run. Because that callback runs only once, the text set here is not
     * overwritten afterwards.
     */
    public void setErrorMessage(String message) {
        errorMessage.setText(message);
    }

    /**
     * The listener applies now if the click area exists; otherwise the stored listener is used
     * when the area is created.
     */
    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (clickDetector != null) clickDetector.setOnClickListener(clickListener);
    }
}
