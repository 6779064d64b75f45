package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Root of the ad wall style tree. Its parent stays null, and its black text is the fallback for
 * every child left at 0.
 */
public class TnkStyle$AdWallStyle extends TnkStyle implements Parcelable {
	public TnkStyle$HeaderStyle headerStyle = null;
	public TnkStyle$ItemStyle itemStyle = null;
	public TnkStyle$ItemStyle altItemStyle = null;
	public TnkStyle$DialogStyle dialogStyle = null;
	public TnkStyle footerStyle = null;
	
	public int margin;
	public int spacing;

	public TnkStyle$AdWallStyle() {
		super((byte) 0);
		textColor = 0xff000000;	// black
		headerStyle = new TnkStyle$HeaderStyle();
		headerStyle.parent = this;
		headerStyle.textSize = 16;
		itemStyle = new TnkStyle$ItemStyle();
		itemStyle.parent = this;
		// Overrides the 16 set by ItemStyle. altItemStyle keeps 16.
		itemStyle.titleStyle.textSize = 14;
		altItemStyle = new TnkStyle$ItemStyle();
		altItemStyle.parent = this;
		dialogStyle = new TnkStyle$DialogStyle();
		dialogStyle.parent = this;
		footerStyle = new TnkStyle((byte) 0);
		footerStyle.parent = this;
		footerStyle.textSize = 11;
		footerStyle.textColor = 0xff7c7c7c;	// middle gray
		margin = 0;
		spacing = 0;
		backgroundColor = 0xffeaeaea;	// light gray
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. Each child is relinked because parent is
	 * not parceled.
	 */
	public TnkStyle$AdWallStyle(Parcel in) {
		super(in, (byte) 0);
		headerStyle = new TnkStyle$HeaderStyle(in);
		headerStyle.parent = this;
		itemStyle = new TnkStyle$ItemStyle(in);
		itemStyle.parent = this;
		altItemStyle = new TnkStyle$ItemStyle(in);
		altItemStyle.parent = this;
		dialogStyle = new TnkStyle$DialogStyle(in);
		dialogStyle.parent = this;
		footerStyle = new TnkStyle(in, (byte) 0);
		footerStyle.parent = this;
		margin = in.readInt();
		spacing = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Child order must match the Parcel constructor, with margin and spacing last.
		super.writeToParcel(out, 0);
		headerStyle.writeToParcel(out, 0);
		itemStyle.writeToParcel(out, 0);
		altItemStyle.writeToParcel(out, 0);
		dialogStyle.writeToParcel(out, 0);
		footerStyle.writeToParcel(out, 0);
		out.writeInt(margin);
		out.writeInt(spacing);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new TnkStyle$AdWallStyle(in);
		}

		@Override
		public Object[] newArray(int size) {
			return null;
		}
	};
}
