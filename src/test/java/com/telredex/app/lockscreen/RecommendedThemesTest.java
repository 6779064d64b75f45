package com.telredex.app.lockscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.app.lockscreen.adapter.RecommendThemeAdapter;
import com.telredex.app.lockscreen.network.ServerList;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ServerType;
import com.telredex.packet.pts.ThemeItem;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.pts.ThemeStoreServer;

/** The recommended themes: Request.request to the store (its stand-in on 127.0.0.1), the list, the thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedThemesTest {
	private static final int WHAT = 7;
	private ThemeStoreServer store;
	private Activity activity;

	@Before
	public void startStore() throws Exception {
		store = new ThemeStoreServer(0);
		System.setProperty(ServerList.PROPERTY_PREFIX + ServerType.PTS_LOCKER, store.getStoreUrl());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopStore() {
		store.stop();
		System.clearProperty(ServerList.PROPERTY_PREFIX + ServerType.PTS_LOCKER);
	}

	/** Sends the request as the app does and waits for the answer the handler receives. */
	private Message ask(String name, String keyword) throws Exception {
		Request req = new Request(ServerType.PTS_LOCKER);
		req.params.put("req", name);
		if (keyword != null) {
			req.params.put("keyword", keyword);
		}
		final Message[] answer = new Message[1];
		Request.request(activity, req, WHAT, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer[0] = Message.obtain(msg);
			}
		});
		for (int i = 0; i < 250 && answer[0] == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(WHAT, answer[0].what);
		return answer[0];
	}

	private static String[] titles(RecommendThemeAdapter adapter) {
		String[] titles = new String[adapter.getCount()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((ThemeItem) adapter.getItem(i)).title;
		}
		return titles;
	}

	@Test
	public void theNewestNineThemesAreListedWithTitlesAndThumbnails() throws Exception {
		RecommendThemeAdapter adapter = new RecommendThemeAdapter(activity,
				(ThemeItem[]) ask(Request.REQ_ITEM_LIST_RECENT, null).obj);
		assertArrayEquals(new String[] { "Ocean Slide", "Autumn Leaves Slide", "Spring Garden", "Retro Clock",
				"Night Sky", "Candy Hearts", "Pixel Cat", "Snow Slide", "Metro Blue" }, titles(adapter));

		View row = adapter.getView(0, null, null);
		assertEquals("Ocean Slide", ((TextView) row.findViewById(R.id.title)).getText().toString());
		ImageView thumbnail = row.findViewById(R.id.thumbnail);
		Drawable shown = null;
		for (int i = 0; i < 250 && shown == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			shown = thumbnail.getDrawable();
		}
		assertNotNull(shown);
		String url = ((ThemeItem) adapter.getItem(0)).thumbUrl;
		assertEquals(store.getAddress() + "thumbs/blue.png", url);
		File cached = new File(ImageManager2.getInstance(activity).getDefaultCachePath(), url.hashCode() + ".0");
		assertTrue(cached.isFile());
	}

	@Test
	public void aSearchAnswersOnlyTheThemesWhoseTitleHoldsTheWord() throws Exception {
		ThemeItem[] found = (ThemeItem[]) ask(Request.REQ_SEARCH_ITEM, "metro").obj;
		assertArrayEquals(new String[] { "Metro Blue", "Metro Gray", "Metro Green" },
				titles(new RecommendThemeAdapter(activity, found)));
	}

	@Test
	public void withTheStoreDownTheToastShowsAndTheListStaysEmpty() throws Exception {
		store.stop();
		Message answer = ask(Request.REQ_ITEM_LIST_RECENT, null);
		assertNull(answer.obj);
		assertEquals(0, new RecommendThemeAdapter(activity, null).getCount());
		assertEquals(activity.getString(R.string.store_not_reachable), ShadowToast.getTextOfLatestToast());
	}
}
