/*
 * Stand-in for the pull-to-refresh list (cn.hrx.libs.view.pull.XListView), which no registry
 * serves. Its pull header always takes position 0. Dragging the list down from its top and
 * letting go past the header's full height asks the listener to refresh. No load-more footer is
 * built: the callers only turn load-more off.
 */
package cn.hrx.libs.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	/** The header grows by the drag distance divided by this. */
	private static final float PULL_RATIO = 1.8f;

	private final LinearLayout mHeaderView;
	private final TextView mHintView;
	private final TextView mTimeView;
	private final int mHeaderHeight;
	private IXListViewListener mListener;
	private boolean mEnablePullRefresh;
	private boolean mPullRefreshing;
	private float mLastY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHintView = new TextView(context);
		mTimeView = new TextView(context);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.addView(mHintView);
		mHeaderView.addView(mTimeView);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** Only turning load-more off is supported; there is no footer. */
	public void setPullLoadEnable(boolean enable) {
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	/** Load-more is never started here, so there is no state to end. */
	public void stopLoadMore() {
	}

	public void setRefreshTime(String time) {
		mTimeView.setText("最后更新：" + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	private int headerHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean pulling = mEnablePullRefresh && !mPullRefreshing
				&& getFirstVisiblePosition() == 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (pulling && (headerHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight() + (int) (deltaY / PULL_RATIO));
				mHintView.setText(headerHeight() > mHeaderHeight ? "松开刷新数据"
						: "下拉刷新");
			}
			break;
		default:
			if (pulling && headerHeight() > mHeaderHeight) {
				mPullRefreshing = true;
				mHintView.setText("正在加载...");
				setHeaderHeight(mHeaderHeight);
				if (mListener != null)
					mListener.onRefresh();
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
