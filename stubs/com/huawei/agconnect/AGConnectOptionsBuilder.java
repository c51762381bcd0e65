// Stand-in for the vendor push configuration builder: reads agconnect-services.json.
package com.huawei.agconnect;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectOptionsBuilder {
    private JSONObject options = new JSONObject();

    public AGConnectOptionsBuilder setInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        try {
            options = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IOException("invalid agconnect-services.json", e);
        }
        return this;
    }

    public JSONObject getOptions() {
        return options;
    }
}
