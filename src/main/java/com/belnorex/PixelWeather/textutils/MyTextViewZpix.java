/*
 * TextView that replaces its typeface with the bundled pixel font from assets.
 */
package com.belnorex.PixelWeather.textutils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the Zpix pixel font.
 */
public class MyTextViewZpix extends TextView {

    /**
     * Only the XML constructor exists, so the view is inflated from layouts, and each instance
     * loads the font file again.
     */
    public MyTextViewZpix(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/zpix.ttf"));
    }
}
