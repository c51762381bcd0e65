// Stand-in for the carrier's one-key login page: the masked SIM number, the login button, the
// protocol checkbox and "switch to other ways"; back cancels. Views carry the id names
// standin_onekey_login_btn, standin_onekey_switch_tv,
// standin_onekey_privacy_cb and standin_onekey_privacy_tv (the app's protocol link). Not the real SDK.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginAuthStandInActivity extends Activity {
    private PhoneNumberAuthHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.current();
        if (helper == null) {
            finish();
            return;
        }
        AuthUIConfig config = helper.getUiConfig();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        String number = helper.getPhoneNumber();
        root.addView(text(number == null ? "***********" : number.substring(0, 3) + "****" + number.substring(7), 24, Color.BLACK));
        String vendor = helper.getVendor();
        root.addView(text("CMCC".equals(vendor) ? "中国移动提供认证服务" : "CUCC".equals(vendor) ? "中国联通提供认证服务" : "中国电信提供认证服务", 12, Color.GRAY));

        Button loginBtn = new Button(this);
        loginBtn.setId(id("standin_onekey_login_btn"));
        loginBtn.setText(config.logBtnText);
        root.addView(loginBtn);

        TextView switchTv = text(config.switchAccText, 14, Color.DKGRAY);
        switchTv.setId(id("standin_onekey_switch_tv"));
        switchTv.setVisibility(config.switchAccHidden ? View.GONE : View.VISIBLE);
        root.addView(switchTv);

        CheckBox privacyCb = new CheckBox(this);
        privacyCb.setId(id("standin_onekey_privacy_cb"));
        privacyCb.setChecked(config.privacyState);
        privacyCb.setTextSize(12);
        privacyCb.setText("同意" + config.vendorPrefix + vendor + "认证服务条款" + config.vendorSuffix);
        root.addView(privacyCb);
        TextView privacyTv = text(config.privacyOneName == null ? "" : config.privacyOneName + config.privacyEnd, 12, Color.BLUE);
        privacyTv.setId(id("standin_onekey_privacy_tv"));
        privacyTv.setOnClickListener(v -> helper.onProtocolClick(config.privacyOneName, config.privacyOneUrl));
        root.addView(privacyTv);

        loginBtn.setOnClickListener(v -> {
            boolean checked = privacyCb.isChecked();
            privacyCb.setChecked(true);
            helper.onLoginClick(checked);
        });
        switchTv.setOnClickListener(v -> helper.onSwitch());
        privacyCb.setOnClickListener(v -> helper.onCheckboxClick(privacyCb.isChecked()));
        setContentView(root);
        helper.onPageShown(this);
    }

    private TextView text(String s, int sizeSp, int color) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    @Override
    public void onBackPressed() {
        helper.onBack();
        super.onBackPressed();
    }
}
