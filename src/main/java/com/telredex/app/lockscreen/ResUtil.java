/*
 * Builds state-aware drawables and colors for pressed, selected and default looks. The selector
 * helpers and the builder produce lists where the first matching state set wins, so the empty
 * catch-all set goes last; the builder keeps entries in a list and only assembles the
 * StateListDrawable in create(). StateDrawable takes another route: it wraps one drawable in a
 * layer and tints it with a color filter while pressed, which makeClickReactionDrawable uses to
 * give any drawable a click reaction.
 */
package com.telredex.app.lockscreen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;

public class ResUtil {

	/**
	 * @param normal
	 * @param pressed
	 * @param selected
	 * @return 상태 붙은 drawable을 반환합니다.
	 */
	public static StateListDrawable createDrawableSelector(
			Drawable normal, Drawable pressed, Drawable selected) {
		// StateListDrawable picks the first entry whose states match, so pressed beats selected
		// when both hold, and the empty set, which matches anything, has to come last or it would
		// hide the others.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] { android.R.attr.state_selected }, selected);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
	/**
	 * @param context
	 * @param normalR
	 * @param pressedR
	 * @param selectedR
	 * @return 상태 붙은 drawable을 반환합니다.
	 */
	public static StateListDrawable createDrawableSelector(
			Context context, int normalR, int pressedR, int selectedR) {
		Resources res = context.getResources();
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed },
				res.getDrawable(pressedR));
		drawable.addState(new int[] { android.R.attr.state_selected },
				res.getDrawable(selectedR));
		drawable.addState(new int[] {}, res.getDrawable(normalR));
		return drawable;
	}

	/**
	 * @param context
	 * @param normal
	 * @param pressed
	 * @param selected
	 * @return 상태 붙은 색상 표현 멤버(색상 표현으로 구성)를 반환합니다.
	 */
	public static ColorStateList createColorSelector(Context context,
			int normal, int pressed, int selected) {
		Resources res = context.getResources();
		// states and colors are parallel arrays: index 0 pairs pressed with its color, 1 selected,
		// 2 the empty catch-all, in the same first-match order as the drawable selectors.
		int states[][] = {
				{ android.R.attr.state_pressed },
				{ android.R.attr.state_selected },
				{}
		};
		int colors[] = {
				res.getColor(pressed),
				res.getColor(selected),
				res.getColor(normal)
				};

		return new ColorStateList(states, colors);

	}

	public static Drawable makeClickReactionDrawable(Drawable drawable) {
		return makeClickReactionDrawable(drawable, 0x40e66e5a);
	}

	public static Drawable makeClickReactionDrawable(Drawable drawable,
			int extColor) {
		// Null input gives null rather than an empty wrapper.
		if (drawable == null)
			return null;
		Drawable[] layers = new Drawable[1];
		layers[0] = drawable;
		return new StateDrawable(layers, extColor);
	}

	public static class StateDrawable extends LayerDrawable {
		private int mExtColor;

		public StateDrawable(Drawable[] layers, int extColor) {
			super(layers);
			mExtColor = extColor;
		}

		@Override
		protected boolean onStateChange(int[] states) {
			// Each non-pressed state resets the filter with DST, which keeps the drawable's own
			// pixels. A pressed state anywhere in the array sets the SRC_ATOP tint, drawing
			// mExtColor only over opaque pixels, and returns true so the drawable is redrawn.
			for (int state : states) {
				if (state == android.R.attr.state_pressed) {
					super.setColorFilter(mExtColor, PorterDuff.Mode.SRC_ATOP);
					return true;
				} else {
					super.setColorFilter(0, PorterDuff.Mode.DST);
				}
			}
			return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			// Forced to true so the view passes state changes to onStateChange even when the
			// wrapped layer is not stateful.
			return true;
		}

	}

	public static class StateListDrawableBuilder {
		private Context mContext;
		private ArrayList<StateEntry> mSavedState = new ArrayList<StateEntry>();

		private class StateEntry {
			Drawable drawable;
			int[] states;

			public StateEntry(int[] states, Drawable drawable) {
				this.states = states;
				this.drawable = drawable;
			}
		}

		public StateListDrawableBuilder(Context context) {
			mContext = context;
		}

		public void addState(int[] states, Drawable drawable) {
			mSavedState.add(new StateEntry(states, drawable));
		}

		public void addState(int[] states, int drawableResId) {
			Drawable drawable = mContext.getResources().getDrawable(drawableResId);
			mSavedState.add(new StateEntry(states, drawable));
		}

		public StateListDrawable create() {
			StateListDrawable listDrawable = new StateListDrawable();
			Drawable defaultDrawable = null;

			for (StateEntry entry : mSavedState) {
				// Entries with an empty state array are held back as the fallback; if several are
				// added, the last one wins.
				if (entry.states.length == 0) {
					defaultDrawable = entry.drawable;
				} else {
					listDrawable.addState(entry.states, entry.drawable);
				}
			}
			// 마지막으로 추가해야된다.
			listDrawable.addState(new int[] {}, defaultDrawable);
			return listDrawable;
		}
	}
}
