/*
 * Shows one posting. onCreate reads the "href" extra and starts MyTask, whose background step
 * fetches that page with Jsoup, keeps the marked content block and cleans it to a relaxed tag
 * whitelist. onPostExecute then replaces the loading view with either the WebView's scroll view or
 * the failure view, and tapping the failure view reruns the task for the same href.
 */
package com.calderen.gz;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calderen.gz.utils.LogControl;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class Activity_Detail_Info extends Activity {

	private WebView contentWebView;
	private ImageView iv_above_more;
	private ImageView icon;
	private LinearLayout loadingLayout;
	private LinearLayout failLoadingLayout;
	private LinearLayout Linear_above_toHome;
	private ScrollView contScrollView;
	private String href;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_layout);

		contentWebView = (WebView) findViewById(R.id.act_content);

		loadingLayout = (LinearLayout) findViewById(R.id.view_loading);
		failLoadingLayout = (LinearLayout) findViewById(R.id.view_load_fail);

		icon = (ImageView) findViewById(R.id.act_icon);
		icon.setImageResource(R.drawable.button_details_gohome);
		iv_above_more = (ImageView) findViewById(R.id.imageview_above_more);
		iv_above_more.setVisibility(View.GONE);

		Linear_above_toHome = (LinearLayout) findViewById(R.id.Linear_above_toHome);

		// Here the header button closes this screen rather than opening a menu.
		Linear_above_toHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_Detail_Info.this.finish();
			}
		});
		contScrollView = (ScrollView) findViewById(R.id.act_content_layout);

		// Start in the loading state; onPostExecute decides which of the other two views becomes
		// visible.
		contScrollView.setVisibility(View.GONE);
		failLoadingLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);

		failLoadingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				failLoadingLayout.setVisibility(View.GONE);
				contScrollView.setVisibility(View.GONE);
				new MyTask().execute(href);
			}
		});

		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setBuiltInZoomControls(true);
		contentWebView.getSettings().setLightTouchEnabled(true);

		Bundle bundle = getIntent().getExtras();
		href = bundle.getString("href");
		LogControl.i("hrx", "href:" + href);
		new MyTask().execute(href);
	}

	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return getHttpData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingLayout.setVisibility(View.GONE);
			LogControl.i("hrx", "content:" + result);
			// A failed fetch or a page with no content reaches here as an empty string, which
			// shows the failure view instead.
			if (result != null && !"".equals(result)) {
				contScrollView.setVisibility(View.VISIBLE);
				failLoadingLayout.setVisibility(View.GONE);
				// The HTML is passed as a string with no base URL, so the WebView renders the
				// cleaned fragment directly.
				contentWebView.loadDataWithBaseURL(null, result, "text/html",
						"UTF-8", null);
			} else {
				contScrollView.setVisibility(View.GONE);
				failLoadingLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	private String getHttpData(String url) {

		// Stays empty if connecting or parsing throws, so the caller then gets an empty result.
		String content = "";
		try {
			Document doc = Jsoup.connect(url).get();
			content = doc.toString();
			int start = content.indexOf("<!--Content Start-->");
			int end = content.indexOf("<!--Content End-->");
			// The slice starts at the start marker and stops just before the end marker; if either
			// marker is missing, substring throws, the exception is swallowed, and content keeps
			// the whole page text.
			content = content.substring(start, end);
			LogControl.i("hrx", "getHttpData()--->conten--->" + content);
		} catch (Exception e) {
		}
		// Cleaning runs outside the try, on whichever text content ended up holding.
		return Jsoup.clean(content, Whitelist.relaxed());
	}
}
