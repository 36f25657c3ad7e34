/*
 * A view that draws one filled circle with a gradient and a soft shadow, centred in its bounds and
 * sized from its width. The two gradient colours are hex strings given at construction and parsed
 * on the first draw.
 */
package com.obrevia.custom.connect_button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import com.obrevia.utils.GraphicsUtils;

public class BackgroundOfConnected extends View {
    private Paint paint;
    private final int shadowRadius = (int) GraphicsUtils.convertDpToPixel(1);
    private String startColor;
    private String endColor;

    public BackgroundOfConnected(Context context, String startColor, String endColor) {
        super(context);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The paint and its gradient are built once, on the first draw, from the size at that
        // moment. A later size change keeps the first gradient. The software layer is switched on
        // before the shadow layer is used.
        if (paint == null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            paint = new Paint();
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setShadowLayer(shadowRadius, 0, 0, Color.parseColor("#e1dddd"));
            paint.setShader(new LinearGradient(width, 0, getWidth(), getHeight(), Color.parseColor(startColor), Color.parseColor(endColor), Shader.TileMode.MIRROR));
        }
        // The radius is inset by the shadow radius so the shadow stays inside the view. Only the
        // width sets the radius, so a view taller than it is wide leaves space above and below the
        // circle.
        canvas.drawCircle(width / 2, height/ 2, width/2 - shadowRadius, paint);
    }
}
