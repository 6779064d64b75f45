package com.tnkfactory.ad;

import android.os.Parcel;

/**
 * Holds the four tag boxes, types 0 to 3 in order. Each sets its own white size-10 text, so none
 * depend on parent values.
 */
public class TnkStyle$TagStyle extends TnkStyle {
	public TnkStyle$TagBoxStyle firstTagBox = null;
	public TnkStyle$TagBoxStyle secondTagBox = null;
	public TnkStyle$TagBoxStyle thirdTagBox = null;
	public TnkStyle$TagBoxStyle fourthTagBox = null;
	
	public TnkStyle$TagStyle() {
		super((byte) 0);
		firstTagBox = new TnkStyle$TagBoxStyle(0);
		firstTagBox.parent = this;
		firstTagBox.textColor = 0xffffffff;	// white
		firstTagBox.textSize = 10;
		secondTagBox = new TnkStyle$TagBoxStyle(1);
		secondTagBox.parent = this;
		secondTagBox.textColor = 0xffffffff;	// white
		secondTagBox.textSize = 10;
		thirdTagBox = new TnkStyle$TagBoxStyle(2);
		thirdTagBox.parent = this;
		thirdTagBox.textColor = 0xffffffff;	// white
		thirdTagBox.textSize = 10;
		fourthTagBox = new TnkStyle$TagBoxStyle(3);
		fourthTagBox.parent = this;
		fourthTagBox.textColor = 0xffffffff;	// white
		fourthTagBox.textSize = 10;
	}
	
	/**
	 * Boxes are read first to fourth, the same order writeToParcel uses. Each box's tagType comes
	 * from the parcel, not from its position.
	 */
	public TnkStyle$TagStyle(Parcel in) {
		super(in, (byte) 0);
		firstTagBox = new TnkStyle$TagBoxStyle(in);
		firstTagBox.parent = this;
		secondTagBox = new TnkStyle$TagBoxStyle(in);
		secondTagBox.parent = this;
		thirdTagBox = new TnkStyle$TagBoxStyle(in);
		thirdTagBox.parent = this;
		fourthTagBox = new TnkStyle$TagBoxStyle(in);
		fourthTagBox.parent = this;
	}
		
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, 0);
		firstTagBox.writeToParcel(out, 0);
		secondTagBox.writeToParcel(out, 0);
		thirdTagBox.writeToParcel(out, 0);
		fourthTagBox.writeToParcel(out, 0);
	}
}
