/*
 * Passes the XML constructor through to the circleimageview library's view, so layouts can use the
 * class from this package.
 */
package com.lanvano.creepy_pasta_enlgish.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round album-art view.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
