/*
 * Checks IconManager's listing and deletion of icon theme folders on mounted storage, and the
 * state order of ResUtil's drawable and colour selectors.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconManagerResUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void iconManagerListsThemeFoldersSortedAndDeletesATree() throws Exception {
		// Storage is marked mounted so IconManager can use its folders under BASE_PATH.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IconManager manager = new IconManager(context);
		assertTrue(manager.getIconPacketList().isEmpty());	// makes the folders
		File icons = new File(IconManager.BASE_PATH + IconManager.ROOT_PATH + "/" + IconManager.ICON_PATH);
		// Two folders and one loose file; only the folders should be listed.
		assertTrue(new File(icons, "blue/sub").mkdirs());
		assertTrue(new File(icons, "amber").mkdir());
		assertTrue(new File(icons, "blue/sub/icon_preview.ic").createNewFile());
		assertTrue(new File(icons, "a-file.ic").createNewFile());

		Vector<IconManager.IconPacket> list = manager.getIconPacketList();
		// Sorted by name, amber comes first; blue's preview paths point at the folder itself, not
		// at the sub folder where the file lies.
		assertEquals(2, list.size());
		assertEquals(new File(icons, "amber").toString(), list.get(0).path);
		assertEquals(new File(icons, "blue") + "/icon_preview.ic", list.get(1).imagePreviewPath);
		assertEquals(new File(icons, "blue") + "/back_preview.ic", list.get(1).backgroundPreviewPath);

		// Deletion removes the whole tree, file and sub folder included; a second call on the gone
		// path returns false.
		assertTrue(manager.deleteTheme(list.get(1).path));
		assertFalse(new File(icons, "blue").exists());
		assertFalse(manager.deleteTheme(list.get(1).path));

		manager.setCurrentPath(new File(icons, "blue").toString());	// just deleted: nothing to list
		assertTrue(manager.getIconPacketList().isEmpty());
	}

	@Test
	public void selectorsAnswerPressedBeforeSelected() {
		Drawable normal = new ColorDrawable(1), pressed = new ColorDrawable(2), selected = new ColorDrawable(3);
		StateListDrawable drawable = ResUtil.createDrawableSelector(normal, pressed, selected);
		// With pressed and selected both set, the pressed entry answers, so pressed is matched
		// before selected.
		int[] both = { android.R.attr.state_selected, android.R.attr.state_pressed };
		drawable.setState(both);
		assertSame(pressed, drawable.getCurrent());
		drawable.setState(new int[] { android.R.attr.state_selected });
		assertSame(selected, drawable.getCurrent());
		drawable.setState(new int[0]);
		assertSame(normal, drawable.getCurrent());

		ColorStateList colors = ResUtil.createColorSelector(context, android.R.color.white, android.R.color.black,
				android.R.color.darker_gray);
		// Pressed gives black, selected gives darker_gray, and no state gives the white default.
		assertEquals(0xff000000, colors.getColorForState(both, 0));
		assertEquals(context.getColor(android.R.color.darker_gray), colors.getColorForState(new int[] { android.R.attr.state_selected }, 0));
		assertEquals(0xffffffff, colors.getDefaultColor());
	}
}
