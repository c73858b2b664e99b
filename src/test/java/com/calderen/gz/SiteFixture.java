package com.calderen.gz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import site.SiteServer;

/**
 * Runs each test against the site stand-in, and holds the app's fetches until the test runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteFixture {

	protected HttpServer site;
	protected final List<Runnable> fetches = new ArrayList<Runnable>();

	@Before
	public void startSite() throws Exception {
		site = SiteServer.start();
		// Every AsyncTask is queued here instead of run, so each test decides when fetches happen.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
	}

	@After
	public void stopSite() {
		site.stop(0);
	}

	/** Runs the fetches started so far and hands their results to the screens; returns how many. */
	protected int runFetches() {
		// Only fetches queued before the call are counted. Fetches started while these run are run
		// too, but not counted.
		int count = fetches.size();
		while (!fetches.isEmpty())
			fetches.remove(0).run();
		// Idling the main looper delivers the fetches' results to the screens.
		shadowOf(Looper.getMainLooper()).idle();
		return count;
	}

	/** Drags a list down from its top and lets go, as a finger does. */
	protected static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		// Down at y 10, then moves of 190 and 200. At the list's pull ratio of 1.8 the header
		// grows 105 + 111 = 216 px, past its 60 dp at the default density.
		int[] ys = { 10, 200, 400, 400 };
		for (int i = 0; i < actions.length; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 50, ys[i], 0));
	}
}
