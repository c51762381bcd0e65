/*
 * Adds nothing to BaseRespData; it only names the SMS-code reply.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespData;

public class GetSmsCodeRespData extends BaseRespData {
}
