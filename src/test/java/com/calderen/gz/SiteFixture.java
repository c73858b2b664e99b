package com.calderen.gz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
	}

	@After
	public void stopSite() {
		site.stop(0);
	}

	/** Runs the fetches started so far and hands their results to the screens; returns how many. */
	protected int runFetches() {
		int count = fetches.size();
		while (!fetches.isEmpty())
			fetches.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		return count;
	}
}
