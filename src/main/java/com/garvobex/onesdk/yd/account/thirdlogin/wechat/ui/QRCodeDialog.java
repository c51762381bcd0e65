/*
 * Shows a QR code bitmap in a full-screen translucent dialog. The dialog closes when the user taps
 * anywhere except the image area or presses back, and the bitmap is set on each show and released
 * on dismiss.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.wechat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;

/**
 * 全屏显示二维码的对话框，点击图片以外区域关闭
 */
public class QRCodeDialog extends Dialog {

	private final ImageView qrCodeImageView;

	public QRCodeDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The display-cutout adjustment needs an Activity, so it is skipped for any other context.
		if (context instanceof Activity) {
			if (NotchCompatUtil.isNotchScreenAdapted((Activity) context)) {
				NotchCompatUtil.immersiveDisplayCutout(getWindow());
			}
		}
		setContentView(ResourceUtil.getLayoutId(context, "jalsania_qrcode_dialog_layout"));
		LinearLayout rootLl = findViewById(ResourceUtil.getId(context, "bt_dialog_qr_code_root_ll"));

		rootLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		LinearLayout imageLl = findViewById(ResourceUtil.getId(context, "bt_dialog_qr_code_image_ll"));
		// Setting a listener, even null, makes the view clickable, so taps on the image area are
		// consumed here instead of reaching the root's cancel listener.
		imageLl.setOnClickListener(null);

		qrCodeImageView = findViewById(ResourceUtil.getId(context, "bt_dialog_qr_code_iv"));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public void show(Bitmap qrCode) {
		ScreenUtil.getInstance().hideNavigationBar(getWindow());

		// A null bitmap leaves whatever image is already set, and after a dismiss (cancel also
		// ends in dismiss) that is none.
		if (qrCode != null) {
			qrCodeImageView.setImageBitmap(qrCode);
		}

		super.show();
	}

	@Override
	public void dismiss() {

		if (qrCodeImageView != null) {
			qrCodeImageView.setImageBitmap(null);
		}

		super.dismiss();
	}
}
