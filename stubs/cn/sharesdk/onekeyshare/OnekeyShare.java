// Stand-in for the share service's panel: a dialog listing the platforms that are available, not
// hidden and whose client app is installed.
// Picking one fills the content through the customize callback and shares; dismissing the panel
// reports onCancel(null, ACTION_SHARE).
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Set<String> hidden = new HashSet<>();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void addHiddenPlatform(String name) {
        hidden.add(name);
    }

    /**
     * The real OnekeyShare uses this call to make authorization skip the client app's single
     * sign-on and go through a web page instead. In this stub the call changes nothing.
     */
    public void disableSSOWhenAuthorize() {
        // the stand-in never authorizes: every share goes through the client app
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback cb) {
        customizeCallback = cb;
    }

    public void setCallback(PlatformActionListener listener) {
        callback = listener;
    }

    public void show(Context context) {
        final List<Platform> shown = new ArrayList<>();
        for (Platform p : ShareSDK.getPlatformList()) {
            if (!hidden.contains(p.getName()) && p.isClientValid()) {
                shown.add(p);
            }
        }
        String[] names = new String[shown.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = shown.get(i).getName();
        }
        final boolean[] picked = {false};
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        picked[0] = true;
                        Platform p = shown.get(which);
                        Platform.ShareParams sp = new Platform.ShareParams();
                        if (customizeCallback != null) {
                            customizeCallback.onShare(p, sp);
                        }
                        p.setPlatformActionListener(callback);
                        p.share(sp);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!picked[0] && callback != null) {
                            callback.onCancel(null, Platform.ACTION_SHARE);
                        }
                    }
                })
                .show();
    }
}
