/*
 * Styles ad views through a tree of style objects, each holding a drawable resource, a background
 * color, a text color and a text size, with nested styles linked to their container through
 * parent. applyStyle picks a view's background from the first of drawableRes, backgroundColor or a
 * subclass-built drawable. For text views it then takes color and size from the nearest style up
 * the parent chain that sets them. Built-in drawables are decoded from ResourceProvider bytes and
 * kept in static caches shared by every style. Composite styles write themselves to a Parcel field
 * by field and child by child, and their Parcel constructors must read back in exactly that order,
 * relinking each child's parent since parent is never written.
 */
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
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TnkStyle {

	// Predefined styles
	public static AdWallStyle adWallStyle = new AdWallStyle();
	public static FeaturedStyle featuredStyle = new FeaturedStyle();
	public static CpcAdStyle cpcAdStyle = new CpcAdStyle();
		
	// style containment
	public TnkStyle parent = null;
	
	/**
	 * Zero in any of these four means unset: applyStyle then falls through to the next background
	 * source, and the text loops climb to the parent.
	 */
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
	 * The byte argument is ignored; it only tells this overload apart from the private no-argument
	 * constructor.
	 */
	TnkStyle(byte marker) {
		this();
	}
	
	/**
	 * Reads the four fields in the order writeToParcel writes them; parent stays null here and the
	 * enclosing style's Parcel constructor sets it.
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
	
	/**
	 * The empty state set matches any view state, so getButtonDrawable adds it last as the
	 * fallback.
	 */
	private static final int[] emptyState = {
	};
	
	/**
	 * Lazily built padding rects and drawables shared by every style in the process; the rects
	 * keep the density of whichever context first asked for them.
	 */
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
	 * Decoded bitmaps keyed by the resource number as a string, shared by loadNinePatch and
	 * getIconDrawable, so key "10" serves both.
	 */
	private static Map<String, Bitmap> bitmapCache = new HashMap<>();

	/**
	 * Decodes resource 5 once and hands every caller the same BitmapDrawable instance.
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
	 * Each call returns a new NinePatchDrawable over the cached bitmap, built with the bitmap's
	 * own nine-patch chunk and the given padding; returns null when the provider has no bytes for
	 * type.
	 */
	private static Drawable loadNinePatch(int type, Rect padding) {
		Bitmap b = bitmapCache.get(String.valueOf(type));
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
	
	/**
	 * Uses the same cache as loadNinePatch but wraps the bitmap as a plain BitmapDrawable, so no
	 * nine-patch stretching applies; returns null when no bytes are available.
	 */
	public static Drawable getIconDrawable() {
		Bitmap b = bitmapCache.get("10");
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
	 * The padding rect is computed on the first call only: at density 2 it is 34 px left and right
	 * and 28 px top and bottom, and at density 1.5 the int cast truncates 25.5 to 25 while 21
	 * stays 21.
	 */
	protected static Drawable getButtonDrawable(Context context) {
		if (stateRect == null) {
			float density = ScreenHelper.getInstance(context).getMetrics().density;
			int verticalPadding = (int)(14 * density);
			int horizontalPadding = (int)(17 * density);
			stateRect = new Rect(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		}
		
		// A StateListDrawable uses the first state set that matches, so pressed and focused must
		// precede the empty set, which matches everything; each call builds a new selector with
		// new nine-patches.
		StateListDrawable selector = new StateListDrawable();
		selector.addState(pressedState, loadNinePatch(7, stateRect));
		selector.addState(focusedState, loadNinePatch(7, stateRect));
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
	 * Shared by the four tag drawables; at density 3 it gives 18 px left and right and 6 px top
	 * and bottom.
	 */
	private static Rect getTagRect(Context context) {
		if (tagRect == null) {
			float density = ScreenHelper.getInstance(context).getMetrics().density;
			int verticalPadding = (int)(2 * density);
			int horizontalPadding = (int)(6 * density);
			tagRect = new Rect(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		}
		return tagRect;
	}
	
	/**
	 * Returning null makes applyStyle leave the view's background untouched when neither
	 * drawableRes nor backgroundColor is set.
	 */
	protected Drawable createDrawable(Context context) {
		return null;	// subclasses supply their own drawable
	}
	
	/**
	 * Only this style's own drawableRes and backgroundColor are checked, never the parent's; a
	 * CheckBox receives the drawable as its button and an ImageButton as its image, every other
	 * view as its background.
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
			// The first createDrawable result only decides whether anything is set; each branch
			// calls createDrawable again, so the view receives a separate drawable.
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
			// Stops at the first style with a non-zero color or at the root; for example an
			// AdWallStyle header with textColor 0 takes black 0xff000000 from the AdWallStyle.
			for (; s.parent != null && s.textColor == 0; s = s.parent);
			tv.setTextColor(s.textColor);
			
			// textSize counts as scaled units: it is multiplied by scaledDensity and set in
			// pixels, so a header size of 16 at scaledDensity 2 becomes 32 px.
			float scaleDensity = ScreenHelper.getInstance(v.getContext()).getMetrics().scaledDensity;
			s = this;
			// Unlike the color walk, this skips sizes of zero or below.
			for (; s.parent != null && s.textSize <= 0; s = s.parent);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (s.textSize * scaleDensity));
		}
	}
	
	/**
	 * Writes only these four ints; subclasses append their own fields and children after calling
	 * this, and their Parcel constructors read them back in the same sequence.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(drawableRes);
		out.writeInt(backgroundColor);
		out.writeInt(textColor);
		out.writeInt(textSize);
	}
	
	/**
	 * Root of the ad wall tree: its black text color is the fallback for header, items, dialog and
	 * footer when they leave color at 0; background color is not inherited.
	 */
	public static class AdWallStyle extends TnkStyle implements Parcelable {
		public HeaderStyle headerStyle = null;
		public ItemStyle itemStyle = null;
		public ItemStyle altItemStyle = null;
		public DialogStyle dialogStyle = null;
		public TnkStyle footerStyle = null;
		
		public int margin;
		public int spacing;

		public AdWallStyle() {
			super((byte) 0);
			textColor = 0xff000000;	// black
			headerStyle = new HeaderStyle();
			headerStyle.parent = this;
			headerStyle.textSize = 16;
			itemStyle = new ItemStyle();
			itemStyle.parent = this;
			// Overrides the ItemStyle default title size of 16 for regular rows; altItemStyle
			// keeps 16.
			itemStyle.titleStyle.textSize = 14;
			altItemStyle = new ItemStyle();
			altItemStyle.parent = this;
			dialogStyle = new DialogStyle();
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
		 * Reads in writeToParcel's order: own fields, header, item, alternate item, dialog,
		 * footer, then margin and spacing.
		 */
		public AdWallStyle(Parcel in) {
			super(in, (byte) 0);
			headerStyle = new HeaderStyle(in);
			headerStyle.parent = this;
			itemStyle = new ItemStyle(in);
			itemStyle.parent = this;
			altItemStyle = new ItemStyle(in);
			altItemStyle.parent = this;
			dialogStyle = new DialogStyle(in);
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
				// The rebuilt tree gets fresh child objects whose parent links point into it.
				return new AdWallStyle(in);
			}

			@Override
			public Object[] newArray(int size) {
				return null;
			}
		};
	}

	public static class BodyStyle extends TnkStyle {
		public BodyStyle() {
			super((byte) 0);
		}

		public BodyStyle(Parcel in) {
			super(in, (byte) 0);
		}
	}

	/**
	 * Root of the CPC ad tree with white fallback text; the Parcel layout is own fields, header,
	 * item, body, bottom, then padding and spacing.
	 */
	public static class CpcAdStyle extends TnkStyle implements Parcelable {
		public CpcHeaderStyle headerStyle = null;
		public ItemStyle itemStyle = null;
		public CpcBodyStyle bodyStyle = null;
		public CpcBottomStyle bottomStyle = null;
		
		public int padding;
		public int spacing;

		public CpcAdStyle() {
			super((byte) 0);
			textColor = 0xffffffff;	// white
			headerStyle = new CpcHeaderStyle();
			headerStyle.textColor = 0xffffffff;	// white
			headerStyle.textSize = 16;
			headerStyle.parent = this;
			itemStyle = new ItemStyle();
			itemStyle.parent = this;
			bodyStyle = new CpcBodyStyle();
			bodyStyle.parent = this;
			bottomStyle = new CpcBottomStyle();
			bottomStyle.textColor = 0xffffffff;	// white
			bottomStyle.textSize = 10;
			bottomStyle.parent = this;
			padding = 0;
			spacing = 0;
			backgroundColor = 0xffeaeaea;	// light gray
		}
		
		public CpcAdStyle(Parcel in) {
			super(in, (byte) 0);
			headerStyle = new CpcHeaderStyle(in);
			headerStyle.parent = this;
			itemStyle = new ItemStyle(in);
			itemStyle.parent = this;
			bodyStyle = new CpcBodyStyle(in);
			bodyStyle.parent = this;
			bottomStyle = new CpcBottomStyle(in);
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
				return new CpcAdStyle(in);
			}

			@Override
			public Object[] newArray(int size) {
				return null;
			}
		};
	}

	public static class CpcBodyStyle extends TnkStyle {
		public CpcBodyStyle() {
			super((byte) 0);
		}

		public CpcBodyStyle(Parcel in) {
			super(in, (byte) 0);
		}
	}

	public static class CpcBottomStyle extends TnkStyle {
		public TnkStyle countStyle = null;
		public TnkStyle titleStyle = null;
		public TnkStyle actionStyle = null;
		public TnkStyle extraStyle = null;
		
		public CpcBottomStyle() {
			super((byte) 0);
			countStyle = new TnkStyle((byte) 0);
			countStyle.parent = this;
			countStyle.textSize = 12;
			countStyle.textColor = 0xff606060;	// dark gray
			titleStyle = new TnkStyle((byte) 0);
			titleStyle.textSize = 16;
			titleStyle.textColor = 0xff000000;	// black
			titleStyle.parent = this;
			actionStyle = new TnkStyle((byte) 0);
			actionStyle.textSize = 16;
			actionStyle.textColor = 0xffffffff;	// white
			actionStyle.parent = this;
			// extraStyle sets neither color nor size, so under cpcAdStyle it takes white text and
			// size 10 from the bottom style, while titleStyle keeps its own black.
			extraStyle = new TnkStyle((byte) 0);
			extraStyle.parent = this;
		}
		
		public CpcBottomStyle(Parcel in) {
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
			// Views styled with this, when neither drawableRes nor backgroundColor is set, get
			// their drawable from DrawableProvider.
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

	public static class CpcHeaderStyle extends TnkStyle {
		public CpcHeaderStyle() {
			super((byte) 0);
		}

		public CpcHeaderStyle(Parcel in) {
			super(in, (byte) 0);
		}
	}

	public static class DetailStyle extends TnkStyle {
		public DetailStyle() {
			super((byte) 0);
		}

		public DetailStyle(Parcel in) {
			super(in, (byte) 0);
		}
	}

	public static class DialogStyle extends TnkStyle {
		public ItemStyle titleStyle = null;
		public BodyStyle bodyStyle = null;
		public TnkStyle buttonStyle = null;
		public TnkStyle cancelStyle = null;
		public TnkStyle confirmStyle = null;
		public DetailStyle detailStyle = null;
		
		public DialogStyle() {
			super((byte) 0);
			backgroundColor = 0xffececec;	// light gray
			// The title is an ItemStyle, and its black backgroundColor is chosen by applyStyle
			// before ItemStyle's selector drawable is ever built.
			titleStyle = new ItemStyle();
			titleStyle.backgroundColor = 0xff000000;	// black
			titleStyle.titleStyle.textColor = 0xffffffff;	// white
			titleStyle.subtitleStyle.textColor = 0xffb8b8b8;	// lightgray
			titleStyle.priceStyle.textColor = 0xffff871c;	// orange
			titleStyle.parent = this;
			bodyStyle = new BodyStyle();
			bodyStyle.parent = this;
			// The button and cancel styles leave color at 0, and so does the dialog, so within an
			// AdWallStyle their text color walk reaches the wall's black.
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
			detailStyle = new DetailStyle();
			detailStyle.parent = this;
			detailStyle.textSize = 14;
		}
		
		public DialogStyle(Parcel in) {
			super(in, (byte) 0);
			titleStyle = new ItemStyle(in);
			titleStyle.parent = this;
			bodyStyle = new BodyStyle(in);
			bodyStyle.parent = this;
			buttonStyle = new TnkStyle(in, (byte) 0);
			buttonStyle.parent = this;
			cancelStyle = new TnkStyle(in, (byte) 0);
			cancelStyle.parent = this;
			confirmStyle = new TnkStyle(in, (byte) 0);
			confirmStyle.parent = this;
			detailStyle = new DetailStyle(in);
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

	/**
	 * Has no Parcel constructor and does not implement Parcelable, unlike AdWallStyle and
	 * CpcAdStyle.
	 */
	public static class FeaturedStyle extends TnkStyle {
		public FeaturedStyle() {
			super((byte) 0);
		}
	}

	public static class HeaderStyle extends TnkStyle {
		public HeaderStyle() {
			super((byte) 0);
		}

		public HeaderStyle(Parcel in) {
			super(in, (byte) 0);
		}
	}

	public static class ItemStyle extends TnkStyle {
		public TnkStyle titleStyle = null;
		public TnkStyle subtitleStyle = null;
		public TnkStyle priceStyle = null;
		public TagStyle tagStyle = null;
		public int spacing;
		public int dividerHeight;
		public int dividerWidth;
		/**
		 * Used only by applyRowStyle for odd rows; a non-zero resource wins over the color.
		 */
		public int oddBackgroundRes;
		public int oddBackgroundColor;
		
		public ItemStyle() {
			super((byte) 0);
			titleStyle = new TnkStyle((byte) 0);
			titleStyle.parent = this;
			titleStyle.textSize = 16;
			titleStyle.textColor = 0xff000000;	// black
			subtitleStyle = new TnkStyle((byte) 0);
			subtitleStyle.parent = this;
			subtitleStyle.textSize = 10;
			subtitleStyle.textColor = 0xff7c7c7c;	// gray
			priceStyle = new TnkStyle((byte) 0);
			priceStyle.parent = this;
			priceStyle.textSize = 12;
			priceStyle.textColor = 0xffff871c;	// orange
			tagStyle = new TagStyle();
			tagStyle.parent = this;
			tagStyle.textSize = 10;
			spacing = 0;
			dividerHeight = 0;
			dividerWidth = 0;
			oddBackgroundRes = 0;
			oddBackgroundColor = 0;
		}
		
		public ItemStyle(Parcel in) {
			super(in, (byte) 0);
			titleStyle = new TnkStyle(in, (byte) 0);
			titleStyle.parent = this;
			subtitleStyle = new TnkStyle(in, (byte) 0);
			subtitleStyle.parent = this;
			priceStyle = new TnkStyle(in, (byte) 0);
			priceStyle.parent = this;
			tagStyle = new TagStyle(in);
			tagStyle.parent = this;
			spacing = in.readInt();
			dividerHeight = in.readInt();
			dividerWidth = in.readInt();
			oddBackgroundRes = in.readInt();
			oddBackgroundColor = in.readInt();
		}
					
		@Override
		protected final Drawable createDrawable(Context context) {
			// Rows with no drawableRes or backgroundColor get the pressed and focused selector
			// from getButtonDrawable.
			return getButtonDrawable(context);
		} 
		
		/**
		 * Odd rows such as 1 or 3 (and -1, since Java's remainder keeps the sign) with an odd
		 * background set get only that background, skipping applyStyle, so their text color and
		 * size are not applied here; every other row goes through applyStyle.
		 */
		protected final void applyRowStyle(View v, int rowIndex) {
			if (((rowIndex % 2) != 0) && ((oddBackgroundRes != 0) || (oddBackgroundColor != 0))) {
				if (oddBackgroundRes != 0) {
					v.setBackgroundResource(oddBackgroundRes);
					
				} else if (oddBackgroundColor != 0) {
					v.setBackgroundColor(oddBackgroundColor);
				}
			}
			else
			{
				super.applyStyle(v);
			}
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, 0);
			titleStyle.writeToParcel(out, 0);
			subtitleStyle.writeToParcel(out, 0);
			priceStyle.writeToParcel(out, 0);
			tagStyle.writeToParcel(out, 0);
			out.writeInt(spacing);
			out.writeInt(dividerHeight);
			out.writeInt(dividerWidth);
			out.writeInt(oddBackgroundRes);
			out.writeInt(oddBackgroundColor);
		}
	}

	public static class TagBoxStyle extends TnkStyle  {
		/**
		 * Picks which shared tag drawable createDrawable returns.
		 */
		int tagType = 0;
		
		public TagBoxStyle(int type) {
			super((byte) 0);
			tagType = type;
		}
		
		public TagBoxStyle(Parcel in) {
			super(in, (byte) 0);
			// tagType follows the four base fields, matching writeToParcel.
			tagType = in.readInt();
		}
		
		@Override
		protected final Drawable createDrawable(Context context) {
			Drawable d = null;
			// tagType 0 to 3 selects one of the shared tag drawables; any other value leaves d
			// null, so applyStyle keeps the background when no resource or color is set.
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

	public static class TagStyle extends TnkStyle {
		public TagBoxStyle firstTagBox = null;
		public TagBoxStyle secondTagBox = null;
		public TagBoxStyle thirdTagBox = null;
		public TagBoxStyle fourthTagBox = null;
		
		/**
		 * Each box gets its own tagType and sets its own white color and size 10, so by default
		 * none of them falls back to the tag or item style for text.
		 */
		public TagStyle() {
			super((byte) 0);
			firstTagBox = new TagBoxStyle(0);
			firstTagBox.parent = this;
			firstTagBox.textColor = 0xffffffff;	// white
			firstTagBox.textSize = 10;
			secondTagBox = new TagBoxStyle(1);
			secondTagBox.parent = this;
			secondTagBox.textColor = 0xffffffff;	// white
			secondTagBox.textSize = 10;
			thirdTagBox = new TagBoxStyle(2);
			thirdTagBox.parent = this;
			thirdTagBox.textColor = 0xffffffff;	// white
			thirdTagBox.textSize = 10;
			fourthTagBox = new TagBoxStyle(3);
			fourthTagBox.parent = this;
			fourthTagBox.textColor = 0xffffffff;	// white
			fourthTagBox.textSize = 10;
		}
		
		/**
		 * Reads the four boxes in the order writeToParcel writes them, each with its tagType, then
		 * relinks their parents.
		 */
		public TagStyle(Parcel in) {
			super(in, (byte) 0);
			firstTagBox = new TagBoxStyle(in);
			firstTagBox.parent = this;
			secondTagBox = new TagBoxStyle(in);
			secondTagBox.parent = this;
			thirdTagBox = new TagBoxStyle(in);
			thirdTagBox.parent = this;
			fourthTagBox = new TagBoxStyle(in);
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
}
