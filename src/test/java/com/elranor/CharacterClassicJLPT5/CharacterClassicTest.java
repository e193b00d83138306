/*
 * Launches the app the way Android does, through the manifest's launcher entry, and checks the
 * practice screen from outside: the title's position counter, what the drawing view paints, and
 * the previous, next, clear, guide and list buttons. Paint is judged by counting pixels of a
 * bitmap that the drawing view renders into, sorted into guide grey, meaning colour and red ink.
 * Each test starts a fresh StandIn server at version 1 so that the launch-time update check finds
 * nothing newer, and stops it afterwards.
 */
package com.elranor.CharacterClassicJLPT5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics mode makes View.draw rasterise real pixels, which pixels() depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterClassicTest {

	/**
	 * Both are compared with == against whole ARGB values, so anti-aliased edge pixels fall into
	 * neither bucket; red ink has no exact colour and is counted by thresholds instead.
	 */
	static final int GUIDE = 0xffa8a8a8, MEANING = 0xff333333;

	StandIn server;

	@Before
	public void serve() throws Exception {
		server = StandIn.start(1); // the manifest's versionCode: no update
	}

	@After
	public void stop() {
		// Stopping frees port 80 so that the next test's @Before can bind it again.
		server.stop();
	}

	/** Starts the activity that the manifest names as the launcher, as Android does. */
	public static CharacterClassic launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Fails if the manifest declares no launcher activity or more than one.
		assertEquals(1, found.size());
		// asSubclass throws if the launcher activity is not a CharacterClassic, so the tests reach
		// its id lookups only through that type.
		Class<? extends CharacterClassic> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(CharacterClassic.class);
		// setup() runs create, start, resume and makes the window visible, so the views are laid
		// out with a real size.
		return Robolectric.buildActivity(cls, main).setup().get();
	}

	static View drawing(CharacterClassic a) {
		return ((LinearLayout) a.findViewById(R.id.main_img)).getChildAt(0);
	}

	/** Counts the pixels of the drawing view: [guide grey, meaning line, red ink]. */
	static int[] pixels(CharacterClassic a) {
		View v = drawing(a);
		// The bitmap takes the view's laid-out size; a zero width or height would make
		// createBitmap throw, so this needs a launch that has already laid out.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int[] n = new int[3];
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				// r and g come from bits 16–23 and 8–15; for example 0xffe01010 gives r = 224 and
				// g = 16, which counts as ink, while GUIDE's r = 168 would not.
				int p = b.getPixel(x, y), r = (p >> 16) & 0xff, g = (p >> 8) & 0xff;
				if (p == GUIDE) n[0]++;
				else if (p == MEANING) n[1]++;
				else if (r > 200 && g < 120) n[2]++;
			}
		}
		return n;
	}

	static void trace(View v) {
		long t = SystemClock.uptimeMillis();
		// A diagonal stroke in steps of 40 px; coordinates are local to the view because the
		// events go straight to it rather than through the window.
		float[][] points = {{40, 100}, {80, 140}, {120, 180}, {160, 220}};
		// Every event shares downTime t and event times rise (t+1 to t+3, then t+9), so the view
		// receives them as one gesture ending where the last move stopped.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
		for (int i = 1; i < points.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 160, 220, 0));
	}

	/** Presses a button and lets the screen lay out again, as the next frame would. */
	static void press(CharacterClassic a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String title(CharacterClassic a) {
		return a.getTitle().toString();
	}

	static String name(CharacterClassic a) {
		return a.getString(R.string.app_name);
	}

	@Test
	public void startsWithTheFirstCharacterAsAGuide() throws Exception {
		CharacterClassic a = launch();
		// The title is the app name followed by the 1-based position and the total, here the first
		// of 80.
		assertEquals(name(a) + "1/80", title(a));
		int[] n = pixels(a);
		// Lower bounds rather than exact counts, so small font rendering differences do not fail
		// the test; zero ink means nothing is drawn before a touch.
		assertTrue("guide drawn", n[0] > 500);
		assertTrue("meaning drawn", n[1] > 50);
		assertEquals(0, n[2]);
	}

	@Test
	public void tracingLeavesInk() throws Exception {
		CharacterClassic a = launch();
		trace(drawing(a));
		assertTrue(pixels(a)[2] > 500);
	}

	@Test
	public void nextAndPreviousStopAtTheEnds() throws Exception {
		CharacterClassic a = launch();
		// btn_7 steps back and btn_save steps forward; stepping back from the first character
		// leaves it at 1.
		press(a, R.id.btn_7);
		assertEquals(name(a) + "1/80", title(a));
		press(a, R.id.btn_save);
		assertEquals(name(a) + "2/80", title(a));
		// From 2, eighty more presses would reach 82 if unbounded; the title staying at 80 shows
		// the forward step stops at the last character.
		for (int i = 0; i < 80; i++) {
			press(a, R.id.btn_save);
		}
		assertEquals(name(a) + "80/80", title(a));
		press(a, R.id.btn_7);
		assertEquals(name(a) + "79/80", title(a));
	}

	@Test
	public void clearGivesTheSameCharacterOnAFreshCanvas() throws Exception {
		CharacterClassic a = launch();
		press(a, R.id.btn_save);
		// Taken on character 2 before any ink, so the guide count after clearing can be compared
		// exactly.
		int[] before = pixels(a);
		trace(drawing(a));
		press(a, R.id.btn_8);
		assertEquals(name(a) + "2/80", title(a));
		int[] after = pixels(a);
		assertEquals(0, after[2]);
		// An identical guide pixel count after btn_8 shows the same character was redrawn on a
		// blank canvas.
		assertEquals(before[0], after[0]);
	}

	@Test
	public void guideHidesAndShowsTheGreyCharacterOnly() throws Exception {
		CharacterClassic a = launch();
		press(a, R.id.btn_9);
		int[] hidden = pixels(a);
		// With the guide hidden no guide grey remains, yet the meaning text is still drawn.
		assertEquals(0, hidden[0]);
		assertTrue(hidden[1] > 50);
		press(a, R.id.btn_9);
		assertTrue(pixels(a)[0] > 500);
	}

	@Test
	public void listShowsEveryCharacterAndPickingOneJumpsToIt() throws Exception {
		CharacterClassic a = launch();
		Spinner list = (Spinner) a.findViewById(R.id.spinner_list);
		press(a, R.id.btn_6);
		ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The dialog opened by btn_6 lists all 80 characters, each labelled with its 1-based
		// number.
		assertEquals(80, entries.getAdapter().getCount());
		assertEquals("1. ニチ・ジツ・ひ・か - 日 [날 일]", entries.getAdapter().getItem(0));
		// Picking entry 4 (zero-based) must set the spinner to position 4 and the title to the
		// 1-based 5/80.
		shadowOf(entries).performItemClick(4);
		ShadowLooper.idleMainLooper();
		assertEquals(4, list.getSelectedItemPosition());
		assertEquals(name(a) + "5/80", title(a));
	}
}
