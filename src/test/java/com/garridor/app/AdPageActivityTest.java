/*
 * Drives the ad page activity with the intent extras that a banner tap supplies, against a StandIn
 * server that knows only ad 11. Robolectric's web view loads nothing, so loaded() adds the last
 * requested URL to its history to stand for a finished page load; back and home navigation rely on
 * that. The SMS share fetch is held on a paused executor until background() runs it. Tests cover
 * the page URL and bars, the load-error fallback, sharing through KakaoTalk, share buttons'
 * pressed art and pages, home, exit, back with the close prompt, and links handed to other apps.
 */
package com.garridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdPageActivityTest {
	static final String HOST = "http://www.adhost.example/scrap/";
	static final String[] SITES = {"twitter", "facebook", "clog", "me2day", "yozm"};

	StandIn server;
	PausedExecutorService background;

	@Before
	public void serve() throws Exception {
		server = StandIn.start(1);
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Only ad 11 exists, so opening ad 99 gets an empty text list from /scrap/sms@.
		server.addAd(11, 0, 6, "Spring sale", "Half price", "Half price on all", "0", "");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Opens the ad page with the extras that a tap on a banner ad of adtype 0 gives. */
	static AdPageActivity open(int adId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdPageActivity.class)
				.putExtra("adId", adId).putExtra("appKey", "jlpt5").putExtra("baseUrl", "http://ad.example");
		AdPageActivity a = Robolectric.buildActivity(AdPageActivity.class, intent).setup().get();
		loaded(a);
		return a;
	}

	/** The page last asked for has loaded: it goes into the web view's history, as in a browser. */
	static void loaded(AdPageActivity a) {
		// ShadowWebView history only grows through pushEntryToHistory; without it back and home
		// would find nothing to return to.
		shadowOf(a.mWebView).pushEntryToHistory(url(a));
	}

	static String url(AdPageActivity a) {
		// This changes as soon as loadUrl is called, before the page is pushed into history.
		return shadowOf(a.mWebView).getLastLoadedUrl();
	}

	/** The share button with the given id, 1001 (SMS) to 1006. */
	static View share(AdPageActivity a, int id) {
		return a.findViewById(id);
	}

	static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// (5, 5) lies inside the button; idling afterwards runs work the touch posted to the main
		// looper.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Runs what the page left to a background thread, and what that hands back to the UI thread. */
	void background() {
		background.runAll();
		ShadowLooper.idleMainLooper();
	}

	static int colour(Drawable d) {
		Bitmap b = Bitmap.createBitmap(44, 44, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 44, 44);
		d.draw(new Canvas(b));
		// A single pixel, sampled below the centre of a 44×44 render, is enough to tell normal art
		// from pressed art.
		return b.getPixel(22, 30);
	}

	static void back(AdPageActivity a) {
		// Down then up, as a real key press, since the activity may act on either.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** The page's bars: 0 the top one (its image, home, exit), 2 the bottom one (its image, the share buttons). */
	static ViewGroup bar(AdPageActivity a, int index) {
		return (ViewGroup) a.main_View.getChildAt(index);
	}

	@Test
	public void opensTheAdPageUnderTheBarsAndShowsFailedOnAnError() throws Exception {
		AdPageActivity a = open(11);
		// The page URL is baseUrl + "/adPage@" + id + "&model=" + the device model with spaces as
		// underscores + "&appKey=" + key; a model "Pixel 5" would appear as Pixel_5.
		assertEquals("http://ad.example/adPage@11&model=" + Build.MODEL.replace(" ", "_") + "&appKey=jlpt5", url(a));
		assertEquals(480, ((ImageView) bar(a, 0).getChildAt(0)).getDrawable().getIntrinsicWidth());
		assertEquals(480, ((ImageView) bar(a, 2).getChildAt(0)).getDrawable().getIntrinsicWidth());
		for (int id = 1001; id <= 1006; id++) {
			assertTrue(share(a, id).getBackground().getIntrinsicWidth() > 0);
		}
		WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; any reported error should swap in the bundled
		// failed page.
		client.onReceivedError(a.mWebView, -2, "no host", url(a));
		assertEquals("file:///android_asset/failed.html", url(a));
	}

	@Test
	public void smsHandsTheShareTextToKakaoTalk() throws Exception {
		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.Link");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// CATEGORY_DEFAULT is needed because KakaoLink.isAvailable queries with
		// MATCH_DEFAULT_ONLY; without it the registered activity would not be found.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("kakaolink");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(kakao);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(kakao, filter);
		AdPageActivity a = open(11);
		touch(share(a, 1001), MotionEvent.ACTION_DOWN);
		touch(share(a, 1001), MotionEvent.ACTION_UP);
		assertTrue(server.requests("GET /scrap/sms@").isEmpty()); // fetched off the UI thread
		background();
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals("kakaolink", sent.getScheme());
		// StandIn builds the text as title + " - " + adText1, and the app URL-encodes it into the
		// msg parameter.
		assertEquals("Spring sale - Half price", Uri.parse(sent.getDataString()).getQueryParameter("msg"));
		assertEquals(1, server.requests("GET /scrap/sms@11&appKey=jlpt5").size()); // once a tap
	}

	@Test
	public void smsSaysWhenKakaoTalkIsMissingOrTheTextIsNot() throws Exception {
		AdPageActivity a = open(11);
		// Only a release here, no press, so the share acts on ACTION_UP alone.
		touch(share(a, 1001), MotionEvent.ACTION_UP);
		background();
		assertEquals("카카오톡이 설치되어있지 않습니다.", ShadowToast.getTextOfLatestToast());
		AdPageActivity unknown = open(99);
		touch(share(unknown, 1001), MotionEvent.ACTION_UP);
		background();
		// With an unknown ad the text list comes back empty, which gives a different toast and
		// starts no activity.
		assertEquals("네트워크 상태가 좋지 않습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void shareButtonsLoadTheirPagesAndShowPressedArtWhileHeld() throws Exception {
		AdPageActivity a = open(11);
		for (int id = 1001; id <= 1006; id++) {
			View button = share(a, id);
			int normal = colour(button.getBackground());
			String shown = url(a);
			touch(button, MotionEvent.ACTION_DOWN);
			// While held, the background must render a different colour; the URL must not change
			// until release.
			assertNotEquals("pressed " + id, normal, colour(button.getBackground()));
			assertEquals("loads on release " + id, shown, url(a));
			touch(button, MotionEvent.ACTION_UP);
			assertEquals("released " + id, normal, colour(button.getBackground()));
			// 1001 is skipped because it shares through KakaoTalk instead of loading a page.
			if (id > 1001) {
				// For example 1003 gives SITES[1], so HOST + "facebook@11&appKey=jlpt5".
				assertEquals(HOST + SITES[id - 1002] + "@11&appKey=jlpt5", url(a));
			}
		}
	}

	@Test
	public void homeGoesBackToTheAdPageAndExitCloses() throws Exception {
		AdPageActivity a = open(11);
		String home = url(a);
		touch(share(a, 1002), MotionEvent.ACTION_UP);
		loaded(a);
		// Top bar child 1 is home: from a share page it returns to the ad page without closing.
		bar(a, 0).getChildAt(1).performClick();
		assertEquals(home, a.mWebView.getUrl());
		assertTrue(a.isAdPage);
		assertFalse(a.isFinishing());
		touch(share(a, 1004), MotionEvent.ACTION_UP);
		loaded(a);
		ShadowWebView web = shadowOf(a.mWebView);
		web.setCanGoBack(true); // as in a WebView, where going back ends later
		bar(a, 0).getChildAt(1).performClick();
		// The counter covers every goBack since the web view was made, across both home presses in
		// this test.
		assertEquals(2, web.getGoBackInvocations());
		// Top bar child 2 is exit.
		bar(a, 0).getChildAt(2).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backWalksBackThenAsksBeforeClosing() throws Exception {
		AdPageActivity a = open(11);
		String home = url(a);
		touch(share(a, 1003), MotionEvent.ACTION_UP);
		loaded(a);
		WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
		// Returning false leaves ordinary http links to the web view, so the test loads this one
		// itself.
		assertFalse(client.shouldOverrideUrlLoading(a.mWebView, "http://www.adhost.example/more"));
		a.mWebView.loadUrl("http://www.adhost.example/more");
		loaded(a);
		// Each back steps one history entry: the extra page, then the facebook share page, then
		// the ad page.
		back(a);
		assertEquals(HOST + "facebook@11&appKey=jlpt5", a.mWebView.getUrl());
		back(a);
		assertEquals(home, a.mWebView.getUrl());
		assertTrue(a.isAdPage);
		// Back on the ad page itself asks before closing; the negative button keeps the page and
		// the positive one finishes it.
		back(a);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		back(a);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void linksGoToTheirApps() throws Exception {
		AdPageActivity a = open(11);
		WebViewClient client = shadowOf(a.mWebView).getWebViewClient();
		// Each scheme must be taken from the web view (true) and started as an intent with the
		// mapped action and the link unchanged as its data.
		String[][] links = {{"tel:0101234567", Intent.ACTION_DIAL}, {"sms:0101234567", Intent.ACTION_SENDTO},
				{"mailto:shop@adhost.example", Intent.ACTION_SENDTO}, {"market://details?id=x", Intent.ACTION_VIEW}};
		for (String[] link : links) {
			assertTrue(link[0], client.shouldOverrideUrlLoading(a.mWebView, link[0]));
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(link[1], started.getAction());
			assertEquals(link[0], started.getDataString());
		}
	}
}
