/*
 * Custom view that draws one row of 9-pixel dots, one per page, centred in its drawing rect. The
 * selected page's dot uses a different drawable. Callers set the count with setPageCount first,
 * because setCurrentPage rejects any index outside that count. It redraws only when the selection
 * really changes.
 */
package com.lanrarex.onekeyrom.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanrarex.onekeyrom.R;

public class PageIndicatorView extends View {
	private String tag = "PageIndicatorView";

	/**
	 * -1 means no dot is highlighted.
	 */
	private int selectedIndex = -1;
	private int pageCount = 0;

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int count) {
		pageCount = count;

		// Shrinking the count moves the selection onto the new last dot. A count of 0 sets it back
		// to -1.
		if (selectedIndex >= pageCount) {
			selectedIndex = pageCount - 1;
		}
	}

	public void setCurrentPage(int currentPage) {
		if (currentPage < 0 || currentPage >= pageCount) {
			return;
		}

		if (selectedIndex != currentPage) {
			selectedIndex = currentPage;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		Log.d(tag, "on draw...");

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		Rect drawingRect = new Rect();
		getDrawingRect(drawingRect);

		// 圆点大小为9，圆点间距为12
		int componentSize = 9 * pageCount
				+ 12 * (pageCount - 1);
		// For example, 3 pages need 9*3 + 12*2 = 51 px, so in a 111 px wide view the first dot
		// starts at x = 30.
		int x = (drawingRect.width() - componentSize) / 2;
		int y = (drawingRect.height() - 9) / 2;

		for (int i = 0; i < pageCount; i++) {
			int resourceId = R.drawable.detail_dian_hs;
			if (i == selectedIndex) {
				resourceId = R.drawable.detail_dian_ls;
			}

			Rect to = new Rect();
			to.left = x;
			to.top = y;
			to.right = x + 9;
			to.bottom = y + 9;

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			canvas.drawBitmap(bitmap, null, to, paint);

			x += 9 + 12;
		}
	}
}
