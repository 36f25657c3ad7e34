package com.obrevia.custom.connect_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obrevia.utils.GraphicsUtils;

/**
 * A filled circle centred on the button. PulseAnimation moves its radius, which starts at half the
 * button's width plus the ring width.
 */
public class PulseCircle extends View {
    public int radius;
    private View button;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PulseCircle(Context context, View button, int ringWidthDp, int color) {
        super(context);
        this.button = button;
        paint.setColor(color);
        radius = button.getWidth() / 2 + (int) GraphicsUtils.convertDpToPixel(ringWidthDp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(button.getLeft() + button.getWidth() / 2f, button.getTop() + button.getHeight() / 2f, radius, paint);
    }
}
