/*
 * Draws a column of index letters and turns touches on it into letter choices. setPy gives the
 * letters; onDraw splits the height into equal slots and highlights the chosen one. onTouchEvent
 * maps the finger's height to a slot, and chooseLetter reports each new letter to the listener.
 * onSizeChanged tells a host context that implements the height interface whether the bar grew or
 * shrank.
 */
package com.calbedor.carpark.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排的字母索引条: 触摸或滑过字母时通知OnTouchingLetterChangedListener.
 * <p/>
 * When the hosting context implements ILetterIndexHeightChangedListener it is told whether the
 * bar became taller or shorter (for example while the soft keyboard takes part of the screen).
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public interface ILetterIndexHeightChangedListener {
		public void longerThenOld();

		public void shorterThenOld();
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private List<String> mLetters = new ArrayList<String>();
	/**
	 * Index of the highlighted letter; -1 means none, as before any touch and after the finger is
	 * lifted.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint();
	private float mMaxTextSize;

	public MyLetterListView(Context context) {
		super(context);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 14sp is only an upper bound: short slots get a smaller size in onDraw.
		mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	public void setPy(List<String> letters) {
		mLetters = letters;
		// The old choice is dropped because the index may point at another letter, or past the
		// end, in the new list.
		mChoose = -1;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mLetters.size();
		if (size == 0) {
			return;
		}
		int width = getWidth();
		// For example, a 520 px bar with 26 letters gives 20 px slots and a text size of min(14sp,
		// 16 px).
		float singleHeight = (float) getHeight() / size;
		mPaint.setTextSize(Math.min(mMaxTextSize, singleHeight * 0.8f));
		for (int i = 0; i < size; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// Each letter is centred in its own slot of the bar's height.
			float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mLetters.get(i), width / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int size = mLetters.size();
		if (size == 0) {
			return false;
		}
		// For example, y 130 on a 520 px bar with 26 letters gives 130 / 520 * 26 = 6.5, truncated
		// to 6. A finger below the bar gives an index of size or more, and far above it an index
		// below zero; chooseLetter ignores both.
		int index = (int) (event.getY() / getHeight() * size);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A translucent dark tint marks the bar as pressed until the finger is lifted.
			setBackgroundColor(0x40000000);
			chooseLetter(index);
			break;
		case MotionEvent.ACTION_MOVE:
			chooseLetter(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			break;
		}
		// The whole gesture is always consumed, so moves keep arriving even when the finger leaves
		// the bar.
		return true;
	}

	/**
	 * Reports the letter at index when it is another one than the last reported.
	 */
	private void chooseLetter(int index) {
		// During a move the same slot comes back many times; only a change of letter redraws and
		// calls the listener.
		if (index == mChoose || index < 0 || index >= mLetters.size()) {
			return;
		}
		mChoose = index;
		invalidate();
		if (onTouchingLetterChangedListener != null) {
			onTouchingLetterChangedListener.onTouchingLetterChanged(mLetters.get(index));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) has no old height to compare with.
		if (oldh != 0 && getContext() instanceof ILetterIndexHeightChangedListener) {
			ILetterIndexHeightChangedListener listener = (ILetterIndexHeightChangedListener) getContext();
			if (h > oldh) {
				listener.longerThenOld();
			} else if (h < oldh) {
				listener.shorterThenOld();
			}
		}
	}
}
