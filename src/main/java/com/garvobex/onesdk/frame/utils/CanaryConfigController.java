/*
 * Requests canary configuration from the server at three moments: SDK init, login and entering the
 * game. When a request fails it falls back to a cached or default list. The singleton builds one
 * request input from device properties when it is constructed; each public overload sets the
 * moment and its extra fields on that same input and queues the request on a single background
 * thread. Successful responses are tagged, saved to SharedPreferences and passed to
 * parseCanaryConfigList; on failure the saved list is loaded, tagged as failed and passed on in
 * the same way.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConfig;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConfigReqData;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConfigReqInput;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConfigRespData;
import com.garvobex.onesdk.frame.eneity.canary.CanaryConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 灰度配置管理器
 */
public class CanaryConfigController {
	
	/**
	 * Moment codes are sent with the request and copied onto every returned config.
	 */
	private static final String MOMENT_INIT = "1";
	private static final String MOMENT_LOGIN = "2";
	private static final String MOMENT_ENTER = "3";
	
	private static final String SP_FILE_CANARY_CONFIG = "sp_file_canary_config";
	private static final String SP_KEY_CANARY_CONFIG = "sp_key_canary_config";
	
	/**
	 * volatile so the double-checked lazy init in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile CanaryConfigController instance;
	/**
	 * Read once, when the singleton is created.
	 */
	private final Context context = ContextUtil.getInstance().getContext();
	private DeviceProperties deviceProperties;// 设备属性
	/**
	 * Shared by all three overloads, and fields set at an earlier moment stay set, so the
	 * enter-game request still carries the userId from login.
	 */
	private CanaryConfigReqInput input;
	
	public static CanaryConfigController getInstance(){
		if(instance == null){
			synchronized (CanaryConfigController.class){
				if(instance == null){
					instance = new CanaryConfigController();
				}
			}
		}
		
		return instance;
	}
	
	private CanaryConfigController(){
		initCanaryConfig();
	}

	/**
	 * 初始化灰度配置模块
	 */
	private void initCanaryConfig(){
		deviceProperties = DeviceProperties.getInstance();
		input = new CanaryConfigReqInput();
		input.imei = deviceProperties.imei;
		input.cochannelId = deviceProperties.cochannelId;
		input.platformId = "" + BtUtil.getInstance().getPlatformId();
		input.channelId = deviceProperties.channelId;
		input.gameId = "" + BtUtil.getInstance().getGameId();
		input.sdkType = deviceProperties.sdkType;
		input.sysVersion = deviceProperties.sysVersion;
		// First-launch time, read from its own SharedPreferences file.
		input.firstLaunchTime = SharedPreferencesUtil.getLong(context, "sp_file_first_launcher", "sp_key_first_launcher");
	}

	/**
	 * 刚初始化SDK请求灰度配置
	 */
	public void getCanaryConfig() {
		input.moment = MOMENT_INIT;
		getCanaryConfigAsyn(input);
	}

	/**
	 * 登录之后请求灰度配置
	 */
	public void getCanaryConfig(String userId) {
		input.moment = MOMENT_LOGIN;
		input.userId = userId;
		getCanaryConfigAsyn(input);
	}

	/**
	 * 进入游戏之后请求灰度配置
	 */
	public void getCanaryConfig(String roleId, long roleCTime) {
		input.moment = MOMENT_ENTER;
		input.roleId = roleId;
		input.roleCTime = roleCTime;
		getCanaryConfigAsyn(input);
	}

	/**
	 * 异步请求灰度配置
	 */
	private void getCanaryConfigAsyn(final CanaryConfigReqInput inputData){
		// The request is started from ThreadUtils' single thread, not from the caller's thread.
		ThreadUtils.runOnSingleThread(() -> {
			startGetCanaryConfigTask(inputData, new OkHttpCallBack<CanaryConfigRespData>() {
				@Override
				public void onFailure(int failCode, String failMsg) {
					handleCanaryConfigTaskFailed(failCode, failMsg, inputData.moment);
				}

				@Override
				public void onResponse(CanaryConfigRespData respObject) {
					handleCanaryConfigTaskResponse(inputData, respObject);
				}
			});
		});
	}

