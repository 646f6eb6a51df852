/*
 * A TextView that sets its typeface from a font file on the device when it is inflated from XML.
 * The path comes from the fontName styled attribute or, if that is unset, from a string resource.
 * A failed load only logs a warning, so the view keeps its current typeface.
 */
package com.amazon.csapp.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.amazon.csapp.R;
import com.amazon.csapp.Utils;

public class CSAppTextView extends TextView {

    final String namespace = "http://schemas.android.com/apk/res/com.amazon.csapp";

    private final String TAG = Utils.getTag(CSAppTextView.class);

    /**
     * Code-only construction has no attribute set, so no font file is loaded here.
     */
    public CSAppTextView(Context context) {
        super(context);
    }

    public CSAppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextFont(attrs);
    }

    public CSAppTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextFont(attrs);
    }

    private void setTextFont(AttributeSet attrs) {

        final Context app_context = getContext();
        final TypedArray array = app_context.obtainStyledAttributes(attrs, R.styleable.CSAppTextView);

        final String fontPath = array.getString(R.styleable.CSAppTextView_fontName);
        // The path is read before the array is recycled, because a recycled TypedArray must not be
        // read.
        array.recycle();


        // Fall back to the default font path when the attribute is not set.
        if (fontPath != null) {
            try {
                // The attribute value is used directly as a file-system path, not as an asset
                // name.
                Typeface font = Typeface.createFromFile(fontPath);
                setTypeface(font);
            } catch (Exception e) {
                Log.w(TAG, String.format("Font file: %s is not present in the device", fontPath));
            }
        } else {
            // It starts as null so the warning can still print a value if the resource lookup
            // itself throws.
            String defaultFontPath = null;
            try {
                defaultFontPath = app_context.getString(
                    R.string.csapp_fontPath);
                Typeface font = Typeface.createFromFile(defaultFontPath);
                setTypeface(font);
            } catch (Exception e) {
                Log.w(TAG, String.format("Font file: %s is not present in the device", defaultFontPath));
            }
        }
    }
}
