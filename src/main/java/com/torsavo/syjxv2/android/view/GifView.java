package com.torsavo.syjxv2.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the GIF frames that ViewPageActivity's PlayGifTask sets on it one after another.
 */
public class GifView extends ImageView {
	public GifView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
