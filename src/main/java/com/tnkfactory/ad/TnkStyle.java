package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Base style node. Text color and size left at 0 are taken from the nearest ancestor through
 * parent. A 0 that reaches the root is applied as is.
 */
public class TnkStyle {

	// Predefined styles
	public static TnkStyle$AdWallStyle adWallStyle = new TnkStyle$AdWallStyle();
	public static TnkStyle$FeaturedStyle featuredStyle = new TnkStyle$FeaturedStyle();
	public static TnkStyle$CpcAdStyle cpcAdStyle = new TnkStyle$CpcAdStyle();
		
	// style containment
	public TnkStyle parent = null;
	
	public int drawableRes;
	public int backgroundColor;
	public int textColor;
	public int textSize;
		
	private TnkStyle() {
		parent = null;
		drawableRes = 0;
		backgroundColor = 0;
		textColor = 0;
		textSize = 0;
	}
	
	/**
	 * The marker is ignored. It only lets package classes reach the private no-arg constructor.
	 */
	TnkStyle(byte marker) {
		this();
	}
	
	/**
	 * Reads the four ints in the order writeToParcel writes them. parent stays null.
	 */
	private TnkStyle(Parcel in) {
		drawableRes = in.readInt();
		backgroundColor = in.readInt();
		textColor = in.readInt();
		textSize = in.readInt();
	}
	
	TnkStyle(Parcel in, byte marker) {
		this(in);
	}
	
	private static final int[] pressedState = {
		android.R.attr.state_pressed
	};
	
	private static final int[] focusedState = {
		android.R.attr.state_focused
	};
	
	private static final int[] emptyState = {
	};
	
	private static Rect stateRect = null;
	private static Drawable backgroundDrawable = null;
	private static Rect tagRect = null;
	private static Rect spareRect = null;
	private static Drawable tagDrawable0 = null;
	private static Drawable tagDrawable1 = null;
	private static Drawable tagDrawable2 = null;
	private static Drawable tagDrawable3 = null;
	private static Drawable spareDrawable = null;
	/**
	 * Bitmaps are keyed by String.valueOf(resource type) and shared by loadNinePatch and
	 * getIconDrawable, so "10" is the same entry for both.
	 */
	private static Map bitmapCache = new HashMap();

	/**
	 * Decoded once. Later calls return the same Drawable instance.
	 */
	protected static Drawable getBackground() {
		if (backgroundDrawable == null) {
			byte [] bytes = ResourceProvider.getInstance().getBytes(5);
			Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			backgroundDrawable = new BitmapDrawable(b);
		}
		return backgroundDrawable;
	}
	
	/**
	 * Returns null when the provider has no bytes. Nothing is cached then, so the next call asks
	 * the provider again.
	 */
	private static Drawable loadNinePatch(int type, Rect padding) {
		Bitmap b = (Bitmap)bitmapCache.get(String.valueOf(type));
		if (b == null) {
			byte[] bytes = ResourceProvider.getInstance().getBytes(type);
			if (bytes != null) {
				b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				bitmapCache.put(String.valueOf(type), b);
			}
		}
		
		Drawable ret = null;
		if (b != null) {
			byte[] bytes = b.getNinePatchChunk();
			ret = new NinePatchDrawable(b, bytes, padding, null);
		}
		return ret;
	}
	
	public static Drawable getIconDrawable() {
		Bitmap b = (Bitmap)bitmapCache.get("10");
		if (b == null) {
			byte[] bytes = ResourceProvider.getInstance().getBytes(10);
			if (bytes != null) {
				b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				bitmapCache.put("10", b);
			}
		}
		
		Drawable ret = null;
		if (b != null) {
			ret = new BitmapDrawable(b);
		}
		return ret;
	}

	/**
	 * Padding is fixed from the density of the first context seen. At density 2.0 it is 34 px left
	 * and right and 28 px top and bottom. A new selector is built on every call, though the
	 * bitmaps come from the cache.
	 */
	protected static Drawable getButtonDrawable(Context context) {
		if (stateRect == null) {
			float density = ScreenHelper.getInstance(context).getMetrics().density;
			int stateSize = (int)(14 * density);
			int widthScale = (int)(17 * density);
			stateRect = new Rect(widthScale, stateSize, widthScale, stateSize);
		}
		
		StateListDrawable selector = new StateListDrawable();
		selector.addState(pressedState, loadNinePatch(7, stateRect));
		selector.addState(focusedState, loadNinePatch(7, stateRect));
		// The empty state set matches every state, so it must be added last or it would hide the
		// pressed and focused entries.
		selector.addState(emptyState, loadNinePatch(6, stateRect));
		
		return selector;	
	}

