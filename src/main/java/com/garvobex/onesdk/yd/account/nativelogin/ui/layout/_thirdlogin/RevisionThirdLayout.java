/*
 * A login panel that shows the sign-in entries cached in LoginDataCache as a horizontal
 * RecyclerView and shows a scroll indicator when there are more than five. The constructors
 * inflate and wire the views. The first show() fills the list once, and every later show only
 * refreshes the protocol checkbox, clears the overdue marker and records tracking. A click builds
 * a login task and hands it to protocolLayout.checkProtocol instead of running it directly. The
 * TIANTI entry goes to ActionListener.showAccountFromThird, and every other entry goes to
 * NativeThirdLoginManager, whose callbacks end in RevisionLoginController or
 * ActionListener.showBindPhoneLayout.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.onesdk.common.ui.rv.BaseItemAdapter;
import com.garvobex.onesdk.common.ui.rv.BaseRecyclerIndicator;
import com.garvobex.onesdk.common.ui.rv.RecycleViewDivider;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._protocol.RevisionProtocolLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.ThirdPartLoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.enumm.RevisionThirdEntryEnum;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.manager.NativeThirdLoginManager;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.ui.RevisionThirdEntryItem;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginEventUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 改版第三方登录布局
 */
public class RevisionThirdLayout extends RevisionBaseLayout {

    /**
     * Threshold for the indicator, compared with a strict greater-than: six entries show it and
     * five hide it.
     */
    private static final int RV_MAX_SHOW_COUNT = 5;

    /**
     * Set on the first show so the list and indicator are built once per instance; later changes
     * to the cached entry list are not picked up.
     */
    private boolean isInitListData;

    private BaseItemAdapter<RevisionThirdEntryItem> entryAdapter;
    private BaseRecyclerIndicator recyclerIndicator;

    private RevisionProtocolLayout protocolLayout;

