/*
 * Stand-in for the sliding menu library (cn.hrx.app.slidingmenu), which no registry serves.
 * The menu layout and the content layout both go into one SlidingMenu, which becomes the
 * activity's view once the content is set.
 */
package cn.hrx.app.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseSlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID,
				mSlidingMenu, false));
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID,
				mSlidingMenu, false));
		super.setContentView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}
}
