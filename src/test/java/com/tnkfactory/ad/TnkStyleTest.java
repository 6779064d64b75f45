/*
 * Robolectric tests of the ad style tree. Styles nest, and a zero colour or text size falls back
 * to the nearest parent that sets one. Each style also survives a Parcel round trip intact. number
 * and compare walk the same fields by reflection and skip statics and the parent back-link: number
 * gives each int its own value, and compare checks every int and that each nested copy's parent is
 * the copy holding it. Other tests check the item selector's three states and that the first tag
 * box gives each view its own background.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TnkStyleTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void zeroColourAndSizeResolveThroughParents() {
		// Sizes are in sp, so the expected pixels are the size times scaledDensity: 17 at a
		// density of 1.0 is 17 pixels.
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		TextView view = new TextView(context);
		// dialog button: own size 17, colour 0 -> dialog (0) -> ad wall's black
		TnkStyle.adWallStyle.dialogStyle.buttonStyle.applyStyle(view);
		assertEquals(0xff000000, view.getCurrentTextColor());
		assertEquals(17 * scaled, view.getTextSize(), 0.01f);
		// CPC bottom's extra: colour and size 0 -> the bottom bar's white and 10
		TnkStyle.cpcAdStyle.bottomStyle.extraStyle.applyStyle(view);
		assertEquals(0xffffffff, view.getCurrentTextColor());
		assertEquals(10 * scaled, view.getTextSize(), 0.01f);
	}

	@Test
	public void parcelRoundTripKeepsEveryField() throws Exception {
		for (TnkStyle style : new TnkStyle[] { new TnkStyle.AdWallStyle(), new TnkStyle.CpcAdStyle() }) {
			// Counting starts at 1, so every numbered field is non-zero.
			number(style, new int[] { 1 });
			Parcel parcel = Parcel.obtain();
			((android.os.Parcelable) style).writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Object copy = ((android.os.Parcelable.Creator<?>) style.getClass().getField("CREATOR").get(null))
					.createFromParcel(parcel);
			// Reading must consume exactly what writing produced.
			assertEquals(parcel.dataSize(), parcel.dataPosition());
			parcel.recycle();
			compare(style, (TnkStyle) copy);
		}
	}

	/** Gives every int field of the tree its own value, so that a swapped or lost field shows. */
	private static void number(TnkStyle style, int[] next) throws Exception {
		// Walks the class and each superclass up to Object, so inherited fields are numbered too.
		for (Class<?> c = style.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// parent points back up the tree, so following it would recurse without end.
				if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("parent")) {
					continue;
				}
				f.setAccessible(true);
				if (f.getType() == int.class) {
					// next is a one-element array, so the counter carries across recursive calls.
					f.setInt(style, next[0]++);
				} else if (f.get(style) instanceof TnkStyle) {
					number((TnkStyle) f.get(style), next);
				}
			}
		}
	}

	private static void compare(TnkStyle expected, TnkStyle actual) throws Exception {
		assertSame(expected.getClass(), actual.getClass());
		for (Class<?> c = expected.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("parent")) {
					continue;
				}
				f.setAccessible(true);
				if (f.getType() == int.class) {
					assertEquals(c.getSimpleName() + "." + f.getName(), f.getInt(expected), f.getInt(actual));
				} else if (f.get(expected) instanceof TnkStyle) {
					// A nested copy must point back to the copy holding it as its parent, not to
					// the original.
					assertSame(actual, ((TnkStyle) f.get(actual)).parent);
					compare((TnkStyle) f.get(expected), (TnkStyle) f.get(actual));
				}
			}
		}
	}

	@Test
	public void itemButtonSelectorHoldsPressedFocusedAndTheRest() {
		View view = new View(context);
		TnkStyle.adWallStyle.itemStyle.applyStyle(view);
		StateListDrawable selector = (StateListDrawable) view.getBackground();
		// The order matters: pressed first, then focused, then the empty set that matches any
		// state.
		assertEquals(3, selector.getStateCount());
		assertArrayEquals(new int[] { android.R.attr.state_pressed }, selector.getStateSet(0));
		assertArrayEquals(new int[] { android.R.attr.state_focused }, selector.getStateSet(1));
		assertArrayEquals(new int[0], selector.getStateSet(2));
		for (int i = 0; i < 3; i++) {
			assertTrue(selector.getStateDrawable(i) instanceof NinePatchDrawable);
		}
		// Pressed and default use different images.
		assertNotEquals(selector.getStateDrawable(0).getConstantState(), selector.getStateDrawable(2).getConstantState());
		assertNotNull(TnkStyle.getIconDrawable());
	}

	@Test
	public void tagBoxGivesEachViewItsOwnDrawable() {
		TextView first = new TextView(context), second = new TextView(context);
		TnkStyle.adWallStyle.itemStyle.tagStyle.firstTagBox.applyStyle(first);
		TnkStyle.adWallStyle.itemStyle.tagStyle.firstTagBox.applyStyle(second);
		// A drawable shared between views could hold only one of them as its callback, so each
		// view gets its own.
		assertNotSame(first.getBackground(), second.getBackground());
		assertSame(first, first.getBackground().getCallback());
	}
}
