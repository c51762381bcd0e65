/*
 * Runs an Alipay payment and turns its outcome into a pay result code. channelPay either calls the
 * Alipay SDK's payV2 on a new thread or, when LebianManager.runningOnYun reports the cloud
 * environment, sends the order string through a synchronous CustomizeTask request. Both paths post
 * the resulting string map to mHandler as a SDK_PAY_FLAG message. The handler stores the map as
 * aliPayResult, maps its status to 0, -35 or -36 and calls finishPay. After the base handling,
 * finishPay reports the stored result to the server through BtPayTask.
 */
package com.garvobex.onesdk.yd.pay.manager.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.manager.BasePayManager;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;
import com.garvobex.onesdk.yd.pay.task.BtPayTask;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.task.CustomizeTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class AliPay extends BasePayManager {

	/**
	 * Set by channelPay and later used by the cloud request and by finishPay to get the BtPayTask
	 * instance, so channelPay must run before either of them.
	 */
	private Activity activity;
	private AliPayResult aliPayResult;
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs AliPay, and both worker threads deliver their results onto that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				@SuppressWarnings("unchecked")
				final Map<String, String> payResult = (Map<String, String>) msg.obj;
				// Stored before finishPay is called because finishPay only sends the server report
				// when this field is non-null.
				aliPayResult = new AliPayResult(payResult);
				final String resultInfo = aliPayResult.getResult();

				final String resultStatus = aliPayResult.getResultStatus();
				LogUtil.d("支付宝支付结果：" + resultInfo + "," + resultStatus);
				// resultStatus 为"9000"代表支付成功，"6001"代表取消，其余视为失败
				if (TextUtils.equals(resultStatus, "9000")) {
					finishPay(0, "支付宝付款成功");
				} else {
					// Any status other than the two checked, including a null or empty one, ends
					// as finishPay(-36, ...).
					if (TextUtils.equals(resultStatus, "6001")) {
						finishPay(-35, "支付宝付款取消");
					} else {
						finishPay(-36, "支付宝付款失败");
					}
				}
			}
		}
	};

	@Override
	public void channelPay(final Activity act, OrderAndSignRespData orderAndSignRespData, PayChannelInfo info,
			ChargeData chargeData, SdkPayInterface sdkPayInterface) {
		activity = act;
		// The charge result's resultStr is the order string, handed unchanged to payV2 or to the
		// cloud request.
		final String payInfo = orderAndSignRespData.getChargeResult().resultStr;

		// 判断当前运行环境
		boolean runningOnYunduan = LebianManager.runningOnYun(act);
		if (runningOnYunduan) {
			LogUtil.p("当前运行环境在云端，通过微端进行支付");
			yunTrackEvent(String.valueOf(5));

			LebianWeiduanPay(payInfo);
		} else {// 正常手机运行环境
			// payV2 blocks until the Alipay flow returns, so it runs on a separate thread and the
			// result travels back through mHandler.
			final Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					final PayTask alipay = new PayTask(act);
					final Map<String, String> result = alipay.payV2(payInfo, true);
					// Only used for the log line; the map itself, even when null, is what the
					// handler receives.
					String data = result == null ? "" : result.toString();
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
					LogUtil.p("sendAliPayReq: payInfo=" + payInfo + ", AliPay Version=" + alipay.getVersion()
							+ ", payResultData=" + data);
				}
			};
			final Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	// 乐变-微端-支付宝支付
	private void LebianWeiduanPay(final String payInfo) {

		// 开启子线程，请求支付宝支付结果
		Thread aliPayThread = new Thread(new Runnable() {
			@Override
			public void run() {

				CustomizeTask customerTask = new CustomizeTask(activity);
				CustomizeRequest request = new CustomizeRequest();
				request.putString("eventId", Event.ALI_PAY.id);
				request.putString("aliPayInfo", payInfo);

				// sendSyncCustomizeRequest waits for the reply, which is why this also runs on its
				// own thread; the reply's aliPayResult entry is a JSON string.
				String result = customerTask.sendSyncCustomizeRequest(request).data().getString("aliPayResult"); // 得到的结果为json字符串
				// The TypeToken keeps the Map<String, String> type that erasure would drop, so
				// Gson yields the same map type the handler casts msg.obj to.
				Type type = new TypeToken<Map<String, String>>() {}.getType();
				Map<String, String> customResult = new Gson().fromJson(result, type);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = customResult;
				mHandler.sendMessage(msg);
			}
		});
		aliPayThread.start();
	}

	@Override
	public void finishPay(int resultCode, String moreMsg) {
		super.finishPay(resultCode, moreMsg);

		// Only true once the handler has parsed a result; the report is sent with no callback, so
		// its response is not handled here.
		if (aliPayResult != null) {
			// 服务端验证
			BtPayTask.getInstance(activity).sendAliPayResult(aliPayResult, null);
		}
	}
}
