/*
 * Robolectric tests of the recommended-themes tab, run against a local ThemeStoreServer. Before
 * each test the store is started and its URL is set in the system property built from ServerList's
 * prefix and the locker server type, then MainActivity is opened on the theme tab. After each test
 * the store stops and the property is cleared. Store answers and thumbnail loads arrive from other
 * threads, so idleUntil polls: it sleeps in real time and runs the main looper between checks.
 */
package com.telredex.app.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telredex.app.lockscreen.adapter.RecommendThemeAdapter;
import com.telredex.app.lockscreen.network.ServerList;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ServerType;
import com.telredex.packet.pts.ThemeItem;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.pts.ThemeStoreServer;

/** The recommended themes: MainActivity's tab asks the store (its stand-in on 127.0.0.1) through Request.request. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedThemesTest {
	private ThemeStoreServer store;
	private MainActivity main;

	@Before
	public void startStore() throws Exception {
		store = new ThemeStoreServer(0);
		System.setProperty(ServerList.PROPERTY_PREFIX + ServerType.PTS_LOCKER, store.getStoreUrl());
		Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", MainActivity.TAB_THEME);
		main = Robolectric.buildActivity(MainActivity.class, in).setup().get();
	}

	@After
	public void stopStore() {
		store.stop();
		System.clearProperty(ServerList.PROPERTY_PREFIX + ServerType.PTS_LOCKER);
	}

	/** Delivers posted work until done() holds (bounded: the answers come from other threads). */
	private static void idleUntil(BooleanSupplier done) throws Exception {
		// The loop runs at most 250 rounds of 20 ms, about five seconds. If done() never holds it
		// returns without failing and leaves the failure to the assertions that follow.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Opens the recommended tab as the user does and waits for the store's answer (or its failure). */
	private ListView openRecommendedTab() throws Exception {
		ListView list = main.findViewById(R.id.list);
		main.findViewById(R.id.tab_recommend).performClick();
		// Waiting for either rows or a toast lets the unreachable-store case end the wait too.
		idleUntil(() -> list.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
		assertTrue(list.getAdapter() instanceof RecommendThemeAdapter);
		return list;
	}

	private static String[] titles(ListAdapter adapter) {
		String[] titles = new String[adapter.getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((ThemeItem) adapter.getItem(i)).title;
		}
		return titles;
	}

	@Test
	public void theTabListsTheNewestNineThemesWithTitlesAndThumbnails() throws Exception {
		ListView list = openRecommendedTab();
		// The store returns these nine titles, in this order, for the listing.
		assertArrayEquals(new String[] { "Ocean Slide", "Autumn Leaves Slide", "Spring Garden", "Retro Clock",
				"Night Sky", "Candy Hearts", "Pixel Cat", "Snow Slide", "Metro Blue" }, titles(list.getAdapter()));

		idleUntil(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertEquals("Ocean Slide", ((TextView) row.findViewById(R.id.title)).getText().toString());
		ImageView thumbnail = row.findViewById(R.id.thumbnail);
		idleUntil(() -> thumbnail.getDrawable() != null);
		assertNotNull(thumbnail.getDrawable());
		String url = ((ThemeItem) list.getAdapter().getItem(0)).thumbUrl;
		assertEquals(store.getAddress() + "thumbs/blue.png", url);
		// The cached file is named by the URL's hashCode followed by ".0", inside the image
		// manager's cache directory.
		File cached = new File(ImageManager2.getInstance(main).getDefaultCachePath(), url.hashCode() + ".0");
		assertTrue(cached.isFile());
	}

	@Test
	public void aRowReboundToACachedThumbnailKeepsItWhenTheEarlierLoadEnds() throws Exception {
		ListView list = openRecommendedTab();
		ListAdapter adapter = list.getAdapter();
		Set<String> loaded = new HashSet<>();
		// Holds until every visible row has a thumbnail, and collects the URLs of those
		// thumbnails.
		idleUntil(() -> {
			loaded.clear();
			for (int i = 0; i < list.getChildCount(); i++) {
				if (((ImageView) list.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null)
					return false;
				loaded.add(((ThemeItem) adapter.getItem(i)).thumbUrl);
			}
			return !loaded.isEmpty();
		});
		// The index of the first theme whose thumbnail was not among those loaded, so its image
		// still has to come from the store.
		int other = 0;
		while (loaded.contains(((ThemeItem) adapter.getItem(other)).thumbUrl))
			other++;
		// the list reuses row 0 for a theme whose thumbnail is still to load, then for theme 0 again
		View row = list.getChildAt(0);
		ImageView thumbnail = row.findViewById(R.id.thumbnail);
		// Binding row 0 to that theme clears its thumbnail at once and starts a load.
		adapter.getView(other, row, list);
		assertNull(thumbnail.getDrawable());
		String url = ((ThemeItem) adapter.getItem(other)).thumbUrl;
		File cached = new File(ImageManager2.getInstance(main).getDefaultCachePath(), url.hashCode() + ".0");
		// Polls in real time, up to about five seconds, for the cache file; the looper is not run,
		// so the finished load stays queued.
		for (int i = 0; i < 250 && !cached.isFile(); i++)
			Thread.sleep(20);
		Thread.sleep(200);	// the load decodes its file and posts the result
		// Rebinding row 0 to theme 0 shows its cached thumbnail. Idling then delivers the earlier
		// load, which must not replace it.
		adapter.getView(0, row, list);
		Drawable shown = thumbnail.getDrawable();
		assertNotNull(shown);
		ShadowLooper.idleMainLooper();
		assertSame(shown, thumbnail.getDrawable());
	}

	@Test
	public void aSearchAnswersOnlyTheThemesWhoseTitleHoldsTheWord() throws Exception {
		// Asks the store directly through Request.request for a metro search. The handler keeps
		// msg.obj, which is read as an array of theme items.
		Request req = new Request(ServerType.PTS_LOCKER);
		req.params.put("request", Request.REQ_SEARCH_ITEM);
		req.params.put("keyword", "metro");
		final Object[] answer = new Object[1];
		Request.request(main, req, 1, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = msg.obj;
			}
		});
		idleUntil(() -> answer[0] != null);
		// Only the three titles containing metro come back, read through a new adapter.
		assertArrayEquals(new String[] { "Metro Blue", "Metro Gray", "Metro Green" },
				titles(new RecommendThemeAdapter(main, (ThemeItem[]) answer[0])));
	}

	@Test
	public void withTheStoreDownTheToastShowsAndTheListStaysEmpty() throws Exception {
		// With the store stopped before the tab opens, the request fails: the unreachable toast
		// shows and the adapter stays empty.
		store.stop();
		ListView list = openRecommendedTab();
		assertEquals(main.getString(R.string.store_not_reachable), ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
	}
}
