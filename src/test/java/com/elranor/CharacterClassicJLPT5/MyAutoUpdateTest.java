/*
 * Checks the update prompt that launching the app raises when the server reports a newer version
 * code than the installed one. The server starts at version 2, newer than the manifest's 1, unless
 * a test lowers it. Background AsyncTask work is held on a paused executor, so a test can inspect
 * state before the check runs and then let it finish with updateDialog(). Tests cover the store
 * link, closing on cancel, no prompt for an equal version, and no request at all without a
 * network.
 */
package com.elranor.CharacterClassicJLPT5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MyAutoUpdateTest {
	/**
	 * Matches the "METHOD path" prefix that StandIn records for each request.
	 */
	static final String CHECK = "GET /app_vercheck/versioncheck_jlpt5.php";

	StandIn server;
	PausedExecutorService background;

	@Before
	public void serve() throws Exception {
		server = StandIn.start(2);
		background = new PausedExecutorService();
		// AsyncTasks now queue on the paused executor until runAll, instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void stop() {
		server.stop();
	}

	AlertDialog updateDialog() {
		// The background fetch runs first, then the main looper delivers its result to the UI
		// thread, where the dialog is shown; the latest dialog is null if none was built.
		background.runAll();
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionOffersThisAppsStorePage() throws Exception {
		CharacterClassic a = CharacterClassicTest.launch();
		assertTrue(server.requests(CHECK).isEmpty()); // the start does not wait for the server
		AlertDialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		assertEquals(R.drawable.icon, shadowOf(dialog).getIconId());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button opens the store page for this app's own package.
		assertEquals("market://details?id=com.elranor.CharacterClassicJLPT5",
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void cancelClosesTheApp() throws Exception {
		CharacterClassic a = CharacterClassicTest.launch();
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theSameVersionShowsNoDialog() throws Exception {
		// Set before launch, so the check sees a version equal to the installed one.
		server.setVersion(1);
		CharacterClassic a = CharacterClassicTest.launch();
		assertNull(updateDialog());
		// The check still makes exactly one request; only the prompt is skipped, and the screen
		// keeps working afterwards.
		assertEquals(1, server.requests(CHECK).size());
		a.findViewById(R.id.btn_save).performClick();
		assertEquals(a.getString(R.string.app_name) + "2/80", a.getTitle().toString());
	}

	@Test
	public void noNetworkShowsNoDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app skip the request entirely and keep the first
		// character.
		shadowOf(cm).setActiveNetworkInfo(null);
		CharacterClassic a = CharacterClassicTest.launch();
		assertTrue(server.requests(CHECK).isEmpty());
		assertNull(updateDialog());
		assertEquals(a.getString(R.string.app_name) + "1/80", a.getTitle().toString());
	}
}
