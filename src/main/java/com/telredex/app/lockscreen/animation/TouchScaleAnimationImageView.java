/*
 * An image view with only the two standard constructors, for use from code or XML; it adds no
 * behaviour of its own.
 */
package com.telredex.app.lockscreen.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchScaleAnimationImageView extends ImageView{

	public TouchScaleAnimationImageView(Context context) {
		super(context);
	}

	public TouchScaleAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
