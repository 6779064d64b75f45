package com.tnkfactory.ad;

import android.os.Parcel;

public class TnkStyle$HeaderStyle extends TnkStyle {
	public TnkStyle$HeaderStyle() {
		super((byte) 0);
	}

	public TnkStyle$HeaderStyle(Parcel in) {
		super(in, (byte) 0);
	}
}
