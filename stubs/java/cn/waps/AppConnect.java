/*
 * Stand-in for the AppConnect ad and app-service SDK (cn.waps), which no registry serves.
 * It contacts nothing: the update check only tells the user that no newer version is offered.
 */
package cn.waps;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {

	private static AppConnect instance;

	public static AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public void checkUpdate(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Releases the shared instance, so the next getInstance makes a new one.
	 */
	@Override
	public void finalize() {
		if (instance == this)
			instance = null;
	}
}
