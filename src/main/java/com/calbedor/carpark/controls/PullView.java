/*
 * Vertical container that adds a pull-to-refresh header above its list child. The header starts at
 * height 0; the touch methods open it as the finger pulls down while the list is at its top.
 * setState keeps the arrow, spinner and title in step with the four states. A release at full
 * height enters the refreshing state and calls UpdateHandle.onUpdate, and endUpdate closes it
 * again.
 */
package com.calbedor.carpark.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.carpark.R;

/**
 * 下拉刷新的容器,子控件为列表(AFListView).
 * <p/>
 * The header (vw_update_bar) sits above the list with no height. Pulling down while the list is
 * at its top opens it; a pull past its full height, released, shows the refreshing state and
 * calls UpdateHandle.onUpdate. endUpdate shows the refresh time and closes the header again.
 */
public class PullView extends LinearLayout {

	public interface UpdateHandle {
		public void onUpdate();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_UPDATING = 3;

	private UpdateHandle mUpdateHandle;
	private AbsListView mList;
	private View mHeader;
	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mTitle;
	private TextView mTime;
	private int mHeaderHeight;
	/**
	 * NORMAL: closed; PULL: open but short of full height; RELEASE: at or past full height;
	 * UPDATING: held open at full height until endUpdate.
	 */
	private int mState = STATE_NORMAL;
	private float mDownY;
	/**
	 * The distance a finger must move before the pull is told apart from a tap.
	 */
	private int mTouchSlop;

	public PullView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = LayoutInflater.from(context).inflate(R.layout.vw_update_bar, this, false);
		mArrow = (ImageView) mHeader.findViewById(R.id.ic_pull_arrow);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.ic_load);
		mTitle = (TextView) mHeader.findViewById(R.id.tv_title);
		mTime = (TextView) mHeader.findViewById(R.id.refesh_text);
		// The full height is the layout's fixed height, or what the header measures when it wraps.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The height in the layout params is negative for match_parent or wrap_content, so in
		// those cases the measured height wins.
		mHeaderHeight = Math.max(mHeader.getLayoutParams().height, mHeader.getMeasuredHeight());
		// Added before the children of the XML, so the header stays first.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				// When more than one child is a list, the last one is the one watched.
				mList = (AbsListView) getChildAt(i);
			}
		}
	}

	public void setUpdateHandle(UpdateHandle handle) {
		mUpdateHandle = handle;
	}

	/**
	 * Shows the refreshing state. The caller starts the refresh itself (AFListView.doReload calls
	 * its onUpdate right after this).
	 */
	public void update() {
		setState(STATE_UPDATING);
	}

	/**
	 * Shows the time of this refresh and closes the header.
	 */
	public void endUpdate(String time) {
		mTime.setText("最后更新: " + time);
		setState(STATE_NORMAL);
	}

	private boolean isListAtTop() {
		if (mList == null) {
			return false;
		}
		// At the top means the first item is shown and its top has not scrolled above the list's
		// top padding; an empty list counts as at the top.
		return mList.getFirstVisiblePosition() == 0 && (mList.getChildCount() == 0
				|| mList.getChildAt(0).getTop() >= mList.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A downward pull at the top of the list is taken from the list; the header opens
			// from where it is taken.
			if (mState != STATE_UPDATING && mUpdateHandle != null
					&& ev.getY() - mDownY > mTouchSlop && isListAtTop()) {
				// The pull is measured from this point, so the header does not jump open by the
				// touch slop already travelled.
				mDownY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Returning true takes the rest of the gesture only when a pull could start, so
			// otherwise the touch is not swallowed.
			return mState != STATE_UPDATING && mUpdateHandle != null && isListAtTop();
		case MotionEvent.ACTION_MOVE:
			if (mState == STATE_UPDATING) {
				return false;
			}
			// The header opens at half the finger's travel.
			int height = (int) ((ev.getY() - mDownY) / 2);
			if (height < 0) {
				height = 0;
			}
			setHeaderHeight(height);
			setState(height >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release short of full height closes the header. In UPDATING nothing happens, as
			// the header stays open until endUpdate.
			if (mState == STATE_RELEASE) {
				update();
				mUpdateHandle.onUpdate();
			} else if (mState == STATE_PULL) {
				setState(STATE_NORMAL);
			}
			return true;
		}
		return false;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_NORMAL:
			// Closing the header and restoring the arrow here also undoes the UPDATING look, so
			// endUpdate needs no other cleanup.
			setHeaderHeight(0);
			mArrow.setRotation(0);
			mArrow.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mTitle.setText("下拉刷新");
			break;
		case STATE_PULL:
			mArrow.setRotation(0);
			mTitle.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			mArrow.setRotation(180);
			mTitle.setText("松开刷新");
			break;
		case STATE_UPDATING:
			// The header is held at full height whatever the finger's last position was.
			setHeaderHeight(mHeaderHeight);
			mArrow.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mTitle.setText("正在刷新...");
			break;
		}
	}
}
