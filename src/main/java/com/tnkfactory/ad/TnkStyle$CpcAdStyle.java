package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Root of the CPC ad style tree. Children that leave text color at 0 resolve to the white set
 * here.
 */
public class TnkStyle$CpcAdStyle extends TnkStyle implements Parcelable {
	public TnkStyle$CpcHeaderStyle headerStyle = null;
	public TnkStyle$ItemStyle itemStyle = null;
	public TnkStyle$CpcBodyStyle bodyStyle = null;
	public TnkStyle$CpcBottomStyle bottomStyle = null;
	
	public int padding;
	public int spacing;

	public TnkStyle$CpcAdStyle() {
		super((byte) 0);
		textColor = 0xffffffff;	// white
		headerStyle = new TnkStyle$CpcHeaderStyle();
		headerStyle.textColor = 0xffffffff;	// white
		headerStyle.textSize = 16;
		headerStyle.parent = this;
		itemStyle = new TnkStyle$ItemStyle();
		itemStyle.parent = this;
		bodyStyle = new TnkStyle$CpcBodyStyle();
		bodyStyle.parent = this;
		bottomStyle = new TnkStyle$CpcBottomStyle();
		bottomStyle.textColor = 0xffffffff;	// white
		bottomStyle.textSize = 10;
		bottomStyle.parent = this;
		padding = 0;
		spacing = 0;
		backgroundColor = 0xffeaeaea;	// light gray
	}
	
	/**
	 * Reads in the order writeToParcel writes: header, item, body, bottom, then padding and
	 * spacing. Each child is relinked to this root.
	 */
	public TnkStyle$CpcAdStyle(Parcel in) {
		super(in, (byte) 0);
		headerStyle = new TnkStyle$CpcHeaderStyle(in);
		headerStyle.parent = this;
		itemStyle = new TnkStyle$ItemStyle(in);
		itemStyle.parent = this;
		bodyStyle = new TnkStyle$CpcBodyStyle(in);
		bodyStyle.parent = this;
		bottomStyle = new TnkStyle$CpcBottomStyle(in);
		bottomStyle.parent = this;
		padding = in.readInt();
		spacing = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order must match the Parcel constructor.
		super.writeToParcel(out, 0);
		headerStyle.writeToParcel(out, 0);
		itemStyle.writeToParcel(out, 0);
		bodyStyle.writeToParcel(out, 0);
		bottomStyle.writeToParcel(out, 0);
		out.writeInt(padding);
		out.writeInt(spacing);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel in) {
			return new TnkStyle$CpcAdStyle(in);
		}

		@Override
		public Object[] newArray(int size) {
			return null;
		}
	};
}
