package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkStyle$CpcBodyStyle extends TnkStyle {
	public TnkStyle$CpcBodyStyle() {
		super((byte) 0);
	}

	public TnkStyle$CpcBodyStyle(Parcel in) {
		super(in, (byte) 0);
	}
}
