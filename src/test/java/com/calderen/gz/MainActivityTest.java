package com.calderen.gz;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends SiteFixture {

	@Test
	public void startsWithFourMenuEntriesTheLastNamingTheVersion() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) activity.findViewById(R.id.behind_list_show);
		assertEquals(4, menu.getAdapter().getCount());
		TextView last = (TextView) menu.getAdapter().getView(3, null, menu).findViewById(R.id.tv_name);
		assertEquals("检查更新(1.0)", last.getText().toString());
	}
}
