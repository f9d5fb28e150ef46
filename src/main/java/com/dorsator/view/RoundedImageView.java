package com.dorsator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The product icon of the goods lists (its rounded frame is the background the adapters set).
 */
public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
