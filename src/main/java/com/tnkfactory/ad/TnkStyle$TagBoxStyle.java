package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

/**
 * A tag box whose tagType 0 to 3 picks one of four cached tag drawables.
 */
public class TnkStyle$TagBoxStyle extends TnkStyle  {
	int tagType = 0;
	
	public TnkStyle$TagBoxStyle(int type) {
		super((byte) 0);
		tagType = type;
	}
	
	/**
	 * tagType follows the base fields, matching writeToParcel.
	 */
	public TnkStyle$TagBoxStyle(Parcel in) {
		super(in, (byte) 0);
		tagType = in.readInt();
	}
	
	@Override
	protected final Drawable createDrawable(Context context) {
		Drawable d = null;
		// Any other tagType gives null, so applyStyle leaves the view's background as is.
		switch (tagType) {
			case 0:
				d = getTagDrawable0(context);
				break;
			case 1:
				d = getTagDrawable1(context);
				break;
			case 2:
				d = getTagDrawable2(context);
				break;
			case 3:
				d = getTagDrawable3(context);
				break;
		}
		return d;
	}
		
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, 0);
		out.writeInt(tagType);
	}
}
