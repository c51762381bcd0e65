/*
 * Keeps one process-wide ordered list of pages and tells a listener about each change by page tag.
 * push and pushNoClear send beforePush with the old top tag, then afterPush with the new one. pop
 * sends beforePop for the removed page, then afterPop with the new top. init clears both the stack
 * and the listener, so setOnViewStackListener must be called after init, or no page is ever hidden
 * or shown.
 */
package com.garvobex.onesdk.yd.account.nativelogin.manager;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Page stack of the login dialog. The listener hides and shows the pages; a pushed page is shown
 * by its caller. The first page is the root: pop never removes it.
 */
public class RevisionLoginStackController {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    private static volatile RevisionLoginStackController instance;

    private final List<RevisionBaseLayout> stack = new ArrayList<>();
    private OnViewStackListener listener;

    public static RevisionLoginStackController getInstance() {
        if (instance == null) {
            synchronized (RevisionLoginStackController.class) {
                if (instance == null) {
                    instance = new RevisionLoginStackController();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the pages without calling the listener, so nothing is hidden here.
     */
    public void init() {
        stack.clear();
        listener = null;
    }

    public void setOnViewStackListener(OnViewStackListener listener) {
        this.listener = listener;
    }

    /**
     * Hides every page in the stack and empties it.
     */
    public void clear() {
        // The listener gets beforePop from top to root, but no afterPop, since no page is left to
        // show.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (listener != null) {
                listener.beforePop(stack.get(i).getViewTag());
            }
        }
        stack.clear();
    }

    /**
     * A page already in the stack is returned to, dropping the pages above it; otherwise it is added.
     */
    public void push(RevisionBaseLayout layout) {
        // Pages match by tag, not by object. If a new layout carries a tag already in the stack,
        // the old instance stays and the new one is never added. Example: with [A, B, C], pushing
        // B trims the stack to [A, B], and the listener gets beforePush("C") and then
        // afterPush("B").
        int index = indexOf(layout.getViewTag());
        if (listener != null) {
            listener.beforePush(getTopTag());
        }
        if (index >= 0) {
            // Pages removed while trimming get no beforePop call, only the single beforePush sent
            // above.
            while (stack.size() > index + 1) {
                stack.remove(stack.size() - 1);
            }
        } else {
            stack.add(layout);
        }
        LogUtil.d("【页面堆栈】push " + layout.getViewTag() + ", size=" + stack.size());
        if (listener != null) {
            listener.afterPush(layout.getViewTag());
        }
    }

    /**
     * Adds even when the tag is already present, so a tag can appear twice. A later push of that
     * tag then returns to the lowest copy.
     */
    public void pushNoClear(RevisionBaseLayout layout) {
        if (listener != null) {
            listener.beforePush(getTopTag());
        }
        stack.add(layout);
        LogUtil.d("【页面堆栈】pushNoClear " + layout.getViewTag() + ", size=" + stack.size());
        if (listener != null) {
            listener.afterPush(layout.getViewTag());
        }
    }

    /**
     * @return the tag of the popped page, or null when only the root is left
     */
    public String pop() {
        // An empty stack also returns null here.
        if (stack.size() <= 1) {
            return null;
        }
        RevisionBaseLayout popped = stack.remove(stack.size() - 1);
        if (listener != null) {
            // Hide the removed page first, then show whatever is now on top.
            listener.beforePop(popped.getViewTag());
            listener.afterPop(getTopTag());
        }
        return popped.getViewTag();
    }

    /**
     * Each removed page gets beforePop from the top down, then a single afterPop shows the root.
     * With only the root left, nothing is called.
     */
    public void pop2Head() {
        if (stack.size() <= 1) {
            return;
        }
        while (stack.size() > 1) {
            RevisionBaseLayout popped = stack.remove(stack.size() - 1);
            if (listener != null) {
                listener.beforePop(popped.getViewTag());
            }
        }
        if (listener != null) {
            listener.afterPop(getTopTag());
        }
    }

    private String getTopTag() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).getViewTag();
    }

    /**
     * Returns the first, lowest match, or -1 when no page has the tag.
     */
    private int indexOf(String tag) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).getViewTag().equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    public interface OnViewStackListener {
        void beforePush(String viewTag);

        void afterPush(String viewTag);

        void beforePop(String viewTag);

        void afterPop(String viewTag);
    }
}
