package com.calderen.gz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.SiteServer;

/**
 * Starts the app as its launcher icon would, with Robolectric as its host and the site stand-in
 * answering, and prints what the first screen shows. Run by README's start command; `mvn test`
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer site = SiteServer.start();
		// The launcher activity is looked up from the manifest, so this follows whichever activity
		// the icon opens.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calderen.gz");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View loading = activity.findViewById(R.id.view_loading);
		// No executor is overridden here, so fetches run on real background threads. The loop
		// waits up to 200 × 50 ms = 10 s for the loading view to go.
		for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			// Results posted to the main looper are only delivered when it is idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView list = (ListView) activity.findViewById(R.id.act_group_listview);
		// A failed load only prints a notice. The loop below then finds no rows to print.
		if (activity.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE)
			System.out.println("The list failed to load: the failure panel is showing.");
		// Printing starts at 1 to skip the pull header at position 0.
		for (int i = 1; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.act_main_time)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.act_main_title)).getText());
		}
		site.stop(0);
	}
}
