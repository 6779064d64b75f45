package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;

/**
 * Item rows use the pressed/focused button selector from createDrawable unless drawableRes or
 * backgroundColor is set.
 */
public class TnkStyle$ItemStyle extends TnkStyle {
	public TnkStyle titleStyle = null;
	public TnkStyle subtitleStyle = null;
	public TnkStyle priceStyle = null;
	public TnkStyle$TagStyle tagStyle = null;
	public int spacing;
	public int dividerHeight;
	public int dividerWidth;
	public int oddBackgroundRes;
	public int oddBackgroundColor;
	
	public TnkStyle$ItemStyle() {
		super((byte) 0);
		titleStyle = new TnkStyle((byte) 0);
		titleStyle.parent = this;
		titleStyle.textSize = 16;
		titleStyle.textColor = 0xff000000;	// black
		subtitleStyle = new TnkStyle((byte) 0);
		subtitleStyle.parent = this;
		subtitleStyle.textSize = 10;
		subtitleStyle.textColor = 0xff7c7c7c;	// gray
		priceStyle = new TnkStyle((byte) 0);
		priceStyle.parent = this;
		priceStyle.textSize = 12;
		priceStyle.textColor = 0xffff871c;	// orange
		tagStyle = new TnkStyle$TagStyle();
		tagStyle.parent = this;
		tagStyle.textSize = 10;
		spacing = 0;
		dividerHeight = 0;
		dividerWidth = 0;
		oddBackgroundRes = 0;
		oddBackgroundColor = 0;
	}
	
	/**
	 * Reads the base fields, then four child styles, then five ints, matching writeToParcel.
	 */
	public TnkStyle$ItemStyle(Parcel in) {
		super(in, (byte) 0);
		titleStyle = new TnkStyle(in, (byte) 0);
		titleStyle.parent = this;
		subtitleStyle = new TnkStyle(in, (byte) 0);
		subtitleStyle.parent = this;
		priceStyle = new TnkStyle(in, (byte) 0);
		priceStyle.parent = this;
		tagStyle = new TnkStyle$TagStyle(in);
		tagStyle.parent = this;
		spacing = in.readInt();
		dividerHeight = in.readInt();
		dividerWidth = in.readInt();
		oddBackgroundRes = in.readInt();
		oddBackgroundColor = in.readInt();
	}
				
	@Override
	protected final Drawable createDrawable(Context context) {
		return getButtonDrawable(context);
	} 
	
	/**
	 * Odd rows with an odd background get only that background. applyStyle is skipped, so no text
	 * color or size is set on that path. A rowIndex of -1 counts as odd, because -1 % 2 is -1.
	 */
	protected final void applyRowStyle(View v, int rowIndex) {
		if (((rowIndex % 2) != 0) && ((oddBackgroundRes != 0) || (oddBackgroundColor != 0))) {
			// oddBackgroundRes wins when both odd values are set.
			if (oddBackgroundRes != 0) {
				v.setBackgroundResource(oddBackgroundRes);
				
			} else if (oddBackgroundColor != 0) {
				v.setBackgroundColor(oddBackgroundColor);
			}
		}
		else
		{
			super.applyStyle(v);
		}
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order must match the Parcel constructor.
		super.writeToParcel(out, 0);
		titleStyle.writeToParcel(out, 0);
		subtitleStyle.writeToParcel(out, 0);
		priceStyle.writeToParcel(out, 0);
		tagStyle.writeToParcel(out, 0);
		out.writeInt(spacing);
		out.writeInt(dividerHeight);
		out.writeInt(dividerWidth);
		out.writeInt(oddBackgroundRes);
		out.writeInt(oddBackgroundColor);
	}
}
