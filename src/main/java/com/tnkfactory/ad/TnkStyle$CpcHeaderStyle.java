package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkStyle$CpcHeaderStyle extends TnkStyle {
	public TnkStyle$CpcHeaderStyle() {
		super((byte) 0);
	}

	public TnkStyle$CpcHeaderStyle(Parcel in) {
		super(in, (byte) 0);
	}
}
