/*
 * Shows a list of links scraped from one fixed web page, with pull-to-refresh, a retry screen and
 * a detail screen per row. onResume starts a MyTask when the shared lists field is empty. MyTask
 * runs getHttpData on a worker thread, then on the UI thread replaces the contents of lists and
 * switches between three views: the list, the loading layout and the failure layout. The same
 * lists object backs MyAdapter and the item-click handler, which passes the tapped row's href to
 * Activity_Detail_Info. A pull-down refresh or a tap on the failure layout starts another MyTask.
 */
package com.calderen.gz.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hrx.libs.view.pull.XListView;

import com.calderen.gz.Activity_Detail_Info;
import com.calderen.gz.MainActivity;
import com.calderen.gz.R;
import com.calderen.gz.utils.LogControl;
import com.calderen.gz.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Retained across configuration changes (see onCreate), so the loaded list survives recreation of
 * the activity.
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContentFragment extends Fragment{
	/**
	 * Page that getHttpData scrapes; every load, refresh and retry fetches this same address.
	 */
	private static final String URL = "http://www.163gz.com/gzzp8/zkxx";
	private MyAdapter adapter;
	private XListView mListView;
	private LinearLayout failLoadingLayout;
	private LinearLayout loadingLayout;
	private View view;
	/**
	 * Used only as a label in the lifecycle log messages.
	 */
	String text = null;
	/**
	 * Starts null and is created by MyAdapter.getCount; after that it is only cleared and refilled
	 * in place, so the adapter and click handler always read the same object.
	 */
	private ArrayList<Map<String, Object>> lists = null;
	/**
	 * Set when the list is created and when a refresh starts, and shown in the pull header when a
	 * task finishes.
	 */
	private String reFreshTime = "";
	private LinearLayout Linear_above_toHome;
	public ContentFragment(){
		text = "welcome";
	}
	
	public ContentFragment(String text){
		Log.e("demouser", text);
		this.text = text;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance when the activity is recreated, so the lists are reused rather than
		// rebuilt.
		setRetainInstance(true);
		Log.e("demouser", "onCreate:" + text);
	}
	@Override
	public void onResume() {
		Log.e("demouser", "onResume:" + text);
		// An empty list (first display, or a load that returned no rows) triggers a fetch, so a
		// retained instance that already has rows skips reloading.
		if(lists.isEmpty())
			initData();
		super.onResume();
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("demouser", "onCreateView:" + text);
		// The view is inflated once per attachment and dropped in onDestroyView, so a retained
		// instance builds a new view and adapter in the new activity.
		if(view == null){
			view = inflater.inflate(R.layout.activity_main, null);
			initView();
		}
		return view;
	}
	
	private void initData(){
		new MyTask().execute(URL);
	}
	private void initView(){
		mListView = (XListView) view.findViewById(R.id.act_group_listview);
    	loadingLayout = (LinearLayout) view.findViewById(R.id.view_loading);
    	failLoadingLayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
    	Linear_above_toHome = (LinearLayout) view.findViewById(R.id.Linear_above_toHome);
    	Linear_above_toHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar above the list opens the host activity's menu through its static
				// instance.
				MainActivity.getInstance().showMenu();
			}
		});
    	
    	// The loading layout stays visible until the first MyTask result picks either the list or
    	// the failure layout.
    	mListView.setVisibility(View.GONE);
    	loadingLayout.setVisibility(View.VISIBLE);
    	failLoadingLayout.setVisibility(View.GONE);
    	failLoadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry goes back to the loading state before fetching again, so the failure
				// layout cannot be tapped twice while a request is pending.
				mListView.setVisibility(View.GONE);
		    	loadingLayout.setVisibility(View.VISIBLE);
		    	failLoadingLayout.setVisibility(View.GONE);
				new MyTask().execute(URL);
			}
		});
    	adapter = new MyAdapter(getActivity());
    	mListView.setAdapter(adapter);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle(); 
				Intent intent = new Intent(getActivity(),Activity_Detail_Info.class);
				bundle.putString("href", lists.get(position).get("href").toString());// 放入Bundle
				getActivity().startActivity(intent,bundle);
			}
		});
    	// Gives the pull header an initial time label before any refresh has run.
    	reFreshTime = StringUtils.getStringDate(String.valueOf(System.currentTimeMillis()));
    	mListView.setRefreshTime(reFreshTime);
    	mListView.setPullRefreshEnable(true);
		// Load-more is off, which is why onLoadMore below has no body.
		mListView.setPullLoadEnable(false);
    	mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh(){
				// reFreshTime is updated right after the task starts; onPostExecute then shows it
				// in the header.
				new MyTask().execute(URL);
				reFreshTime = StringUtils.getStringDate(String.valueOf(System.currentTimeMillis()));
				
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
    	// Replaces the listener above; positions are offset by the list header
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), Activity_Detail_Info.class);
				Bundle bundle  = new Bundle();
				LogControl.i("hrx", "postion:"+position);
				// Example: tapping the first data row gives position 1, which reads lists index 0.
				bundle.putString("href", lists.get(position-1).get("href").toString());
				intent.putExtras(bundle);
				ContentFragment.this.startActivity(intent);
			}
		});
	}
	
	private void stopRequestData(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	/**
	 * Scrapes the sixth element with class "style331" and returns one map per link in it, with
	 * keys title, href, time and an optional color. A link too short to hold the date and a title
	 * is skipped. Any exception, such as a network error or a missing element, leaves the list with
	 * the rows built so far. If it fails early, the list is empty.
	 */
	private ArrayList<Map<String, Object>> getHttpData(String url){
		ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		try {
            Document doc = Jsoup.connect(url).get();
                    Elements es = doc.getElementsByClass("style331").get(5).select("a");
                    for(Element e : es ){
                    	Map<String, Object> map = new HashMap<String, Object>();
                    	String title = e.text();
                    	// The title text carries a date prefix. The first 5 chars become "time",
                    	// and the display title starts at index 7. For a text of 10 chars, time is
                    	// chars 0 to 4 and title is chars 7 to 9. A shorter text has no title.
                    	if(title.length() < 7)
                    		continue;
                    	map.put("title", title.substring(7));
                    	map.put("href", e.attr("href"));
                    	String color = e.select("font").attr("color");
                    	if(!StringUtils.isNullOrEmpty(color)){
                    		// A value such as "#FF0000" is stored as "FF0000"; links without a
                    		// font color get no "color" key.
                    		color = color.replace("#", "");
                    		map.put("color", color);
                    	}
                    	map.put("time", title.substring(0, 5));
                    	LogControl.i("hrx", "title:"+title);
                    	LogControl.i("hrx", "href:"+e.attr("href")+"/n");
                    	datas.add(map);
                    }
            return datas;
        } catch (Exception e2) {
        }
		return datas;
	
	}
	
	/**
	 * doInBackground runs off the UI thread and touches only its own new list; lists and the views
	 * are changed only in onPostExecute, on the UI thread.
	 */
	private class MyTask extends AsyncTask<String, Integer, ArrayList<Map<String, Object>>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(String... params) {
			return getHttpData(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			super.onPostExecute(result);
		    Log.i("hrx", "results:"+result.size());
			// Clearing and refilling keeps the same list object, so the adapter's data stays the
			// field it already reads.
			lists.clear();
			lists.addAll(result);
			// Zero rows counts as a failure and shows the tappable failure layout; any rows show
			// the list and end the pull-refresh animation.
			if(result.size() > 0){
				mListView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
		    	failLoadingLayout.setVisibility(View.GONE);
		    	stopRequestData();
			}else{
				mListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
		    	failLoadingLayout.setVisibility(View.VISIBLE);
			}
			mListView.setRefreshTime(reFreshTime);
			// The adapter reads lists directly, so this call is what makes the list show the new
			// rows.
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Holds a row's two TextViews so they are looked up once per inflated row, not on every
	 * getView.
	 */
	private static class ViewHolder{
        private TextView title;
        private TextView time;
    }
	private class MyAdapter extends BaseAdapter{

		private Context mContext;
		private LayoutInflater inflater;
		public MyAdapter(Context aContext) {
			mContext = aContext;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// This is where lists is first created; onResume and onPostExecute expect it to exist
			// by then.
			if(lists == null)
		        lists = new ArrayList<Map<String,Object>>();
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// The position doubles as the row id.
			return position;
		}

		@SuppressLint("UseValueOf")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row layout is inflated only when the list has no recycled row to reuse;
			// otherwise the cached holder is taken from the row's tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.act_group_main_list_item, null);
				viewHolder.title = (TextView)convertView.findViewById(R.id.act_main_title);
				viewHolder.time = (TextView)convertView.findViewById(R.id.act_main_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// "title" and "time" are set for every row by getHttpData, so both keys are present
			// here.
			viewHolder.title.setText(lists.get(position).get("title").toString());
			lists.get(position).get("color");
			viewHolder.time.setText(lists.get(position).get("time").toString());
			return convertView;
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		Log.e("demouser", "onDestroy:" + text);
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		Log.e("demouser", "onDestroyView:" + text);
		// Dropping the view makes the next onCreateView inflate a fresh layout for the new
		// activity instead of reusing one tied to the old one.
		view = null;
		super.onDestroyView();
	}
	@Override
	public void onDetach() {
		Log.e("demouser", "onDetach:" + text);
		super.onDetach();
	}
	@Override
	public void onPause() {
		Log.e("demouser", "onPause:" + text);
		super.onPause();
	}
	@Override
	public void onStart() {
		Log.e("demouser", "onStart:" + text);
		super.onStart();
	}
	@Override
	public void onStop() {
		Log.e("demouser", "onStop:" + text);
		super.onStop();
	}

}
