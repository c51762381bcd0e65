/*
 * Inflates layout_bt_permission into itself, then walks GROUPS in order and adds one styled row
 * for each group that has at least one permission in the list from PermissionHelperUtils, so rows
 * follow the order of GROUPS. Each row gets a rounded background, the group's icon, and title and
 * content strings found by name. The confirm button only forwards to whatever listener setListener
 * stored. show and dismiss only toggle visibility, and adjustPolicyLayoutSize resizes the box,
 * which needs the view to have layout params already.
 */
package com.garvobex.onesdk.frame.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.garvobex.onesdk.ui.happysugar.R;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

import java.util.List;

/**
 * Lists the permissions the app declares in its manifest, one row per group, before they are
 * requested. The confirm button hands on to the listener.
 */
public class PermissionLayout extends LinearLayout {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Group name (strings bt_permission_&lt;name&gt;_title/_content), its icon, and the manifest
     * permissions that make the group listed.
     */
    private static final Object[][] GROUPS = {
            {"device", R.drawable.bt_permission_device_default, new String[]{Manifest.permission.READ_PHONE_STATE}},
            {"file", R.drawable.bt_permission_file_default, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}},
            {"photo", R.drawable.bt_permission_photo_default, new String[]{Manifest.permission.READ_MEDIA_IMAGES}},
            {"camera", R.drawable.bt_permission_camera_default, new String[]{Manifest.permission.CAMERA}},
            {"record", R.drawable.bt_permission_record_default, new String[]{Manifest.permission.RECORD_AUDIO}},
            {"location", R.drawable.bt_permission_location_default, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}},
            {"calendar", R.drawable.bt_permission_calendar_default, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}},
            {"contacts", R.drawable.bt_permission_contacts_default, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}},
            {"sms", R.drawable.bt_permission_sms_default, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS}},
            {"network", R.drawable.bt_permission_network_default, new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}},
    };

    /**
     * Null until setListener is called; a confirm click before then does nothing.
     */
    private OnConfirmListener mListener;

    public PermissionLayout(Context context) {
        super(context);
        initPermissionLayout(context);
    }

    /**
     * Both constructors run the same setup, so a layout built from XML lists the same rows as one
     * built in code.
     */
    public PermissionLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPermissionLayout(context);
    }

    public void setListener(OnConfirmListener listener) {
        mListener = listener;
    }

    private void initPermissionLayout(Context context) {
        // The orientation is set before inflating so that the inflated children stack top to
        // bottom.
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the views straight to this layout, which is why
        // the findViewById calls below find them.
        inflater.inflate(ResourceUtil.getLayoutId(context, "layout_bt_permission"), this);
        LinearLayout listLayout = findViewById(ResourceUtil.getId(context, "bt_ll_permission_list"));
        // The declared list is read once, at construction, and the rows are not refreshed
        // afterwards.
        List<String> declared = PermissionHelperUtils.getPermissions();
        int itemLayoutId = ResourceUtil.getLayoutId(context, "layout_bt_permission_item");
        // Example: if only CAMERA and INTERNET are declared, two rows appear, camera and then
        // network, since one matching permission is enough for a group.
        for (Object[] group : GROUPS) {
            // The casts rely on each GROUPS row keeping its shape: a String[] at index 2 and an
            // Integer drawable id at index 1. Any other shape throws ClassCastException.
            if (!isDeclared(declared, (String[]) group[2])) {
                continue;
            }
            // With attachToRoot false the row is inflated with listLayout's params, and addView
            // below attaches it.
            View item = inflater.inflate(itemLayoutId, listLayout, false);
            // Each row gets its own new drawable, because a single Drawable instance is meant to
            // back only one view.
            GradientDrawable bg = new GradientDrawable();
            // getColor with a theme argument requires API 23 or higher; passing null uses no
            // theme.
            bg.setColor(context.getResources().getColor(R.color.bt_permission_item_bg, null));
            bg.setCornerRadius(context.getResources().getDimension(R.dimen.bt_permission_recycle_item_radius));
            item.setBackground(bg);
            ((ImageView) item.findViewById(ResourceUtil.getId(context, "bt_iv_permission_icon"))).setImageResource((Integer) group[1]);
            // String names are built from the group name; for example, camera gives
            // bt_permission_camera_title and bt_permission_camera_content.
            setItemText(item, "bt_tv_permission_item_title", "bt_permission_" + group[0] + "_title", R.color.bt_permission_item_title);
            setItemText(item, "bt_tv_permission_item_content", "bt_permission_" + group[0] + "_content", R.color.bt_permission_item_content);
            listLayout.addView(item);
        }
        // The handler reads mListener when the button is clicked, so setListener can safely come
        // after construction.
        findViewById(ResourceUtil.getId(context, "bt_btn_permission_confirm")).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
    }

    /**
     * Returns true at the first permission of the group found in declared. An empty group returns
     * false, and contains compares with equals, so case must match.
     */
    private static boolean isDeclared(List<String> declared, String[] permissions) {
        for (String permission : permissions) {
            if (declared.contains(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the view and the string by name through ResourceUtil on every call, and reads the
     * colour with no theme.
     */
    private void setItemText(View item, String viewId, String stringName, int colorId) {
        TextView textView = item.findViewById(ResourceUtil.getId(getContext(), viewId));
        textView.setText(ResourceUtil.getStringId(getContext(), stringName));
        textView.setTextColor(getContext().getResources().getColor(colorId, null));
    }

    /**
     * Visibility only; rows are built at construction and are not rebuilt here.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden layout takes up no space.
     */
    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * Same box as PolicyLayout: 65% of the width on tablets, near-square from the height in
     * landscape, 90% of the width in portrait.
     */
    public void adjustPolicyLayoutSize(Activity activity) {
        // Sizes are computed in dp from the screen's pixel size, then converted back to px for the
        // params.
        int dpWidth = ConvertUtils.px2dp(DimensionUtil.getPhoneWidthPixels(activity));
        int dpHeight = ConvertUtils.px2dp(DimensionUtil.getPhoneHeightPixels(activity));
        // getLayoutParams is null until the view has a parent or has been given params, so this
        // must run after that.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Tablet 1000 dp wide: the box is 650 dp wide and 585 dp tall, a 10 to 9 shape whatever
        // the orientation.
        if (DeviceUtils.INSTANCE.isTablet()) {
            layoutParams.width = ConvertUtils.dp2px(dpWidth * 0.65f);
            layoutParams.height = ConvertUtils.dp2px(dpWidth * 0.585f);
        } else if (ScreenUtil.getInstance().isScreenLandscapePreSet(activity)) {
            layoutParams.height = ConvertUtils.dp2px(dpHeight * 0.93f);
            layoutParams.width = ConvertUtils.dp2px(dpHeight * 0.9765f);
        } else {
            // Portrait phone 400 dp wide: the box is 360 dp wide, and its height wraps the rows.
            layoutParams.width = ConvertUtils.dp2px(dpWidth * 0.9f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // setLayoutParams applies the changed params, which makes the view request a new layout.
        setLayoutParams(layoutParams);
    }
}
