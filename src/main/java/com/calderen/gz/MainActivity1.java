/*
 * Loads the postings from one fixed page and shows them in a pull-to-refresh list, opening
 * Activity_Detail_Info with the tapped row's link. onCreate builds the sliding menu and the views,
 * starts MyTask and then fills the menu. MyTask parses the page off the main thread in
 * getHttpData. In onPostExecute it refills lists, which MyAdapter reads, and chooses among the
 * list, loading and failure views. Pulling the list down or tapping the failure view reruns MyTask
 * for the same address.
 */
package com.calderen.gz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.hrx.app.slidingmenu.BaseSlidingFragmentActivity;
import cn.hrx.app.slidingmenu.SlidingMenu;
import cn.hrx.libs.view.pull.XListView;
import cn.waps.AppConnect;

import com.calderen.gz.utils.LogControl;
import com.calderen.gz.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity1 extends BaseSlidingFragmentActivity {

	private static final String URL = "http://www.163gz.com/gzzp8/zkxx";

	private XListView mListView;

	private MyAdapter adapter;
	/**
	 * Shared by MyAdapter and MyTask; created lazily in MyAdapter.getCount, then only cleared and
	 * refilled, never reassigned.
	 */
	private ArrayList<Map<String, Object>> lists = null;
	private Boolean ifExit;
	private long firstTime;
	private int mDownPos = -1;
	private int mDeltaY;
	private int mFlage = -1;

	private Context mContext;
	private MenuAdapter menuAdapter;
	private List<MenuData> datas;

	private SlidingMenu sm;

	private static final int WINDOW_HOMEPAGE = 1;
	private static final int WINDOW_COLLECTION = 2;
	private static final int WINDOW_FEEDBACK = 3;
	private static final int WINDOW_UPDATE = 4;

	private LinearLayout Linear_above_toHome;

	private LinearLayout loadingLayout;
	private LinearLayout failLoadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// The behind view is set up before setContentView, and initView must run before initData
		// because MyTask's onPostExecute uses mListView, both status layouts and adapter.
		initSlidingMenu();
		setContentView(R.layout.activity_main);
		initView();
		initData();
		initMenu();
	}

	private void initMenu() {
		ListView lv_menu = (ListView) findViewById(R.id.behind_list_show);
		datas = new ArrayList<MenuData>();
		datas.clear();
		datas.add(new MenuData(R.drawable.ic_home, "招聘信息", WINDOW_HOMEPAGE));
		datas.add(new MenuData(R.drawable.ic_collection, "我的收藏",
				WINDOW_COLLECTION));
		datas.add(new MenuData(R.drawable.ic_feedback, "反馈意见",
				WINDOW_FEEDBACK));
		datas.add(new MenuData(R.drawable.ic_update, "检查更新", WINDOW_UPDATE));

		if (menuAdapter == null) {
			menuAdapter = new MenuAdapter();
			lv_menu.setAdapter(menuAdapter);
		}

		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 2 and 3 only slide the menu closed, so no item here changes the
				// content.
				switch (position) {
				case 0:
					showContent();
					break;
				case 1:
					if (mFlage == 1) {
						sm.toggle();
					}
					break;
				case 2:
					showContent();
					break;
				case 3:
					showContent();
					break;

				default:
					break;
				}

			}
		});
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

	private void initView() {
		mListView = (XListView) findViewById(R.id.act_group_listview);
		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		failLoadingLayout = (LinearLayout) findViewById(R.id.view_load_fail);
		Linear_above_toHome = (LinearLayout) findViewById(R.id.Linear_above_toHome);

		Linear_above_toHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In this screen the header button opens the side menu rather than closing the
				// activity.
				showMenu();
			}
		});
		// Starts in the loading state until the first MyTask result arrives.
		mListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		failLoadingLayout.setVisibility(View.GONE);
		failLoadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				failLoadingLayout.setVisibility(View.GONE);
				new MyTask().execute(URL);
			}
		});

		adapter = new MyAdapter(this);
		// ListView.setAdapter asks the adapter for its count, which is what first creates lists.
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(MainActivity1.this,
						Activity_Detail_Info.class);
				bundle.putString("href",
						lists.get(position).get("href").toString());
				MainActivity1.this.startActivity(intent, bundle);
			}
		});

		// Only pull-to-refresh is used; loading more is turned off, and onRefresh simply refetches
		// the whole page.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				new MyTask().execute(URL);
			}

			@Override
			public void onLoadMore() {
			}
		});

		// 列表带有下拉刷新头部，故位置需减一
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MainActivity1.this,
						Activity_Detail_Info.class);
				Bundle bundle = new Bundle();
				LogControl.i("hrx", "postion:" + position);
				// Example: the first posting row arrives as position 1 and reads lists.get(0); the
				// href travels as an intent extra, which Activity_Detail_Info reads through
				// getExtras.
				bundle.putString("href",
						lists.get(position - 1).get("href").toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	// 截取消ListView的头部和底部视图
	private void stopRequestData() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	private void initData() {
		new MyTask().execute(URL);
	}

	private ArrayList<Map<String, Object>> getHttpData(String url) {
		ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		Document doc;
		try {
			doc = Jsoup.connect(url).get();
			// Takes the sixth element with class style331 (index 5) and gathers each link inside
			// it; if the page has fewer such elements, get throws and an empty list is returned.
			Element element = doc.getElementsByClass("style331").get(5);
			Elements es = element.select("a");
			for (Element e : es) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String title = e.text();
				// The link text is split by position: characters 0–4 become time, 5–6 are skipped,
				// and 7 onward is the title. A shorter text, such as a "more" link, is skipped.
				if (title.length() < 7)
					continue;
				// E.g. a 20-character link text yields a 13-character title here and a 5-character
				// time below.
				map.put("title", title.substring(7));
				map.put("href", e.attr("href"));
				// Elements.attr gives an empty string when no selected font carries a color, so
				// the color key is stored only when one is found, minus its leading hash.
				String color = e.select("font").attr("color");
				if (!StringUtils.isNullOrEmpty(color)) {
					color = color.replace("#", "");
					map.put("color", color);
				}
				map.put("time", title.substring(0, 5));

				LogControl.i("hrx", "title:" + title);
				LogControl.i("hrx", "href:" + e.attr("href") + "/n");
				datas.add(map);
			}
		} catch (Exception e) {
		}
		// An exception ends parsing early, but rows collected before it are still returned, in
		// link order.
		return datas;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same double-press exit as MainActivity: a second back press less than 3000 ms after
			// the one that showed the toast finishes the activity.
			if ((System.currentTimeMillis() - firstTime) < 3000) {
				ifExit = true;
			} else {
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

	private class MyAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;

		public MyAdapter(Context aContext) {
			mContext = aContext;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (lists == null) {
				lists = new ArrayList<Map<String, Object>>();
			}
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("UseValueOf")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Reuses the row the list hands back when there is one, taking its cached TextViews
			// from the tag instead of looking them up again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.act_group_main_list_item,
						null);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.act_main_title);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.act_main_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each row map has title and time, since getHttpData stores both for every link it
			// keeps.
			viewHolder.title.setText(lists.get(position).get("title")
					.toString());
			lists.get(position).get("color");
			viewHolder.time
					.setText(lists.get(position).get("time").toString());

			return convertView;
		}
	}

	private static class ViewHolder {
		private TextView title;
		private TextView time;
	}

	private class MyTask extends AsyncTask<String, Integer, ArrayList<Map<String, Object>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Map<String, Object>> doInBackground(
				String... params) {
			return getHttpData(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			super.onPostExecute(result);
			Log.i("hrx", "results:" + result.size());
			// The contents are replaced in place so MyAdapter, which reads lists directly, sees
			// the new rows once notified; result is never null because getHttpData always returns
			// a list.
			lists.clear();
			lists.addAll(result);

			// Zero rows, whether from a failed connection or an empty page, show the failure view,
			// whose tap starts another fetch.
			if (result.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				failLoadingLayout.setVisibility(View.GONE);
				// Hides the pull-refresh header once the load has produced rows.
				stopRequestData();
			} else {
				mListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				failLoadingLayout.setVisibility(View.VISIBLE);
			}
			// Runs on both branches, so the list drops old rows even when the fetch produced none.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same row model as in MainActivity: icon, label and window constant, with windowId left at 0
	 * by the shorter constructor.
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
			// Inflates a fresh row per call from datas, which initMenu fills before attaching this
			// adapter.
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
