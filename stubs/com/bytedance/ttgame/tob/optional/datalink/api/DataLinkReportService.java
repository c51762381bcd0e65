// Stand-in for the Douyin game SDK's data link (com.bytedance.ttgame.tob). Nothing is sent (no
// attribution service here): a report is accepted when the SDK is initialised and its arguments
// are present, and kept in reports() as "active", "register:<id>", "login:<id>".
package com.bytedance.ttgame.tob.optional.datalink.api;

import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataLinkReportService implements IDataLinkService {
    private static final DataLinkReportService INSTANCE = new DataLinkReportService();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    public boolean onGameActive() throws ParameterErrorException {
        return report("active");
    }

    @Override
    public boolean onAccountRegister(String accountId) throws ParameterErrorException {
        check(accountId);
        return report("register:" + accountId);
    }

    @Override
    public boolean onAccountLogin(String accountId, long roleCreateTime) throws ParameterErrorException {
        check(accountId);
        return report("login:" + accountId);
    }

    public List<String> reports() {
        return new ArrayList<>(reports);
    }

    private void check(String accountId) throws ParameterErrorException {
        if (TextUtils.isEmpty(accountId)) {
            throw new ParameterErrorException("accountId is empty");
        }
    }

    private boolean report(String what) throws ParameterErrorException {
        if (!GBCommonSDK.isInited()) {
            return false;
        }
        reports.add(what);
        return true;
    }
}
