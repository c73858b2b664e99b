/*
 * Tests the detail screen as it is reached from the list. Before each test, MainActivity starts,
 * its held list fetch runs, and row 1 is tapped (position 0 is the list's pull header). The detail
 * activity is then built from the intent that the tap started. The tests follow the detail's own
 * fetch from the loading panel to the content, or to the failure panel and back through a retry.
 */
package com.calderen.gz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import site.SiteServer;

/** Activity_Detail_Info, opened from a row of MainActivity's list. */
public class DetailInfoTest extends SiteFixture {

	private Activity_Detail_Info detail;

	@Before
	public void openFirstRow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runFetches();
		((ListView) main.findViewById(R.id.act_group_listview)).performItemClick(null, 1, 1);
		detail = Robolectric.buildActivity(Activity_Detail_Info.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private boolean shown(int id) {
		return detail.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String page() {
		WebView web = (WebView) detail.findViewById(R.id.act_content);
		// Reads the HTML last given to loadDataWithBaseURL, so it shows only the most recent load.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void showsTheCleanedContentAndTheTitleBarCloses() {
		assertTrue(shown(R.id.view_loading));
		runFetches();
		assertTrue(shown(R.id.act_content_layout));
		assertFalse(shown(R.id.view_loading));
		assertTrue(page().contains("<h3>市人民医院招聘护士</h3>"));
		// The page must keep the title heading but lose all script text and the other stripped
		// text checked next.
		assertFalse(page().contains("script"));
		assertFalse(page().contains("首页"));

		detail.findViewById(R.id.Linear_above_toHome).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aFailedFetchShowsThePanelWhoseTapFetchesAgain() throws Exception {
		// With the server stopped, the detail fetch held since setup fails when it runs.
		site.stop(0);
		runFetches();
		assertTrue(shown(R.id.view_load_fail));
		assertFalse(shown(R.id.act_content_layout));

		// A new server picks a new port and resets the proxy properties, so the retry reaches it.
		site = SiteServer.start();
		detail.findViewById(R.id.view_load_fail).performClick();
		assertTrue(shown(R.id.view_loading));
		assertEquals(1, runFetches());
		assertTrue(page().contains("市人民医院招聘护士"));
	}
}
