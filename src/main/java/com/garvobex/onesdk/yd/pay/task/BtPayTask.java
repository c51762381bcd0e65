/*
 * Sends pay requests to the pay server and hands the replies to OkHttpCallBack callers. Each
 * method builds its URL with HostUtil.getYdPayUrl and a path, then posts asynchronously through
 * OkHttpUtil. Three methods serialize a request object to JSON with Gson and name the class the
 * reply is parsed into, while sendAliPayResult posts form fields instead. A single lazily created
 * instance keeps the Context from the first getInstance call and uses it to read the channel id.
 */
package com.garvobex.onesdk.yd.pay.task;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignReqData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelListReqData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelListRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayResult;
import com.garvobex.onesdk.yd.pay.eneity.PayResultReqData;
import com.garvobex.onesdk.yd.pay.eneity.PayResultRespData;
import com.garvobex.onesdk.yd.pay.manager.alipay.AliPayResult;
import com.garvobex.onesdk.yd.pay.sdkInterface.IGetDataImpl;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取下单等支付请求
 * 
 */
public class BtPayTask implements IGetDataImpl {

	private static BtPayTask instance;
	private final Context context;

	/**
	 * Creates the instance only when none exists, so the Context given on any later call is
	 * ignored.
	 */
	public static BtPayTask getInstance(Context context) {
		if (instance == null) {
			instance = new BtPayTask(context);
		}
		return instance;
	}

	private BtPayTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取支持的支付渠道列表
	 */
	@Override
	public void getPayChannelList(int gameId, OkHttpCallBack back) {
		PayChannelListReqData reqData = new PayChannelListReqData();

		reqData.deviceProperties = DeviceProperties.getInstance();
		reqData.gameId = gameId;
		reqData.channelId = BtParamUtil.getBtChannelId(context);
		// Reads jalsaniaId from the current user directly, so a current user must be set before
		// the channel list is requested.
		reqData.userId = BtSdkManager.getInstance().getCurrentUser().jalsaniaId;
		reqData.versionName = "3.51.0";

		String host = HostUtil.getInstance().getYdPayUrl("/pay/getPayChannel");
		String json = new Gson().toJson(reqData);
		LogUtil.p("getPayChannelListUrl：" + host);
		LogUtil.p(json);
		// The reply is parsed as PayChannelListRespData before it reaches the callback.
		OkHttpUtil.getInstance().postJsonDataAsyn(host, json, back, PayChannelListRespData.class);
	}

	/**
	 * 获取订单号
	 */
	@Override
	public void getOrderAndSign(ChargeData chargeData, Args args, BtUserInfo curUser, OkHttpCallBack back) {
		OrderAndSignReqData reqData = new OrderAndSignReqData();

		// args carries the order's partnerId, timestamp and sign in arg1, arg2 and arg3.
		reqData.partnerId = args.arg1;
		reqData.timestamp = args.arg2;
		reqData.sign = args.arg3;

		reqData.deviceProperties = DeviceProperties.getInstance();
		reqData.chargeData = chargeData;

		// Concatenation with an empty string turns the ids into strings; for example, a game id of
		// 1001 becomes "1001".
		reqData.gameId = "" + BtUtil.getInstance().getGameId();
		reqData.channelId = "" + BtParamUtil.getBtChannelId(context);
		reqData.userId = curUser.jalsaniaId;

		String host = HostUtil.getInstance().getYdPayUrl("/pay/addOrder");
		String json = new Gson().toJson(reqData);
		LogUtil.p("getOrderAndSign：" + host);
		LogUtil.p(json);
		OkHttpUtil.getInstance().postJsonDataAsyn(host, json, back, OrderAndSignRespData.class);
	}

	@Override
	@Deprecated
	public void sendPayResult(PayResult payResult, OkHttpCallBack back) {
		PayResultReqData reqData = new PayResultReqData();
		reqData.deviceProperties = DeviceProperties.getInstance();
		reqData.payResult = payResult;

		String host = HostUtil.getInstance().getYdPayUrl("/pay/getOrder");
		String json = new Gson().toJson(reqData);
		LogUtil.p("sendPayResult url: " + host);
		LogUtil.p(json);
		OkHttpUtil.getInstance().postJsonDataAsyn(host, json, back, PayResultRespData.class);
	}

	@Override
	public void sendAliPayResult(AliPayResult aliPayResult, OkHttpCallBack back) {
		String host = HostUtil.getInstance().getYdPayUrl("/return/aliapp");
		Map<String, String> params = new HashMap<String, String>();
		// Sent as form fields rather than JSON, with both values read from the AliPayResult; the
		// reply is parsed only as a plain Object.
		params.put("resultStatus", aliPayResult.getResultStatus());
		params.put("result", aliPayResult.getResult());

		OkHttpUtil.getInstance().postDateFormatSubmitAsynNormal(host, params, back, Object.class);
	}
}
