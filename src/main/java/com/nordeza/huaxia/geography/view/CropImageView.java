/*
 * Adds no behaviour to AppCompatImageView. Its three constructors only pass their arguments
 * through; the two-argument one is what layout inflation calls, so the class can be named in XML.
 */
package com.nordeza.huaxia.geography.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view of the community production rows (production_img).
 */
public class CropImageView extends AppCompatImageView {

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
