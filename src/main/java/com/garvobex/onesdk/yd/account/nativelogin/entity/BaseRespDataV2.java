package com.garvobex.onesdk.yd.account.nativelogin.entity;

import com.jalsania.sdk.common.utils.net.model.CommonResult;

/**
 * Newer reply envelope: code 0 means success.
 */
public class BaseRespDataV2<T> extends CommonResult<T> {
}
