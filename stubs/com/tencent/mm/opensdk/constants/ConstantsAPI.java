/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): the request type of a payment. Not the real SDK.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
