/*
 * Binds one third-party login entry in a list. It picks a label string and an icon by the item's
 * RevisionThirdEntryEnum value and shows the icon above the text of a single TextView. All
 * resources are looked up by name at run time: the layout when the item is built, and the view,
 * string and drawable on each bind.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.ui.rv.BaseItem;
import com.garvobex.onesdk.common.ui.rv.ItemViewHolder;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.enumm.RevisionThirdEntryEnum;
import com.garvobex.sdk.base.util.ResourceUtil;

public class RevisionThirdEntryItem extends BaseItem<RevisionThirdEntryItem> {

    /* 入口文案数据 */
    private final RevisionThirdEntryEnum data;

    public RevisionThirdEntryItem(Activity activity, RevisionThirdEntryEnum data) {
        super(ResourceUtil.getLayoutId(activity, "item_revision_login_third_entry"));
        this.data = data;
    }

    public RevisionThirdEntryEnum getData() {
        return data;
    }

    @Override
    public void bind(ItemViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        setTextViewData(context, holder.findViewById(ResourceUtil.getId(context, "item_revision_third_entry_tv")));
    }

    private void setTextViewData(Context context, TextView tv) {
        // Both tags start as the account-password pair, so TIANTI and any value without its own
        // case keep it; for example, TAP replaces both tags with its taptap names, while TIANTI
        // leaves them untouched.
        String iconTag = "bt_revision_entry_account_password";
        String tvTag = "bt_revision_login_third_entry_account_password";
        switch (data) {
            case WX:
                iconTag = "bt_revision_entry_weixin";
                tvTag = "bt_revision_login_third_entry_wx";
                break;
            case QQ:
                iconTag = "bt_revision_entry_qq";
                tvTag = "bt_revision_login_third_entry_qq";
                break;
            case WB:
                iconTag = "bt_revision_entry_weibo";
                tvTag = "bt_revision_login_third_entry_wb";
                break;
            case TAP:
                iconTag = "bt_revision_entry_taptap";
                tvTag = "bt_revision_login_third_entry_tap";
                break;
            case TIANTI:
                break;
            default:
                LogUtil.e("数据异常 " + data + ", 显示账密icon兜底");
                break;
        }

        tv.setText(ResourceUtils.getStringByName(context, tvTag));
        // The drawable goes in the top slot of the compound drawables at its intrinsic size, which
        // places the icon above the label.
        tv.setCompoundDrawablesWithIntrinsicBounds(null,
                context.getDrawable(ResourceUtil.getDrawableId(context, iconTag)),
                null,
                null);
    }
}
