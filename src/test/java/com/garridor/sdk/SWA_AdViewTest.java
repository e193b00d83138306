/*
 * Runs the banner inside the practice screen against a StandIn server and checks its whole cycle:
 * fetching the ad list from /notify and saving it with its icons, alternating the default view and
 * each ad on a timer, acting on a tap by adtype, reporting shown counts of stale saved ads,
 * switching art for landscape, and fetching again with a location. Background fetches and click
 * reports wait on a paused executor until fetched() runs them; timed rotation is driven by
 * advancing the main looper's clock.
 */
package com.garridor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.elranor.CharacterClassicJLPT5.CharacterClassic;
import com.elranor.CharacterClassicJLPT5.CharacterClassicTest;
import com.elranor.CharacterClassicJLPT5.R;
import com.garridor.app.AdPageActivity;

import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIn;

/** Native graphics: Robolectric marks windows visible only then, and the banner rotates while visible. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SWA_AdViewTest {
	StandIn server;
	CharacterClassic activity;
	SWA_AdView banner;
	PausedExecutorService background;

	@Before
	public void serve() throws Exception {
		server = StandIn.start(1);
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stop() {
		server.stop();
		// portrait is static, so a landscape test would otherwise leak into later tests in the
		// same JVM.
		SWA_AdView.portrait = true;
	}

	void addAds() throws Exception {
		// Three ads with adtype "0", "1" and "2"; icon versions 2, 0 and 1 give icon file names
		// 11_2, 12_0 and 13_1.
		server.addAd(11, 2, 6, "A title longer than sixteen", "A phrase longer than nineteen", "long phrase", "0", "");
		server.addAd(12, 0, 25, "Call us", "today", "today", "1", "0101234567");
		server.addAd(13, 1, 42, "Visit", "the web", "the web", "2", "http://shop.example/page");
	}

	/** Starts the app and waits for the banner's fetch to end. */
	void launch() throws Exception {
		activity = CharacterClassicTest.launch();
		// The banner is the swa_ad view of the launched screen's layout.
		banner = (SWA_AdView) activity.findViewById(R.id.swa_ad);
		fetched();
	}

	/** Runs what the banner left to a background thread: the fetch, the click reports. */
	void fetched() throws Exception {
		background.runAll();
		ShadowLooper.idleMainLooper();
	}

	/** Saves one ad, fetched 4 hours ago and shown twice since. */
	static void saveStaleAd() throws Exception {
		// The fetch time is 4 × 3600 × 1000 = 14,400,000 ms before now, written as a long.
		SWA_AdData old = new SWA_AdData(21, 0, 1, "old", "old", "old", "2", "http://old.example",
				System.currentTimeMillis() - 4 * 3600 * 1000L);
		old.increaseShownCount();
		// Two increments give the shown count 2, later reported as "21=2".
		old.increaseShownCount();
		// Java serialization into the app's private file under the banner's own file name; this
		// must run before launch so the banner reads it at start.
		try (ObjectOutputStream out = new ObjectOutputStream(RuntimeEnvironment.getApplication()
				.openFileOutput(SWA_AdView.AD_FILE_NAME, Context.MODE_PRIVATE))) {
			out.writeObject(new SWA_AdData[] {old});
		}
	}

	static void advance(long ms) {
		// Moves the main looper's clock forward and runs every task that falls due within ms.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	static List<String> heard() {
		// The banner's results are read from log lines under the "test" tag.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("test");
		return logs.stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList());
	}

	static int width(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/** Back to the default view at the reload interval, then on to the next ad. */
	static void nextAd() {
		advance(10000);
		advance(1500);
	}

	void tap() {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, straight to onTouchEvent: the banner acts on the press.
		banner.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void fetchSavesTheListAndTheIcons() throws Exception {
		addAds();
		launch();
		assertTrue(server.requests("GET /notify@").get(0).contains("&appKey=jlpt5&"));
		SWA_AdData[] saved = banner.readAdDataArray();
		// The saved list keeps the server's order, so index 1 is ad 12.
		assertEquals(3, saved.length);
		assertEquals("Call us", saved[1].getTitle());
		assertTrue(new HashSet<>(Arrays.asList(saved)).contains(banner.mAdDataArray[1]));
		File cache = activity.getCacheDir();
		assertTrue(new File(cache, "11_2").length() > 0);
		assertTrue(new File(cache, "13_1").length() > 0);
		// Ad 12 has icon version 0 and gets no cached icon, unlike the other two.
		assertFalse(new File(cache, "12_0").exists());
	}

	@Test
	public void showAlternatesTheDefaultViewAndEachAd() throws Exception {
		addAds();
		launch();
		assertEquals(0, banner.mFlipperView.getDisplayedChild());
		advance(1000);
		assertEquals(1, banner.mFlipperView.getDisplayedChild());
		// Titles are cut to 16 characters and phrases to 19: "A title longer than sixteen" becomes
		// "A title longer t".
		assertEquals("A title longer t", banner.mTitleView.getText().toString());
		assertEquals("A phrase longer tha", banner.mPhraseView.getText().toString());
		// 70 is the width of the icon StandIn serves.
		assertEquals(70, width(banner.mImageAdIcon));
		assertEquals(50, width(banner.mImageAdClass));
		assertEquals(480, width(banner.mBoardView));
		assertTrue(heard().contains("OK"));
		// After 10000 ms the default view returns, and 1500 ms later the next ad, ad 12, appears.
		advance(10000);
		assertEquals(0, banner.mFlipperView.getDisplayedChild());
		advance(1500);
		assertEquals(1, banner.mFlipperView.getDisplayedChild());
		assertEquals("Call us", banner.mTitleView.getText().toString());
	}

	@Test
	public void noAdsIsReportedAndTheAppGoesOn() throws Exception {
		launch();
		advance(1000);
		assertEquals(0, banner.mFlipperView.getDisplayedChild());
		// With an empty list the flipper stays on the default view and "false" is logged.
		assertTrue(heard().contains("false"));
		activity.findViewById(R.id.btn_save).performClick();
		assertTrue(activity.getTitle().toString().endsWith("2/80"));
	}

	@Test
	public void tapsActByAdType() throws Exception {
		addAds();
		launch();
		advance(1000);
		tap();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(11, page.getIntExtra("adId", 0));
		assertEquals("jlpt5", page.getStringExtra("appKey"));
		assertEquals("http://ad.example", page.getStringExtra("baseUrl"));
		// Checked before any background work runs.
		assertTrue(server.requests("POST /adClick@").isEmpty());

		nextAd();
		tap();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0101234567", dial.getDataString());
		assertTrue(server.requests("POST /adClick@").isEmpty()); // reported off the UI thread
		fetched();
		// The recorded request is "POST path body": the path carries the id and model, and the
		// body must end with the app key.
		String click = server.requests("POST /adClick@12&model=").get(0);
		assertTrue(click, click.contains("id=12&model=") && click.endsWith("&appKey=jlpt5"));

		nextAd();
		tap();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://shop.example/page", view.getDataString());
		fetched();
		assertEquals(1, server.requests("POST /adClick@13").size());
	}

	@Test
	public void staleDataSendsTheShownCountsAndFetchesAgain() throws Exception {
		saveStaleAd();
		addAds();
		launch();
		String count = server.requests("POST /count@").get(0);
		// Stale saved data makes the banner send its shown counts first, as appKey=jlpt5 followed
		// by id=count pairs.
		assertTrue(count, count.contains("appKey=jlpt5&21=2"));
		assertEquals(1, server.requests("GET /notify@").size());
		// The fresh list replaces the stale one, so ad 11 is saved first.
		assertEquals(11, banner.readAdDataArray()[0].getId());
	}

	@Test
	public void shownCountsThatCannotBeSentAreKept() throws Exception {
		saveStaleAd();
		// With the server down the counts cannot be sent, so the old ad keeps count 2 and is still
		// shown.
		server.stop();
		launch();
		assertEquals(2, banner.readAdDataArray()[0].getShownCount());
		assertEquals(21, banner.mAdDataArray[0].getId());
	}

	@Test
	public void landscapeSwitchesToTheLandscapeArt() throws Exception {
		launch();
		assertEquals(480, width(banner.defaultImage));
		// false selects landscape art: 800 px wide instead of 480, for both the default image and
		// the board.
		banner.configurationChange(activity, false);
		assertEquals(800, width(banner.defaultImage));
		assertEquals(800, width(banner.mBoardView));

		SWA_AdView.portrait = true;
		banner.configurationChange(activity, true);
		Configuration land = new Configuration(activity.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// A landscape Configuration both clears the static portrait flag and switches the art,
		// even after configurationChange chose portrait.
		banner.onConfigurationChanged(land);
		assertFalse(SWA_AdView.portrait);
		assertEquals(800, width(banner.defaultImage));
		assertEquals(800, width(banner.mBoardView));
	}

	@Test
	public void setLocationFetchesWithTheLocation() throws Exception {
		launch();
		// No ads on the first fetch leave the array null, so its being non-null later proves the
		// second fetch.
		assertNull(banner.mAdDataArray);
		addAds();
		SWA_AdViewManager manager = banner;
		manager.setLocation(37.5, 127.25);
		fetched();
		// The second /notify request ends with the latitude and longitude as passed.
		assertTrue(server.requests("GET /notify@").get(1).endsWith("&Lat=37.5&Lng=127.25"));
		assertNotNull(banner.mAdDataArray);
	}
}
