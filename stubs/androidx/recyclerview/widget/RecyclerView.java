// Replacement for androidx.recyclerview's RecyclerView (an AAR, not on Maven's class path): a
// ViewGroup that creates and binds a view for every adapter item, lays them out in a line (the
// LinearLayoutManager's orientation), applies item decorations and scrolls by drag. Holders are
// reused by view type when the data changes; there is no recycling while scrolling.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private final int touchSlop;
    private int contentSize;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downX, downY, lastX, lastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        scrollTo(0, 0);
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        dataChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public ViewHolder getChildViewHolder(View child) {
        return child == null ? null : ((LayoutParams) child.getLayoutParams()).holder;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.position;
    }

    /**
     * Rebuilds the item views from the adapter, reusing the old holders of the same view type.
     */
    void dataChanged() {
        Map<Integer, ArrayDeque<ViewHolder>> pool = new HashMap<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder old = getChildViewHolder(getChildAt(i));
            if (old != null) {
                pool.computeIfAbsent(old.itemViewType, k -> new ArrayDeque<>()).add(old);
            }
        }
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        state.itemCount = count;
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ArrayDeque<ViewHolder> reuse = pool.get(type);
            ViewHolder holder = reuse != null && !reuse.isEmpty() ? reuse.poll() : adapter.createViewHolder(this, type);
            adapter.bindViewHolder(holder, position);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp = lp instanceof LayoutParams ? (LayoutParams) lp
                    : lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            rvLp.holder = holder;
            addView(holder.itemView, rvLp);
        }
        requestLayout();
        invalidate();
    }

    boolean isHorizontal() {
        return layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getOrientation() == HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean horizontal = isHorizontal();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0;
        int cross = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.decorInsets.setEmpty();
            Rect tmp = new Rect();
            for (ItemDecoration decor : decorations) {
                tmp.setEmpty();
                decor.getItemOffsets(tmp, child, this, state);
                lp.decorInsets.left += tmp.left;
                lp.decorInsets.top += tmp.top;
                lp.decorInsets.right += tmp.right;
                lp.decorInsets.bottom += tmp.bottom;
            }
            int usedH = padH + lp.leftMargin + lp.rightMargin + lp.decorInsets.left + lp.decorInsets.right;
            int usedV = padV + lp.topMargin + lp.bottomMargin + lp.decorInsets.top + lp.decorInsets.bottom;
            int childWidthSpec = horizontal ? getChildMeasureSpec(unspecified, usedH, lp.width) : getChildMeasureSpec(widthSpec, usedH, lp.width);
            int childHeightSpec = horizontal ? getChildMeasureSpec(heightSpec, usedV, lp.height) : getChildMeasureSpec(unspecified, usedV, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth() + usedH - padH;
            int h = child.getMeasuredHeight() + usedV - padV;
            main += horizontal ? w : h;
            cross = Math.max(cross, horizontal ? h : w);
        }
        contentSize = main;
        int width = resolveSize(Math.max((horizontal ? main : cross) + padH, getSuggestedMinimumWidth()), widthSpec);
        int height = resolveSize(Math.max((horizontal ? cross : main) + padV, getSuggestedMinimumHeight()), heightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = isHorizontal();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = x + lp.leftMargin + lp.decorInsets.left;
            int top = y + lp.topMargin + lp.decorInsets.top;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (horizontal) {
                x = child.getRight() + lp.rightMargin + lp.decorInsets.right;
            } else {
                y = child.getBottom() + lp.bottomMargin + lp.decorInsets.bottom;
            }
        }
        scrollToClamped(horizontal ? getScrollX() : getScrollY());
    }

    private int viewportSize() {
        return isHorizontal() ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void scrollToClamped(int offset) {
        int max = Math.max(0, contentSize - viewportSize());
        offset = Math.max(0, Math.min(offset, max));
        if (isHorizontal()) {
            scrollTo(offset, 0);
        } else {
            scrollTo(0, offset);
        }
    }

    public void scrollBy(int x, int y) {
        scrollToClamped(isHorizontal() ? getScrollX() + x : getScrollY() + y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, newState);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float d = isHorizontal() ? e.getX() - downX : e.getY() - downY;
                if (Math.abs(d) > touchSlop && contentSize > viewportSize()) {
                    lastX = e.getX();
                    lastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setScrollState(SCROLL_STATE_DRAGGING);
                scrollBy((int) (lastX - e.getX()), (int) (lastY - e.getY()));
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return isHorizontal() ? getScrollX() : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return isHorizontal() ? viewportSize() : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return isHorizontal() ? contentSize : 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return isHorizontal() ? 0 : getScrollY();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return isHorizontal() ? 0 : viewportSize();
    }

    @Override
    public int computeVerticalScrollRange() {
        return isHorizontal() ? 0 : contentSize;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : decorations) {
            decor.onDraw(c, this, state);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : decorations) {
            decor.onDrawOver(c, this, state);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;
        final Rect decorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            onBindViewHolder(holder, position);
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.dataChanged();
            }
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }
}
