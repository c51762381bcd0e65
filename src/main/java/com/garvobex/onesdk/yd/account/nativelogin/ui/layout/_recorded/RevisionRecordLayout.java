/*
 * Shows the accounts that logged in recently, read from LoginDataCache, as a header for the
 * selected account plus a drop-down RecyclerView, and logs in with the selected one through
 * RevisionAutoLoginTask. itemList holds the adapter rows and recentUserInfoList holds the account
 * data. Every removal or reorder is applied to both at the same index, and selectPosition indexes
 * both. Deleting an account or logging in successfully writes the list back to LoginDataCache and
 * RecentUserInfoSpUtil. When the list becomes empty, or a cached overdue-login marker is present,
 * control passes to the listener's other-account action.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._recorded;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvobex.onesdk.common.ui.rv.BaseItemAdapter;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.task.RevisionAutoLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionBaseLayout;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._recorded.ui.RecentUserInfoItem;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.onesdk.yd.account.nativelogin.utils.RevisionViewDataUtil;
import com.garvobex.onesdk.yd.account.utils.RecentUserInfoSpUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

import java.util.ArrayList;

public class RevisionRecordLayout extends RevisionBaseLayout {
    private LinearLayout selectLayout;
    private LinearLayout dropDownView;
    private ImageView selectTypeIv;
    private TextView selectTimeTv;
    private TextView selectAccountTv;
    private ImageView selectArrowIv;

    private BaseItemAdapter<RecentUserInfoItem> itemAdapter;
    private ArrayList<RecentUserInfoItem> itemList;
    private ArrayList<RecentUserInfo> recentUserInfoList;
    private boolean isInitListData;
    private int itemShowHeight;
    private int selectPosition;

    private ActionListener actionListener;

    public RevisionRecordLayout(Context context) {
        super(context);
        initView();
    }

    public RevisionRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RevisionRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        itemList = new ArrayList<>();
        recentUserInfoList = new ArrayList<>();

        View contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "layout_revision_login_record"), this);
        selectLayout = contentView.findViewById(ResourceUtil.getId(activity, "revision_record_checked_ll"));
        selectLayout.setOnClickListener(v -> switchPopupState());
        // Records the header row's laid-out height so genPopWndHeight can size the drop-down in
        // units of rows. Until the first layout pass it stays 0.
        selectLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (v == selectLayout) {
                itemShowHeight = Math.abs(top - bottom);
            }
        });

        selectTypeIv = contentView.findViewById(ResourceUtil.getId(activity, "revision_record_checked_type_iv"));
        selectAccountTv = contentView.findViewById(ResourceUtil.getId(activity, "revision_record_checked_account_tv"));
        selectTimeTv = contentView.findViewById(ResourceUtil.getId(activity, "revision_record_checked_time_tv"));
        selectArrowIv = contentView.findViewById(ResourceUtil.getId(activity, "revision_record_checked_arrow_iv"));

        itemAdapter = new BaseItemAdapter<>();
        itemAdapter.setItems(itemList);

        dropDownView = contentView.findViewById(ResourceUtil.getId(activity, "bt_popup_revision_record"));
        RecyclerView recyclerView = dropDownView.findViewById(ResourceUtil.getId(activity, "popup_revision_account_record_rv"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(itemAdapter);

        Button btn_enter = contentView.findViewById(ResourceUtil.getId(activity, "revision_record_login_btn"));
        btn_enter.setOnClickListener(v -> click2Login());
        TextView tv_other_account = contentView.findViewById(ResourceUtil.getId(activity, "revision_record_other_account_tv"));
        tv_other_account.setOnClickListener(v -> {
            handleOtherAccountClick();
        });
    }

    private void handleOtherAccountClick() {
        hidePopWnd();
        click2OtherAccount();
    }

    @Override
    public void show() {
        // The list is loaded only on the first show. Later shows keep the current list and
        // selection until refreshList is called.
        if (!isInitListData) {
            initListData();
            setSelectViewData(0);
        }
        super.show();
        // Runs after the layout is shown. If an earlier failed login left an overdue marker, the
        // drop-down is closed and the other-account flow starts straight away.
        handleAutoLoginOverdue();
        NativeLoginTrackHelper.showRecord();
    }

    private void handleAutoLoginOverdue() {
        RecentUserInfo overdueInfo = (RecentUserInfo) LoginDataCache.get("revision_cache_auto_login_overdue_info");
        if (overdueInfo == null) {
            return;
        }
        handleOtherAccountClick();
    }

    private void initListData() {
        isInitListData = true;
        itemList.clear();
        recentUserInfoList.clear();
        // The cached list may be null. In that case no rows are built, and setSelectViewData
        // returns without changing the header.
        recentUserInfoList = (ArrayList<RecentUserInfo>) LoginDataCache.get("revision_cache_recent_user_info");
        if (recentUserInfoList != null && recentUserInfoList.size() > 0) {
            for (RecentUserInfo recentUserInfo : recentUserInfoList) {
                RecentUserInfoItem recentUserInfoItem = new RecentUserInfoItem(activity, recentUserInfo, this::handleItemDelete);
                // The adapter position is used directly as an index into recentUserInfoList, which
                // only works while both lists share the same order.
                recentUserInfoItem.setOnItemClickListener((holder, item, position) -> {
                    hidePopWnd();
                    setSelectViewData(position);
                });

                itemList.add(recentUserInfoItem);
            }
        }
        itemAdapter.setItems(itemList);
    }

    /**
     * Rebuilds both lists from the cache, redraws the rows and resets the selection to the first
     * account.
     */
    public void refreshList() {
        initListData();
        itemAdapter.notifyDataSetChanged();
        setSelectViewData(0);
    }

    private void adjustPopupWindowSize() {
        ViewGroup.LayoutParams layoutParams = dropDownView.getLayoutParams();
        layoutParams.height = genPopWndHeight();
        dropDownView.setLayoutParams(layoutParams);
    }

    private int genPopWndHeight() {
        // Example: with 4 rows and a 60 px header, the drop-down is 150 px tall and shows two and
        // a half rows, which hints that it scrolls. With fewer than 3 rows it wraps its content.
        return itemList.size() >= 3 ? (int) (itemShowHeight * 2.5) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private void switchPopupState() {
        if (dropDownView.getVisibility() == View.VISIBLE) {
            hidePopWnd();
        } else {
            showPopWnd();
        }
    }

    private void showPopWnd() {
        if (itemAdapter.getItemCount() > 0) {
            itemAdapter.notifyDataSetChanged();
        }
        // The height is recomputed each time the drop-down opens, because rows may have been
        // deleted or the header may have been laid out since the last open.
        adjustPopupWindowSize();
        dropDownView.setVisibility(View.VISIBLE);
        selectArrowIv.setImageResource(ResourceUtil.getDrawableId(activity, "bt_revision_arrow_up"));
    }

    private void hidePopWnd() {
        dropDownView.setVisibility(View.GONE);
        selectArrowIv.setImageResource(ResourceUtil.getDrawableId(activity, "bt_revision_arrow_down"));
    }

    /**
     * Removes the row and the account at the same position, then stores the shorter list in both
     * the in-memory cache and RecentUserInfoSpUtil.
     */
    private void handleItemDelete(int position) {
        itemList.remove(position);
        recentUserInfoList.remove(position);
        LoginDataCache.put("revision_cache_recent_user_info", recentUserInfoList);
        RecentUserInfoSpUtil.setRecentUserInfos(recentUserInfoList);
        itemAdapter.notifyDataSetChanged();
        adjustPopupWindowSize();
        if (recentUserInfoList.size() > 0) {
            // Keeps the header on a valid account after a removal. Example: with selection 2,
            // deleting position 1 or 2 moves the selection to 1, while deleting 3 keeps 2. With
            // selection 0, deleting 0 gives -1, which is clamped to 0.
            int newSelectPosition = selectPosition >= position ? selectPosition - 1 : selectPosition;
            newSelectPosition = newSelectPosition < 0 ? 0 : newSelectPosition;
            setSelectViewData(newSelectPosition);
        } else {
            // Once the last account is deleted nothing is left to log in with, so the layout hands
            // over to the other-account flow.
            handleOtherAccountClick();
        }
    }

    private void setSelectViewData(int position) {
        // Only a missing or empty list is guarded. The position is not range-checked.
        if (recentUserInfoList == null || recentUserInfoList.size() == 0) {
            LogUtil.e("数据异常");
            return;
        }
        selectPosition = position;
        RecentUserInfo userInfo = recentUserInfoList.get(position);
        selectTypeIv.setImageResource(RevisionViewDataUtil.getAccountTypeResId(userInfo));
        selectAccountTv.setText(RevisionViewDataUtil.getShowAccount(userInfo.getNickname(), userInfo.getAccount()));
        selectTimeTv.setText(RevisionViewDataUtil.getLoginTimeStr(userInfo));
    }

    private void click2Login() {
        hidePopWnd();
        showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_login_ing")));
        // Uses the account that setSelectViewData last selected. The local is captured by the
        // callbacks below, so they act on this account even if the selection changes later.
        RecentUserInfo item = recentUserInfoList.get(selectPosition);
        RevisionAutoLoginTask.autoLogin(item.getAccount(), item.getIdentity(), new RevisionAutoLoginTask.RevisionAutoLoginCallback() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                // A failure whose message contains the token-overdue string stores this account as
                // the overdue marker, and any other failure clears the marker. The
                // handleAutoLoginOverdue call below therefore switches to the other-account flow
                // only in the overdue case.
                if (errMsg.contains(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_token_overdue")))) {
                    LoginDataCache.put("revision_cache_auto_login_overdue_info", item);
                } else {
                    LoginDataCache.remove("revision_cache_auto_login_overdue_info");
                }

                hideLoadingDialog();
                RevisionLoginController.getInstance().handleLoginFailedData(errCode, errMsg, false);
                handleAutoLoginOverdue();
            }

            @Override
            public void onSuccess(LoginRespData loginRespData) {
                hideLoadingDialog();
                // 将本次登录的账号移到列表首位
                sortRecentUserInfoList();
                RevisionLoginController.getInstance().handleLoginSuccessData(loginRespData);
            }
        });
        // The login-type tracking event is sent right after autoLogin is called, whatever the
        // login's outcome.
        NativeLoginTrackHelper.submitLoginType(item);
    }

    /**
     * Moves the selected account to the front of both lists at the same index and resets the
     * selection to 0. Example: selecting C in [A, B, C] gives [C, A, B]. The reordered list is
     * then stored in the cache and in RecentUserInfoSpUtil.
     */
    private void sortRecentUserInfoList() {
        RecentUserInfo recentUserInfo = recentUserInfoList.remove(selectPosition);
        recentUserInfoList.add(0, recentUserInfo);
        itemList.add(0, itemList.remove(selectPosition));
        selectPosition = 0;
        LoginDataCache.put("revision_cache_recent_user_info", recentUserInfoList);
        RecentUserInfoSpUtil.setRecentUserInfos(recentUserInfoList);
    }

    /**
     * When no listener is set, the other-account action does nothing. This includes the switch
     * after the last account is deleted or after an overdue login.
     */
    private void click2OtherAccount() {
        if (actionListener != null) {
            actionListener.click2OtherAccountOnRecord();
        }
    }

    @Override
    public String getViewTag() {
        return "RECORDED";
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Implemented by the host so that the layout can ask to move to the login screen for a
     * different account.
     */
    public interface ActionListener {
        void click2OtherAccountOnRecord();
    }
}
