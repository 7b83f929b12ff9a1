/*
 * Shows text in a font loaded from the app's assets, and turns such views into cached bitmaps.
 * toBitmap builds a throwaway FontIconView for a font, text, size and color, draws it offscreen
 * through viewToBitmap, and keeps the result in a static map keyed by all four values.
 */
package com.zalvelor.networkbooster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;

import java.util.HashMap;
import java.util.Map;

public class FontIconView extends TextView {

    public FontIconView(Context context, String typefaceFileName) {
        super(context);
        loadTypeface(context, typefaceFileName);
    }

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.FontIconView, 0, 0
        );
        try {
            // Index 0 is the first attribute of the FontIconView styleable; a missing value gives
            // null and so the default font.
            String typefaceFileName = typedArray.getString(0);
            loadTypeface(context, typefaceFileName);
        } finally {
            typedArray.recycle();
        }
    }

    private void loadTypeface(Context context, String typefaceFileName) {
        // The name comes without an extension: null becomes "icomoon.ttf" and "icons" becomes
        // "icons.ttf".
        String tfName = typefaceFileName;
        if (tfName == null) {
            tfName = "icomoon";
        }

        tfName += ".ttf";

        Typeface tf = Typeface.createFromAsset(context.getAssets(), tfName);
        setTypeface(tf);
    }

    public static Bitmap viewToBitmap(View view){
        // UNSPECIFIED specs let the view take its natural size; it is then laid out at the origin
        // so that draw has bounds to paint into.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        view.requestLayout();
        view.layout(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bm);
        view.draw(canvas);
        return bm;
    }

    private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Synchronized on the class so concurrent callers do not interleave on the map. The key joins
     * font, text, size and color with "@". Size goes to setTextSize, so it is read in sp. Nothing
     * removes entries, so each distinct combination keeps its bitmap.
     */
    public static synchronized Bitmap toBitmap(Context context, String tfName, String icon, int size, int color) {
        StringBuilder builder = new StringBuilder(16);
        builder.append(tfName).append("@").append(icon).append("@").append(size).append("@").append(color);

        String key = builder.toString();
        Bitmap result = bitmapCache.get(key);
        if (result == null) {
            FontIconView v = new FontIconView(context, tfName);
            v.setText(icon);
            v.setTextSize(size);
            v.setTextColor(color);

            result = viewToBitmap(v);
            bitmapCache.put(key, result);
        }
        return result;
    }
}
