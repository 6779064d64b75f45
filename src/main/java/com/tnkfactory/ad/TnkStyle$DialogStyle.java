package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkStyle$DialogStyle extends TnkStyle {
	public TnkStyle$ItemStyle titleStyle = null;
	public TnkStyle$BodyStyle bodyStyle = null;
	public TnkStyle buttonStyle = null;
	public TnkStyle cancelStyle = null;
	public TnkStyle confirmStyle = null;
	public TnkStyle$DetailStyle detailStyle = null;
	
	public TnkStyle$DialogStyle() {
		super((byte) 0);
		// Children with text color 0 pass through this style, which has no color of its own, to
		// the parent above.
		backgroundColor = 0xffececec;	// light gray
		titleStyle = new TnkStyle$ItemStyle();
		// A nonzero background color makes applyStyle use it instead of the button selector that
		// ItemStyle would create.
		titleStyle.backgroundColor = 0xff000000;	// black
		titleStyle.titleStyle.textColor = 0xffffffff;	// white
		titleStyle.subtitleStyle.textColor = 0xffb8b8b8;	// lightgray
		titleStyle.priceStyle.textColor = 0xffff871c;	// orange
		titleStyle.parent = this;
		bodyStyle = new TnkStyle$BodyStyle();
		bodyStyle.parent = this;
		// buttonStyle and cancelStyle set no color, so under AdWallStyle they resolve to its black
		// text.
		buttonStyle = new TnkStyle((byte) 0);
		buttonStyle.parent = this;
		buttonStyle.textSize = 17;
		cancelStyle = new TnkStyle((byte) 0);
		cancelStyle.parent = this;
		cancelStyle.textSize = 17;
		confirmStyle = new TnkStyle((byte) 0);
		confirmStyle.parent = this;
		confirmStyle.textSize = 17;
		confirmStyle.textColor = 0xff4c4e6c;	// dark slate
		detailStyle = new TnkStyle$DetailStyle();
		detailStyle.parent = this;
		detailStyle.textSize = 14;
	}
	
	/**
	 * Reads in the order writeToParcel writes. Each child gets this dialog as parent again.
	 */
	public TnkStyle$DialogStyle(Parcel in) {
		super(in, (byte) 0);
		titleStyle = new TnkStyle$ItemStyle(in);
		titleStyle.parent = this;
		bodyStyle = new TnkStyle$BodyStyle(in);
		bodyStyle.parent = this;
		buttonStyle = new TnkStyle(in, (byte) 0);
		buttonStyle.parent = this;
		cancelStyle = new TnkStyle(in, (byte) 0);
		cancelStyle.parent = this;
		confirmStyle = new TnkStyle(in, (byte) 0);
		confirmStyle.parent = this;
		detailStyle = new TnkStyle$DetailStyle(in);
		detailStyle.parent = this;
	}
		
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, 0);
		titleStyle.writeToParcel(out, 0);
		bodyStyle.writeToParcel(out, 0);
		buttonStyle.writeToParcel(out, 0);
		cancelStyle.writeToParcel(out, 0);
		confirmStyle.writeToParcel(out, 0);
		detailStyle.writeToParcel(out, 0);
	}
}
