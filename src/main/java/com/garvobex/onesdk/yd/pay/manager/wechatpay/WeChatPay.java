/*
 * Starts a WeChat payment from the order data the server returned and reports its outcome.
 * channelPay copies the charge result fields into the static PayReq. When
 * LebianManager.runningOnYun is true, it sends those fields in a synchronous CustomizeTask request
 * on a worker thread; otherwise it registers a static IWXAPI with the app id and sends the request
 * to the installed WeChat app through sendReq. sendReq needs channelPay's local branch to have set
 * both statics first. notifyPayResult turns a WeChat error code into a PayResult passed to
 * BtSdkManager.btPayResult, and the cloud path calls it on the main thread with the code from the
 * reply.
 */
package com.garvobex.onesdk.yd.pay.manager.wechatpay;

import android.app.Activity;
import android.os.Bundle;

import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.ChargeResult;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.manager.BasePayManager;
import com.garvobex.onesdk.yd.pay.model.PayResult;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.task.CustomizeTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 * 
 */
public class WeChatPay extends BasePayManager {

	/**
	 * Static, so the last request built by any instance is the one sendReq sends.
	 */
	private static PayReq req;
	private static IWXAPI api;

	@Override
	public void channelPay(Activity activity, OrderAndSignRespData orderAndSignRespData, PayChannelInfo info,
			ChargeData chargeData, SdkPayInterface sdkPayInterface) {

		ChargeResult chargeResult = orderAndSignRespData.getChargeResult();
		// extArgs.arg1 carries the WeChat app id, used both as PayReq.appId and for creating and
		// registering the API.
		String wxPayAppId = chargeResult.extArgs.arg1;

		req = new PayReq();
		buildPayReq(req, chargeResult, wxPayAppId);

		// 判断当前运行环境
		boolean runningOnYunduan = LebianManager.runningOnYun(activity);
		if (runningOnYunduan) {

			yunTrackEvent(String.valueOf(3));

			LebianWeiduanPay(activity, req);

		} else {// 正常手机运行环境

			api = WXAPIFactory.createWXAPI(activity, wxPayAppId);
			api.registerApp(wxPayAppId);

			// Without the app the request is never sent; -36 goes straight to sdkPayInterface
			// instead of through notifyPayResult.
			if (!api.isWXAppInstalled()) {
				ToastUtil.showMessageForShort(activity
						.getString(ResourceUtil.getStringId(activity, "bt_pay_not_install_wx")));
				sdkPayInterface.onPayResult(-36);
				return;
			}

			// 向微信支付发起支付请求
			sendReq();
		}
	}
	
	// 乐变-微端-wx支付
	private void LebianWeiduanPay(final Activity activity, final PayReq req) {
		LogUtil.p("微信支付结果：" + req.toString());
		// 开启子线程，请求wx支付结果
		Thread wxPayThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// 微端-吊起wx支付、返回支付结果
				CustomizeTask customerTask = new CustomizeTask(activity);
				CustomizeRequest request = new CustomizeRequest();

				request.putString("eventId", Event.WX_PAY.id);
				request.putString("wxPayAppId", req.appId);
				request.putString("wxPayPartnerId", req.partnerId);
				request.putString("wxPayPrepayId", req.prepayId);
				request.putString("wxPayPackageValue", req.packageValue);
				request.putString("wxPayNonceStr", req.nonceStr);
				request.putString("wxPayTimeStamp", req.timeStamp);
				request.putString("wxPaySign", req.sign);

				// The call waits for the reply on this worker thread; only the reading and
				// reporting of wxPayResult move to the main thread.
				final Bundle data = customerTask.sendSyncCustomizeRequest(request).data();
				ThreadProxy.getInstance().runOnMainThread(new Runnable() {

					@Override
					public void run() {

						int wxPayResult = data.getInt("wxPayResult");
						notifyPayResult(wxPayResult);
					}
				});

			}

		});
		wxPayThread.start();
	}
	
	// 云端-微信支付及 WXPayEntryActivity，返回支付结果
	public static void notifyPayResult(final int baseResp) {
		boolean paySuccess = false;
		String message = null;
		int payCode = 0;
		// Maps WeChat codes onto this SDK's codes: ERR_OK gives 0 with success, ERR_USER_CANCEL
		// gives -35, and any other code, such as ERR_COMM, gives -36.
		switch (baseResp) {
		case BaseResp.ErrCode.ERR_OK:
			payCode = 0;
			paySuccess = true;
			message = "微信支付成功";
			break;

		case BaseResp.ErrCode.ERR_USER_CANCEL:
			payCode = -35;
			message = "微信支付取消";
			break;
		default:
			payCode = -36;
			message = "微信支付失败";
			break;
		}

		// paySuccess is true only in the ERR_OK case; the other two cases leave it false.
		BtSdkManager.getInstance().btPayResult(
				new PayResult(paySuccess, message, payCode, 3));
	}

	/**
	 * 构建请求
	 */
	private static void buildPayReq(PayReq req, ChargeResult chargeResult, String appId) {
		// The fields are not filled in argument order: nonceStr comes from extArgs.arg3 and
		// packageValue from arg4, while the sign is the charge result's resultStr.
		req.appId = appId;
		req.partnerId = chargeResult.agentId;
		req.prepayId = chargeResult.extArgs.arg2;
		req.packageValue = chargeResult.extArgs.arg4;
		req.nonceStr = chargeResult.extArgs.arg3;
		req.timeStamp = chargeResult.timestamp;
		req.sign = chargeResult.resultStr;
	}

	public void sendReq() {
		LogUtil.p("sendWxPayReq: wxAppId=" + req.appId + ", partnerId=" + req.partnerId + ", prepayId=" + req.prepayId
				+ ", packageValue=" + req.packageValue + ", nonceStr=" + req.nonceStr + ", timeStamp=" + req.timeStamp
				+ ", sign=" + req.sign);
		// Hands the request to the WeChat app and returns at once; the outcome arrives later and
		// not through this method.
		api.sendReq(req);
	}

}
