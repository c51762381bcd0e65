/*
 * Draws a rounded track that fills the view. Once bound to a RecyclerView, it also draws a thumb
 * whose size and position come from the list's horizontal scroll range, extent and offset.
 * bindRecyclerView stores the list and registers listeners that only invalidate. Every redraw
 * therefore re-reads the scroll numbers in onDraw instead of caching them.
 */
package com.garvobex.onesdk.common.ui.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A small scroll bar under a horizontal RecyclerView: the thumb shows which part of the list is in
 * view and follows the scrolling.
 */
public class BaseRecyclerIndicator extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RecyclerView recyclerView;

    public BaseRecyclerIndicator(Context context) {
        this(context, null);
    }

    public BaseRecyclerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#FFDDDDDD"));
        thumbPaint.setColor(Color.parseColor("#FF888888"));
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        // Layout changes can alter the range and extent without any scroll event, for example when
        // items are added, so they also trigger a redraw.
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> invalidate());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        // When there is no content or everything fits, no thumb is drawn. This check also keeps
        // range - extent above zero for the division below.
        if (range <= 0 || extent >= range) {
            return;
        }
        // The thumb width is the visible share of the content. With range 1000 and extent 250 on a
        // 200 px view, the thumb is 50 px. The offset is scaled over the scrollable distance range
        // - extent, so at offset 750 the left edge is (200 - 50) * 750 / 750 = 150, and the thumb
        // ends flush with the right edge.
        float thumbWidth = getWidth() * extent / (float) range;
        float left = (getWidth() - thumbWidth) * recyclerView.computeHorizontalScrollOffset() / (float) (range - extent);
        rect.set(left, 0, left + thumbWidth, getHeight());
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }
}
