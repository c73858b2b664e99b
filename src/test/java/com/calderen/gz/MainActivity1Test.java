/*
 * Tests MainActivity1 on its own. One fetch fills the list with five items. A pull-down queues
 * exactly one new fetch, which leaves five items again. Tapping row 3 starts an activity with that
 * row's href.
 */
package com.calderen.gz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MainActivity1, started by its own intent. */
public class MainActivity1Test extends SiteFixture {

	@Test
	public void loadsRefreshesAndOpensATappedRow() {
		MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.act_group_listview);
		assertEquals(1, runFetches());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(5, list.getCount());

		pullDown(list);
		assertEquals(1, runFetches());
		assertEquals(5, list.getCount());

		// Position 3 counts the pull header at position 0, so this is the third link.
		list.performItemClick(null, 3, 3);
		assertEquals("http://www.163gz.com/zpxx/3.html",
				shadowOf(activity).getNextStartedActivity().getStringExtra("href"));
	}
}
