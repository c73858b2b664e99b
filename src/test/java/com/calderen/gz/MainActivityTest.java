/*
 * Tests MainActivity's side menu and its back key. pick() opens the menu, taps an entry and idles
 * the main looper. shownFragment() reads whatever fragment fills R.id.content. The entries are
 * tested in order: home, collection, feedback and update. The back-key test presses twice; the
 * first press only shows a toast, and the second finishes the activity.
 */
package com.calderen.gz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.waps.AppConnect;

import com.calderen.gz.fragment.ContentFragment;
import com.calderen.gz.fragment.FeedBackFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's start, its side menu's four entries and the back key. */
public class MainActivityTest extends SiteFixture {

	private MainActivity main;
	private ListView menu;

	@Before
	public void startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = (ListView) main.findViewById(R.id.behind_list_show);
	}

	/** Opens the side menu and picks an entry, as a tap on it does. */
	private void pick(int position) {
		main.showMenu();
		menu.performItemClick(null, position, position);
		// Lets work posted to the main looper by the tap, such as a fragment swap, finish before
		// the test looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment shownFragment() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void startsWithFourMenuEntriesTheLastNamingTheVersion() {
		assertEquals(4, menu.getAdapter().getCount());
		TextView last = (TextView) menu.getAdapter().getView(3, null, menu).findViewById(R.id.tv_name);
		// The fourth entry's label ends with the version in brackets.
		assertEquals("检查更新(1.0)", last.getText().toString());
	}

	@Test
	public void homeEntryClosesTheMenuOrPutsAFreshListBack() {
		Fragment list = shownFragment();
		pick(0);
		// Picking home while the list is already shown keeps the same fragment and only closes the
		// menu.
		assertSame(list, shownFragment());
		assertFalse(menu.isShown());

		// After switching to feedback, picking home puts in a new ContentFragment instead of the
		// old one.
		pick(2);
		pick(0);
		assertTrue(shownFragment() instanceof ContentFragment);
		assertNotSame(list, shownFragment());
		assertFalse(menu.isShown());
	}

	@Test
	public void collectionEntryIsNotOpenYet() {
		pick(1);
		assertEquals("该功能暂时未开通，敬请期待。。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackEntryShowsFeedbackAndAgainOnlyClosesTheMenu() {
		pick(2);
		Fragment feedback = shownFragment();
		assertTrue(feedback instanceof FeedBackFragment);
		assertFalse(menu.isShown());
		pick(2);
		// Picking feedback again while it is shown keeps the same instance.
		assertSame(feedback, shownFragment());
		assertFalse(menu.isShown());
	}

	@Test
	public void updateEntryAsksAppConnect() {
		pick(3);
		// showedToast matches any toast shown so far, while getTextOfLatestToast reads only the
		// last one. So the checking message comes first and the AppConnect reply follows it.
		assertTrue(ShadowToast.showedToast("正在检查更新版本..."));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackGoesToTheMailChooserOnlyWhenFilled() {
		pick(2);
		main.findViewById(R.id.feedback_send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// An empty send starts no activity at all.
		assertNull(shadowOf(main).getNextStartedActivity());

		((EditText) main.findViewById(R.id.feedback_text)).setText("列表很好用");
		main.findViewById(R.id.feedback_send).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The activity started is the chooser, and the mail intent travels inside it as
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@example.com", mail.getDataString());
		assertEquals("列表很好用", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backTwiceExitsAndReleasesAppConnect() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed, which is why it returns true. It shows the press_again_exit
		// toast without finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// AppConnect.getInstance makes a new object only after the shared one has been cleared. A
		// different result here shows the activity released its instance on exit.
		assertNotSame(main.appConnect, AppConnect.getInstance(main));
	}
}
