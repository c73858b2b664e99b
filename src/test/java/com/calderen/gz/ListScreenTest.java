/*
 * Tests MainActivity's list screen against the local site. SiteFixture holds each fetch until
 * runFetches is called. This lets a test first see the loading panel and then the list or the
 * failure panel. The controller is kept so that one test can recreate the activity and read the
 * new instance. row() builds a fresh row view from the adapter and reads one of its TextViews.
 * This is how the time and title texts are checked.
 */
package com.calderen.gz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import site.SiteServer;

/** The list screen as MainActivity shows it through ContentFragment. */
public class ListScreenTest extends SiteFixture {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startMain() {
		// The controller is kept because recreate() needs it, and main must be read again
		// afterwards.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.act_group_listview);
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String row(int position, int id) {
		View row = list().getAdapter().getView(position, null, list());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listLoadsRowsWithTheirTimesAndTitles() {
		assertTrue(shown(R.id.view_loading));
		assertFalse(shown(R.id.act_group_listview));
		runFetches();
		assertTrue(shown(R.id.act_group_listview));
		assertFalse(shown(R.id.view_loading));
		// The header, then the four dated links; the short "更多" is skipped.
		assertEquals(5, list().getCount());
		assertEquals("12-05", row(1, R.id.act_main_time));
		assertEquals("市人民医院招聘护士", row(1, R.id.act_main_title));
		assertEquals("12-01", row(3, R.id.act_main_time));
		// Each item is a map. Row 2 carries a color value and row 1 has none.
		assertEquals("FF0000", ((Map<?, ?>) list().getItemAtPosition(2)).get("color"));
		assertNull(((Map<?, ?>) list().getItemAtPosition(1)).get("color"));
	}

	@Test
	public void noRowsShowsTheFailurePanelWhoseTapFetchesAgain() throws Exception {
		// Stopping the server before any fetch runs makes the first list load fail.
		site.stop(0);
		runFetches();
		assertTrue(shown(R.id.view_load_fail));
		assertFalse(shown(R.id.act_group_listview));

		site = SiteServer.start();
		main.findViewById(R.id.view_load_fail).performClick();
		assertTrue(shown(R.id.view_loading));
		assertEquals(1, runFetches());
		assertTrue(shown(R.id.act_group_listview));
		assertEquals(5, list().getCount());
	}

	@Test
	public void tappingARowOpensTheDetailWithItsHref() {
		runFetches();
		// The tap on row 2 must start the detail activity with row 2's href as an extra.
		list().performItemClick(null, 2, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Detail_Info.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.163gz.com/zpxx/2.html", intent.getStringExtra("href"));
	}

	@Test
	public void turningThePhoneShowsTheListInTheNewActivity() {
		runFetches();
		// After recreate() the new activity starts its own fetch, which is why runFetches is
		// called again. The assertSame check shows that the list's adapter context is the new
		// activity and not the destroyed one.
		controller.recreate();
		main = controller.get();
		runFetches();
		assertTrue(shown(R.id.act_group_listview));
		assertEquals(5, list().getCount());
		assertSame(main, list().getContext());
	}

	@Test
	public void draggingTheListDownStartsANewFetch() {
		runFetches();
		// pullDown drags from y 10 to y 400 and lets go. That must queue exactly one new fetch.
		pullDown(list());
		assertEquals(1, runFetches());
		assertTrue(shown(R.id.act_group_listview));
	}

	@Test
	public void theTitleBarButtonOpensTheSideMenu() {
		// The side-menu list starts hidden and is shown only after the title-bar tap opens the
		// menu.
		assertFalse(main.findViewById(R.id.behind_list_show).isShown());
		main.findViewById(R.id.Linear_above_toHome).performClick();
		assertTrue(main.findViewById(R.id.behind_list_show).isShown());
	}
}