	/**
	 * Tag drawables are created once; each caller gets a new drawable on the same state, so that
	 * every view keeps its own bounds and callback.
	 */
	protected static Drawable getTagDrawable0(Context context) {
		if (tagDrawable0 == null) {
			tagDrawable0 = loadNinePatch(2, getTagRect(context));
		}
		return tagDrawable0 == null ? null : tagDrawable0.getConstantState().newDrawable();
	}

	protected static Drawable getTagDrawable1(Context context) {
		if (tagDrawable1 == null) {
			tagDrawable1 = loadNinePatch(4, getTagRect(context));
		}
		return tagDrawable1 == null ? null : tagDrawable1.getConstantState().newDrawable();
	}

	protected static Drawable getTagDrawable2(Context context) {
		if (tagDrawable2 == null) {
			tagDrawable2 = loadNinePatch(1, getTagRect(context));
		}
		return tagDrawable2 == null ? null : tagDrawable2.getConstantState().newDrawable();
	}
	
	protected static Drawable getTagDrawable3(Context context) {
		if (tagDrawable3 == null) {
			tagDrawable3 = loadNinePatch(3, getTagRect(context));
		}
		return tagDrawable3 == null ? null : tagDrawable3.getConstantState().newDrawable();
	}
	
	/**
	 * Fixed at first use. At density 3.0 this gives 18 px left and right and 6 px top and bottom.
	 */
	private static Rect getTagRect(Context context) {
		if (tagRect == null) {
			float density = ScreenHelper.getInstance(context).getMetrics().density;
			int stateSize = (int)(2 * density);
			int widthScale = (int)(6 * density);
			tagRect = new Rect(widthScale, stateSize, widthScale, stateSize);
		}
		return tagRect;
	}
	
	protected Drawable createDrawable(Context context) {
		return null;	// subclasses supply their own drawable
	}
	
	/**
	 * Precedence is drawableRes, then backgroundColor, then createDrawable. A null drawable leaves
	 * the view's background untouched.
	 */
	protected final void applyStyle(View v) {
		if (drawableRes != 0) {
			if (v instanceof CheckBox) {
				((CheckBox)v).setButtonDrawable(drawableRes);
			}
			else if (v instanceof ImageButton) {
				((ImageButton)v).setImageResource(drawableRes);
			}
			else {
				v.setBackgroundResource(drawableRes);
			}
			
		} else if (backgroundColor != 0) {
			v.setBackgroundColor(backgroundColor);
			
		} else {
			Context context = v.getContext();
			Drawable drawable = createDrawable(context);
			if (drawable != null) {					
				if (v instanceof CheckBox) {
					((CheckBox)v).setButtonDrawable(createDrawable(context));
				}else if (v instanceof ImageButton) {
					((ImageButton)v).setImageDrawable(createDrawable(context));
				} else {
					v.setBackgroundDrawable(createDrawable(context));
				}
			}			
		}
		
		if (v instanceof TextView) {
			TextView tv = (TextView)v;
			TnkStyle s = this;
			// Stops at the first style with a nonzero color, or at the root, whichever comes
			// first.
			for (; s.parent != null && s.textColor == 0; s = s.parent);
			tv.setTextColor(s.textColor);
			
			float scaleDensity = ScreenHelper.getInstance(v.getContext()).getMetrics().scaledDensity;
			s = this;
			// textSize is in scaled units: 16 at scaledDensity 2.0 becomes 32 px.
			for (; s.parent != null && s.textSize <= 0; s = s.parent);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (s.textSize * scaleDensity));
		}
	}
	
	/**
	 * This field order is the wire format. Subclasses append their own data after it.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(drawableRes);
		out.writeInt(backgroundColor);
		out.writeInt(textColor);
		out.writeInt(textSize);
	}
	
}
