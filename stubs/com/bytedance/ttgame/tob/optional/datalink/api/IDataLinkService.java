// Stand-in for the Douyin game SDK (com.bytedance.ttgame.tob): account reports of the data link.
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException;

public interface IDataLinkService {
    boolean onAccountRegister(String accountId) throws ParameterErrorException;

    boolean onAccountLogin(String accountId, long roleCreateTime) throws ParameterErrorException;
}
