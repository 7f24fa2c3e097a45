/*
 * A TextView that applies a font loaded from assets when its XML sets the CustomFont fontName
 * attribute.
 */
package com.syrania.videoplayer.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syrania.videoplayer.R;

public class CustomFontTextView extends TextView{
	
    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
       
        // The CustomFont attribute names an asset path; without it, as from code, the default
        // typeface stays.
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CustomFont);
        String fontName = a.getString(R.styleable.CustomFont_fontName);        
        if (fontName != null) {
            // createFromAsset throws a RuntimeException if the named asset is missing, which makes
            // the view's inflation fail.
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
            setTypeface(myTypeface);
        }
        // Recycled only after the read; the TypedArray must not be used afterwards.
        a.recycle();
    }
}