	/**
	 * 执行请求灰度配置任务
	 */
	private void startGetCanaryConfigTask(CanaryConfigReqInput inputData, OkHttpCallBack callBack){
		String[] canaryIdArray = CanaryConstant.CANARY_ID_ARRAY;
		// With an empty canary id array no request is sent and neither callback runs, so
		// parseCanaryConfigList is never reached.
		if(canaryIdArray.length > 0){
			CanaryConfigReqData reqData = new CanaryConfigReqData();
			reqData.canaryIds = canaryIdArray;
			reqData.inputs = inputData;
			reqData.device = deviceProperties;
			String url = HostUtil.getInstance().getCanary172ttUrl();
			String strJson = new Gson().toJson(reqData);
			OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, strJson, callBack, CanaryConfigRespData.class);

			// 请求灰度配置上报
			for(String canaryId : reqData.canaryIds){
				CanaryTrackUtil.requestTask(canaryId, inputData.moment);
			}
		}
	}

	/**
	 * 请求成功回调
	 */
	private void handleCanaryConfigTaskResponse(CanaryConfigReqInput inputData, CanaryConfigRespData respObject){
		// Defaults for a null response object, which sends that case down the failure path with
		// code -99.
		int respCode = -99;
		String respMsg = "CanaryConfigRespData is null";
		ArrayList<CanaryConfig> canaryConfigList = null;
		if(respObject != null){
			respCode = respObject.code;
			respMsg = respObject.message;
			canaryConfigList = respObject.data;
		}

		// Success needs code 0 and at least one config; code 0 with an empty or missing list is
		// handled as a failure.
		if(respCode == 0 && canaryConfigList != null && canaryConfigList.size() > 0){
			for(CanaryConfig config : canaryConfigList){
				config.moment = inputData.moment;
				config.requestResult = "0";// 请求成功
			}
			// Saved before parsing, so a later failed request can fall back to this list.
			saveCanaryConfigs2Sp(canaryConfigList);
			parseCanaryConfigList(canaryConfigList);
		}else{
			handleCanaryConfigTaskFailed(respCode, respMsg, inputData.moment);
		}
	}

	/**
	 * 请求灰度配置失败
	 */
	private void handleCanaryConfigTaskFailed(int failCode, String failMsg, String moment){
		LogUtil.p("getGrayConfig onFailure, failCode="+failCode+", failMsg="+failMsg);
		// null (nothing stored, or JSON that could not be read) and an empty list are treated the
		// same way.
		ArrayList<CanaryConfig> canaryConfigList = getCanaryConfigsFromSp();
		if(canaryConfigList == null || canaryConfigList.size() == 0){
			LogUtil.p("getGrayConfigTask failed, getCanaryConfigsFromSp empty, build default config");
			CanaryConfig defaultCanaryConfig = new CanaryConfig();
			// Fallback used when no cached list exists, so parsing still receives one entry.
			defaultCanaryConfig.canaryId = "sdk.login2205";
			canaryConfigList = new ArrayList<>();
			canaryConfigList.add(defaultCanaryConfig);
		}

		for(CanaryConfig config : canaryConfigList){
			// Cached configs are retagged in memory only; the saved copy keeps its earlier moment
			// and result.
			config.moment = moment;
			config.requestResult = "-1";// 请求失败
		}

		parseCanaryConfigList(canaryConfigList);
	}

	/**
	 * 从本地缓存拿灰度配置
	 */
	private ArrayList<CanaryConfig> getCanaryConfigsFromSp() {
		// Returns null when nothing is stored or when Gson throws while parsing; the exception is
		// logged together with the raw JSON.
		ArrayList<CanaryConfig> canaryConfigList = null;
		String json = SharedPreferencesUtil.getString(context, SP_FILE_CANARY_CONFIG, SP_KEY_CANARY_CONFIG);
		if(!TextUtils.isEmpty(json)){
			try{
				Type type = new TypeToken<List<CanaryConfig>>(){}.getType();
				canaryConfigList = new Gson().fromJson(json, type);
			}catch(Exception e){
				e.printStackTrace();
				LogUtil.e("exception:"+e.getMessage()+", json="+json);
			}
		}

		LogUtil.p("getCanaryConfigsFromSp " + canaryConfigList);
		return canaryConfigList;
	}

	/**
	 * 缓存灰度配置到本地
	 */
	private void saveCanaryConfigs2Sp(ArrayList<CanaryConfig> canaryConfigList){
		SharedPreferencesUtil.setString(context, SP_FILE_CANARY_CONFIG, SP_KEY_CANARY_CONFIG, new Gson().toJson(canaryConfigList));
	}

	/**
	 * 这里处理获取到的灰度参数配置
	 */
	private void parseCanaryConfigList(ArrayList<CanaryConfig> canaryConfigList) {

	}
	
}
