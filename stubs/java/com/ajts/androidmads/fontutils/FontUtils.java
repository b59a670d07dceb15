// Stand-in for the FontUtils library: sets a typeface on a text view.
package com.ajts.androidmads.fontutils;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    public void applyFontToView(TextView view, Typeface typeface) {
        view.setTypeface(typeface);
    }
}
