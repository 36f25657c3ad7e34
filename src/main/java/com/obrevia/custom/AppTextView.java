/*
 * A TextView that picks one of ten Open Sans faces from the app's assets by an integer code. The
 * code comes from the fontType layout attribute at inflation, or is passed to applyFont directly.
 * Every constructor that takes attributes goes through init, which applies a font only when the
 * attribute is present. applyFont also resets the text colour to the app's text colour resource on
 * every call.
 */
package com.obrevia.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrevia.ovpn.R;

public class AppTextView extends TextView {


    /**
     * Built in code without attributes, so no font is applied until a caller invokes applyFont.
     */
    public AppTextView(Context context) {
        super(context);
    }

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AppTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init(attrs);
    }

    /**
     * Reads fontType through the theme, so a style can also supply it. When the attribute is
     * absent, the default typeface and colour stay untouched.
     */
    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AppTextView, 0, 0);

        if (ta.hasValue(R.styleable.AppTextView_fontType)) {
            int type = ta.getInt(R.styleable.AppTextView_fontType, -1);

            applyFont(type);
        }
        // The TypedArray must be recycled after it has been read, and it is not used afterwards.
        ta.recycle();
    }

    public void applyFont(int type) {
        String fontName;
        // Codes 0 to 9 each pick a face. Any other value falls back to Light, the same file as
        // code 5.
        switch(type) {
            case 0:
                fontName = "OpenSans-Bold.ttf";
                break;
            case 1:
                fontName = "OpenSans-BoldItalic.ttf";
                break;
            case 2:
                fontName = "OpenSans-ExtraBold.ttf";
                break;
            case 3:
                fontName = "OpenSans-ExtraBoldItalic.ttf";
                break;
            case 4:
                fontName = "OpenSans-Italic.ttf";
                break;
            case 5:
                fontName = "OpenSans-Light.ttf";
                break;
            case 6:
                fontName = "OpenSans-LightItalic.ttf";
                break;
            case 7:
                fontName = "OpenSans-Regular.ttf";
                break;
            case 8:
                fontName = "OpenSans-Semibold.ttf";
                break;
            case 9:
                fontName = "OpenSans-SemiboldItalic.ttf";
                break;
            default:
                fontName = "OpenSans-Light.ttf";
        }

            // The file is loaded from the Open_Sans asset folder on every call, with no caching,
            // and createFromAsset throws if the file is missing.
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Open_Sans/"+fontName);
            setTypeface(font);
            // This overwrites any text colour set earlier, so callers that want another colour
            // must set it after applyFont, as the connect-button panels do.
            setTextColor(getResources().getColor(R.color.text_color));
    }
}
