/*
 * Stand-in for the sliding menu library (cn.hrx.app.slidingmenu), which no registry serves.
 * Holds the menu behind and the content above; showing the menu slides the content aside.
 * Dragging is not part of this stand-in.
 */
package cn.hrx.app.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View mBehind;
	private View mAbove;
	/** A fixed menu width, or -1 when the width is the view's less mBehindOffset. */
	private int mBehindWidth = -1;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	void setMenu(View menu) {
		mBehind = menu;
		addView(menu, 0);
		update();
	}

	void setContent(View content) {
		if (mAbove != null)
			removeView(mAbove);
		mAbove = content;
		addView(content);
		update();
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		requestLayout();
	}

	/** The part of the content, in a dimension resource, left in sight while the menu is open. */
	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
		mBehindWidth = -1;
		requestLayout();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowWidthRes(int resID) {
		setShadowWidth(getResources().getDimensionPixelSize(resID));
	}

	public void setShadowDrawable(int resID) {
		mShadowDrawable = getResources().getDrawable(resID);
		invalidate();
	}

	/** Accepted for the callers; the content is not dragged in this stand-in. */
	public void setTouchModeAbove(int mode) {
	}

	public void showMenu() {
		mMenuShowing = true;
		update();
	}

	public void showContent() {
		mMenuShowing = false;
		update();
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	private int behindWidth(int width) {
		return mBehindWidth >= 0 ? mBehindWidth : Math.max(0, width
				- mBehindOffset);
	}

	private void update() {
		if (mBehind != null)
			mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		if (mAbove != null)
			mAbove.setTranslationX(mMenuShowing ? behindWidth(getWidth()) : 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mBehind != null)
			mBehind.getLayoutParams().width = behindWidth(MeasureSpec
					.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		update();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mAbove != null) {
			int edge = (int) mAbove.getTranslationX();
			mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
