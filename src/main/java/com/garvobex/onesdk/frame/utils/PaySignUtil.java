/*
 * Builds MD5 payment signatures from sorted key=value strings. createPaySign reads a
 * PaySignModel's declared fields by reflection into the static paySignParams map. listSortKeys and
 * createSignStr then read that map, so both depend on createPaySign filling it first. signMD5 and
 * signStr apply a similar scheme to a plain string map and use the local getMD5 hex digest.
 */
package com.garvobex.onesdk.frame.utils;

import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.sdk.PaySignModel;
import com.garvobex.sdk.base.util.MD5Util;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {
	public static final String TEST_MD5_KEY = "testkey";
	private static HashMap<String, Object> paySignParams;

	public static String createPaySign(PaySignModel signModel) throws Exception {
		LogUtil.d(signModel.toString());
		paySignParams = new HashMap<>();
		// getDeclaredFields covers only fields declared on the model's own class; the key field,
		// null values and values whose text is empty are left out.
		for (Field field : signModel.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			if(!"key".equals(field.getName()) && field.get(signModel) != null
					&& !TextUtils.isEmpty(field.get(signModel).toString())){
				paySignParams.put(field.getName(), field.get(signModel));
			}
		}
		// An empty key is replaced by TEST_MD5_KEY only in the debug environment.
		if(EnvUtil.getInstance().isEnvDebug() && TextUtils.isEmpty(signModel.key)){
			signModel.key = TEST_MD5_KEY;
		}
		String signText = createSignStr(listSortKeys(), signModel.key);
		String sign = MD5Util.getMD5(signText);
		LogUtil.d("createPaySign: " + sign);
		return sign;
	}

	/**
	 * Joins the params in sorted order as k=v separated by '&', URL-encodes each value in UTF-8,
	 * skips sign and the text "null", and appends the key with no separator. Example: amount=10
	 * and name "a b" with key K give amount=10&name=a+bK.
	 */
	private static String createSignStr(List<String> keys, String key) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			if("sign".equals(k)) {
				continue;
			}
			String v = paySignParams.get(k).toString();
			if(TextUtils.isEmpty(v) || v.equals("null")) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(k).append("=").append(URLEncoder.encode(v, "UTF-8"));
		}
		sb.append(key);
		return sb.toString();
	}

	private static List<String> listSortKeys() {
		List<String> keyList = new ArrayList<>(paySignParams.keySet());
		// Natural String order, so uppercase names sort before lowercase ones.
		Collections.sort(keyList);
		return keyList;
	}

	public static String getMD5(String s) {
		String md5 = "";
		try {
			byte[] btInput = s.getBytes("UTF-8");
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md5str = mdInst.digest();
			md5 = bytesToHex(md5str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty string if encoding or the digest throws.
		return md5;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder md5str = new StringBuilder();
		for (byte md5 : bytes) {
			// Java bytes are signed, so adding 256 maps -1 to 255, which prints as ff. Values
			// under 16 get a leading 0, so 10 becomes 0a, which keeps two hex digits per byte.
			int digital = md5;
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString();
	}

	//MD5签名
	public static String signMD5(Map<String, String> map, String appSecret) {
		return getMD5(signStr(map, appSecret));
	}

	//生成用于签名的string
	public static String signStr(Map<String, String> map, String appSecret) {
		// TreeMap gives ascending key order; sign is removed so an existing signature never
		// becomes part of its own input.
		TreeMap<String, String> tm = new TreeMap<>(map);
		tm.remove("sign");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : tm.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Unlike createSignStr, values are not URL-encoded and only null values are skipped.
			// Example: {b=2, a=1, sign=x} with secret S gives a=1&b=2S.
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		sb.append(appSecret);
		return sb.toString();
	}
}