    /**
     * May stay null; every use below checks it first, so without a listener the TIANTI entry and
     * the bind-required result do nothing visible.
     */
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public RevisionThirdLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionThirdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionThirdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Uses the base class's activity to inflate into this view. The adapter starts empty and stays
     * empty until the first show().
     */
    private void initView() {
        LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "layout_revision_login_third"), this);

        RecyclerView recyclerView = mainLayout.findViewById(ResourceUtil.getId(activity, "revision_login_third_rv"));
        recyclerView.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL,
                ResourceUtil.getDrawableId(activity, "bt_revision_login_third_recycle_item_divider")));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        entryAdapter = new BaseItemAdapter<>();
        recyclerView.setAdapter(entryAdapter);

        recyclerIndicator = mainLayout.findViewById(ResourceUtil.getId(activity, "revision_login_third_indicator"));
        recyclerIndicator.bindRecyclerView(recyclerView);

        protocolLayout = mainLayout.findViewById(ResourceUtil.getId(activity, "layout_revision_login_third_protocol"));
        // The protocol callback only records a tracking event; it does not start any login.
        protocolLayout.setActionListener(() -> {
            NativeLoginTrackHelper.agreePolicyInThirdEntry();
        });
    }

    @Override
    public String getViewTag() {
        return "OTHER_ACCOUNT";
    }

    @Override
    public void show() {
        // The list must be filled before setIndicatorView, because the indicator decision reads
        // the adapter's item count.
        if (!isInitListData) {
            isInitListData = true;
            setAdapterData();
            setIndicatorView();
        }
        // Runs on every show, not just the first, so the checkbox reflects the current agreement
        // state each time the panel appears.
        protocolLayout.updateCheckBox();
        super.show();
        // 如果是自动登录过期，则对数据异常做处理
        handleAutoLoginOverdue();

        NativeLoginTrackHelper.showThirdEntry();
    }

    /**
     * Only consumes the overdue marker: a null entry returns at once, otherwise the entry is
     * removed so it is handled once.
     */
    private void handleAutoLoginOverdue() {
        RecentUserInfo autoLoginOverdueUserInfo = (RecentUserInfo) LoginDataCache.get("revision_cache_auto_login_overdue_info");
        if (autoLoginOverdueUserInfo == null) {
            // - 非自动登录过期
            return;
        }
        // 移除缓存
        LoginDataCache.remove("revision_cache_auto_login_overdue_info");
    }

    private void setAdapterData() {
        ArrayList<RevisionThirdEntryItem> items = new ArrayList<>();
        // The cache value must be an ArrayList, or this cast throws ClassCastException; a missing
        // or empty list leaves the panel with no entries.
        ArrayList<RevisionThirdEntryEnum> allEntryList = (ArrayList<RevisionThirdEntryEnum>) LoginDataCache.get("revision_cache_third_entry_list");
        if (allEntryList != null && allEntryList.size() > 0) {
            for (RevisionThirdEntryEnum data : allEntryList) {
                RevisionThirdEntryItem item = new RevisionThirdEntryItem(activity, data);
                // Each item routes its click to handleEntryItemClick; the holder and position are
                // ignored.
                item.setOnItemClickListener((viewHolder, entryItem, position) -> handleEntryItemClick(entryItem));
                items.add(item);
            }
            LogUtil.d("填充 entryAdapter 列表 " + allEntryList);
        } else {
            LogUtil.e("UI异常，RevisionThirdEntryEnum为空，但没有隐藏「其它账号登录」的按钮");
        }
        // Called even when no entries were built, so the adapter ends up with an empty list rather
        // than stale items.
        entryAdapter.setItems(items);
    }

    /**
     * For example, with four platform entries plus TIANTI the count is 5, which is not above 5, so
     * the indicator is GONE.
     */
    private void setIndicatorView() {
        boolean showIndicator;
        if (entryAdapter.getItemCount() > RV_MAX_SHOW_COUNT) {
            showIndicator = true;
        } else {
            showIndicator = false;
        }
        recyclerIndicator.setVisibility(showIndicator ? VISIBLE : GONE);
    }

    /**
     * The task is deferred: checkProtocol decides whether and when it runs, and getData is read
     * only when it does.
     */
    private void handleEntryItemClick(RevisionThirdEntryItem item) {
        Runnable loginTask = () -> {
            RevisionThirdEntryEnum data = item.getData();
            LogUtil.p("【改版登录】其它账号登录 " + data.name);
            // TIANTI carries type -1 and never reaches the platform login manager.
            if (data == RevisionThirdEntryEnum.TIANTI) {
                if (actionListener != null) {
                    actionListener.showAccountFromThird();
                }
                // 天梯账号登录
                NativeLoginTrackHelper.selectLoginType(NativeLoginTrackHelper.LOGIN_TYPE_ACCOUNT);
            } else {
                // 第三方登录
                thirdLogin(data.type);
            }
        };
        protocolLayout.checkProtocol(loginTask);
    }

    /**
     * Starts a platform login for the given type. The manager keeps only the latest listener, so a
     * second call replaces this callback.
     */
    public void thirdLogin(int type) {
        NativeThirdLoginManager.getInstance().thirdLoginByNative(type, new NativeThirdLoginManager.OnNativeThirdLoginListener() {
            @Override
            public void onLoginByThirdResult(ThirdPartLoginRespData loginRespData) {
                RevisionLoginController.getInstance().handleLoginSuccessData(loginRespData);
                // On success the bind-phone event reports true only when the tap-bind flag from
                // BtParamUtil is set.
                if (BtParamUtil.isTapTapBindAccount(ContextUtil.getInstance().getContext())) {
                    ThirdPartLoginEventUtil.tapLoginAuthSuccessIsBindPhone(true);
                }
            }

            @Override
            public void onNeedTapBindAccount(ThirdPartLogin loginData) {
                // Reports false before handing the platform data to the listener for the
                // bind-phone screen.
                ThirdPartLoginEventUtil.tapLoginAuthSuccessIsBindPhone(false);
                if (actionListener != null) {
                    actionListener.showBindPhoneLayout(loginData);
                }
            }
        });
    }

    /**
     * Implemented by the host screen to switch to the account login or the bind-phone layout.
     */
    public interface ActionListener {
        void showAccountFromThird();

        void showBindPhoneLayout(ThirdPartLogin loginData);
    }
}
