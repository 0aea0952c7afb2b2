/*
 * Draws a thumb image inside the bar and slides it under the selected item. scrollToPage computes
 * a target and starts a 500 ms Scroller animation, and computeScroll applies each frame with
 * scrollTo, which moves all content, thumb included. onLayout records the widths and places the
 * thumb for the static currentPage, assuming four items.
 */
package com.lanrarex.onekeyrom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lanrarex.onekeyrom.R;

/** 滚动式菜单栏：通过Scroller 有动画地滚动内容，scrollTo 会跟着移动子View（指示条）
 * */
public class BottomScrollerMenu extends LinearLayout {

	public BottomScrollerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BottomScrollerMenu(Context context) {
		super(context);
		initViews(context);
	}

	private Scroller scroller;
	private int contentWidth;
	private int thumbWidth;
	private ImageView thumbView;
	public static int currentPage = 0; // 选中的page

	private void initViews(Context context) {
		thumbView = new ImageView(context);
		thumbView.setBackgroundResource(R.drawable.thumb_line);
		addView(thumbView);
		scroller = new Scroller(getContext());
	}

	/** 滚动的方式,可实现动画 ,这里只适合 横向滚动*/
	public void scrollToPage(int page, int itemCount) {
		if (page >= itemCount) {
			page = itemCount - 1;
		}
		if (page < 0) {
			page = 0;
		}
		int baseX = 0;
		if (itemCount > 0) {
			baseX = contentWidth / itemCount;
		}
		int baseScroll = baseX * page;

		// Target is the item's left edge plus half the spare space, so the thumb sits centred; for
		// width 400, 4 items, thumb 60 and page 2, this is 200 + 20 = 220.
		int correctScroll = baseScroll + (baseX - thumbWidth) / 2;
		// From a scroll of 0 or -c, the animation ends at scrollX -220, and a negative scroll
		// shifts the thumb 220 px right.
		int offsetScroll = Math.abs(getScrollX()) - correctScroll;
		scroller.startScroll(getScrollX(), 0, offsetScroll, 0, 500);
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Runs during each draw and requests another draw until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.i("zbkc", "onLayout");
		// Widths are zero before layout, so they are read here before placing the thumb.
		contentWidth = getWidth();
		thumbWidth = thumbView.getWidth();
		scrollToPage(currentPage, 4);
	}
}
