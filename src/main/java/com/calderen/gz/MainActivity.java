/*
 * Hosts the main screen inside a sliding-menu activity. onCreate sets up the behind panel, places
 * a ContentFragment in the content frame and fills the menu list. Menu taps swap the content
 * fragment through switchRightFragment, and flage records which fragment is showing, so a repeat
 * tap only closes the panel. The back key exits only when pressed twice within three seconds.
 */
package com.calderen.gz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.hrx.app.slidingmenu.BaseSlidingFragmentActivity;
import cn.hrx.app.slidingmenu.SlidingMenu;
import cn.waps.AppConnect;

import com.calderen.gz.fragment.ContentFragment;
import com.calderen.gz.fragment.FeedBackFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseSlidingFragmentActivity {

	private static final int WINDOW_HOMEPAGE = 1;
	private static final int WINDOW_COLLECTION = 2;
	private static final int WINDOW_FEEDBACK = 3;
	private static final int WINDOW_UPDATE = 4;
	private Boolean ifExit;
	private long firstTime;
	/**
	 * Holds the menu position of the shown fragment: 0 for ContentFragment, 2 for
	 * FeedBackFragment; it starts at 0 to match the fragment onCreate installs.
	 */
	private int flage = 0;
	private Context mContext;
	private MenuAdapter menuAdapter;
	private List<MenuData> datas;
	public AppConnect appConnect = null;
	private static MainActivity mainActivity = null;
	private SlidingMenu sm;

	public MainActivity() {
		// Each construction overwrites the static reference, so getInstance returns the most
		// recently constructed activity.
		mainActivity = this;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initSlidingMenu();

		setContentView(R.layout.frame_content);
		mContext = this;
		appConnect = AppConnect.getInstance(this);

		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content, new ContentFragment(),
				"Welcome");
		fragmentTransaction.commit();

		// getVersionName can throw while the fourth item is built, and then the menu list is left
		// without its adapter and click listener.
		try {
			initMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	public static MainActivity getInstance() {
		if (mainActivity == null)
			mainActivity = new MainActivity();
		return mainActivity;
	}

	private void initMenu() throws Exception {
		ListView lv_menu = (ListView) findViewById(R.id.behind_list_show);
		datas = new ArrayList<MenuData>();
		datas.clear();
		datas.add(new MenuData(R.drawable.ic_home, "招聘信息", WINDOW_HOMEPAGE));
		datas.add(new MenuData(R.drawable.ic_collection, "我的收藏",
				WINDOW_COLLECTION));
		datas.add(new MenuData(R.drawable.ic_feedback, "反馈意见",
				WINDOW_FEEDBACK));
		datas.add(new MenuData(R.drawable.ic_update, "检查更新("
				+ getVersionName() + ")", WINDOW_UPDATE));

		if (menuAdapter == null) {
			menuAdapter = new MenuAdapter();
			lv_menu.setAdapter(menuAdapter);
		}

		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cases follow list positions, so they must stay in step with the order of
				// datas.add above.
				switch (position) {
				case 0:
					// A repeat tap on the item already shown only slides the panel closed instead
					// of building a new fragment.
					if (flage == 0) {
						showContent();
					} else {
						flage = 0;
						switchRightFragment(new ContentFragment());
					}
					break;
				case 1:
					showToast("该功能暂时未开通，敬请期待。。。");
					break;
				case 2:
					if (flage == 2) {
						showContent();
					} else {
						flage = 2;
						switchRightFragment(new FeedBackFragment(mContext));
					}
					break;
				case 3:
					if (appConnect != null) {
						// Shows a notice first, then hands the update check to AppConnect with
						// this activity as its context.
						showToast("正在检查更新版本...");
						appConnect.checkUpdate(MainActivity.this);
					}
					break;

				default:
					break;
				}

			}
		});
	}

	/**
	 * 切换右边的fragment 并且收回左边的侧面板
	 */
	public void switchRightFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, fragment).commit();
		showContent();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.behind_slidingmenu);
		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setTouchModeAbove(1);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setShadowWidth(40);
		sm.setBehindWidth(400);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// firstTime starts at 0, so the first press always takes the else branch; e.g. presses
			// at 10000 ms and 12000 ms differ by 2000 ms, under 3000, so the second one exits.
			if ((System.currentTimeMillis() - firstTime) < 3000) {
				ifExit = true;
			} else {
				// Each press that is too slow restarts the three-second window from now.
				firstTime = System.currentTimeMillis();
				ifExit = false;
				Toast.makeText(this,
						getResources().getString(R.string.press_again_exit),
						Toast.LENGTH_SHORT).show();
			}
			if (ifExit) {
				this.finish();
				AppConnect.getInstance(this).finalize();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The home item is consumed here with no action, so the superclass never sees it.
		case android.R.id.home:
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Row model for the side menu: an icon resource, a label and a window constant; the
	 * two-argument constructor leaves windowId at 0.
	 */
	class MenuData {
		int iconResId;
		String name;
		int windowId;

		public MenuData(int aIconResId, String aName, int aWindowId) {
			iconResId = aIconResId;
			name = aName;
			windowId = aWindowId;
		}

		public MenuData(int aIconResId, String aName) {
			iconResId = aIconResId;
			name = aName;
		}
	}

	private final class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and filled from datas at that position.
			MenuData data = datas.get(position);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.behind_list_show, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

			tv_name.setText(data.name);
			iv_icon.setImageResource(data.iconResId);
			return view;
		}

	}
}
