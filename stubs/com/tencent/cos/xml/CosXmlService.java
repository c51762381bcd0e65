// Stand-in for the cloud storage SDK's full service (same as the simple one here).
package com.tencent.cos.xml;

import android.content.Context;

public class CosXmlService extends CosXmlSimpleService {
    public CosXmlService(Context context, CosXmlServiceConfig config) {
        super(context, config);
    }
}
