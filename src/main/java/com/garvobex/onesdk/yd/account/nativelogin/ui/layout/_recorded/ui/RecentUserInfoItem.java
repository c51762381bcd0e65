/*
 * Renders one row of the recorded-login list and lets the user remove it. bind fills the row from
 * the RecentUserInfo passed to the constructor: a type icon, the account text and the login time,
 * each formatted through RevisionViewDataUtil. bind also wires the delete icon to a confirmation
 * dialog. Only the dialog's confirm path reports the row position to the ItemListener.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._recorded.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.ui.rv.BaseItem;
import com.garvobex.onesdk.common.ui.rv.ItemViewHolder;
import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.utils.RevisionViewDataUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

public class RecentUserInfoItem extends BaseItem<RecentUserInfoItem> {
    private final RecentUserInfo item;
    /**
     * May be null. A confirmed delete then only hides the dialog and reports nothing.
     */
    private final ItemListener itemListener;

    public RecentUserInfoItem(Activity activity, RecentUserInfo item, ItemListener listener) {
        // The row layout is looked up by resource name with the activity given here, so the id is
        // fixed once per item.
        super(ResourceUtil.getLayoutId(activity, "item_revision_login_record_drop"));
        this.item = item;
        this.itemListener = listener;
    }

    @Override
    public void bind(ItemViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        ImageView accountTypeIv = holder.findViewById(ResourceUtil.getId(context, "revision_record_drop_type_iv"));
        accountTypeIv.setImageResource(RevisionViewDataUtil.getAccountTypeResId(item));
        TextView accountTv = holder.findViewById(ResourceUtil.getId(context, "revision_record_drop_account_tv"));
        // Both nickname and account are passed, and RevisionViewDataUtil chooses which text is
        // shown.
        accountTv.setText(RevisionViewDataUtil.getShowAccount(item.getNickname(), item.getAccount()));
        TextView timeTv = holder.findViewById(ResourceUtil.getId(context, "revision_record_drop_time_tv"));
        timeTv.setText(RevisionViewDataUtil.getLoginTimeStr(item));
        ImageView deleteIv = holder.findViewById(ResourceUtil.getId(context, "revision_record_drop_delete_iv"));
        // The lambda captures the position from this bind call. If rows shift without being bound
        // again, a delete reports the old position.
        deleteIv.setOnClickListener(view -> click2DeleteItem(position));
    }

    private void click2DeleteItem(int position) {
        Activity activity = ContextUtil.getInstance().getActivity();
        // Deletion needs a confirmation. The dialog uses the activity from ContextUtil, not the
        // holder's context. Cancel only hides the dialog. Confirm hides it and then notifies the
        // listener.
        BtAlertDialog.showDialog(
                activity,
                null,
                activity.getString(ResourceUtil.getStringId(activity, "bt_revision_record_delete_query_title")),
                activity.getString(ResourceUtil.getStringId(activity, "bt_revision_record_delete_query_tips")),
                activity.getString(ResourceUtil.getStringId(activity, "bt_revision_record_delete_query_cancel")), null,
                activity.getString(ResourceUtil.getStringId(activity, "bt_revision_record_delete_query_confirm")), view -> {
                    BtAlertDialog.hideDialog();
                },
                null, view -> {
                    BtAlertDialog.hideDialog();
                    if (itemListener != null) {
                        // Only the index is reported, not the RecentUserInfo. Removing the entry
                        // from storage and from the list is left to the listener.
                        itemListener.onItemDelete(position);
                    }
                }, false, false, null);
    }

    /**
     * Implemented by the list owner to handle a confirmed delete of the row at the given position.
     */
    public interface ItemListener {
        void onItemDelete(int position);
    }
}
