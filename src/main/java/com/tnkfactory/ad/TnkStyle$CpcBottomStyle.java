package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

/**
 * The inherited applyStyle uses createDrawable only when both drawableRes and backgroundColor are
 * 0.
 */
public class TnkStyle$CpcBottomStyle extends TnkStyle {
	public TnkStyle countStyle = null;
	public TnkStyle titleStyle = null;
	public TnkStyle actionStyle = null;
	public TnkStyle extraStyle = null;
	
	public TnkStyle$CpcBottomStyle() {
		super((byte) 0);
		countStyle = new TnkStyle((byte) 0);
		countStyle.parent = this;
		countStyle.textSize = 12;
		countStyle.textColor = 0xff606060;	// dark gray
		titleStyle = new TnkStyle((byte) 0);
		// Title text is black and action text white, each set here rather than taken from this
		// bottom style.
		titleStyle.textSize = 16;
		titleStyle.textColor = 0xff000000;	// black
		titleStyle.parent = this;
		actionStyle = new TnkStyle((byte) 0);
		actionStyle.textSize = 16;
		actionStyle.textColor = 0xffffffff;	// white
		actionStyle.parent = this;
		// extraStyle has no text values of its own, so it takes this bottom style's color and
		// size.
		extraStyle = new TnkStyle((byte) 0);
		extraStyle.parent = this;
	}
	
	/**
	 * The four child styles are read in the same order writeToParcel writes them.
	 */
	public TnkStyle$CpcBottomStyle(Parcel in) {
		super(in, (byte) 0);
		countStyle = new TnkStyle(in, (byte) 0);
		countStyle.parent = this;
		titleStyle = new TnkStyle(in, (byte) 0);
		titleStyle.parent = this;
		actionStyle = new TnkStyle(in, (byte) 0);
		actionStyle.parent = this;
		extraStyle = new TnkStyle(in, (byte) 0);
		extraStyle.parent = this;
	}
		
	@Override
	protected final Drawable createDrawable(Context context) {
		return DrawableProvider.getDrawable(context);
	} 
			
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, 0);
		countStyle.writeToParcel(out, 0);
		titleStyle.writeToParcel(out, 0);
		actionStyle.writeToParcel(out, 0);
		extraStyle.writeToParcel(out, 0);
	}
}
