/*
 * Plain public fields of the server's upload reply; toString prints all four, quoting the strings,
 * for log output.
 */
package com.garvobex.logan.sdk.entity;

/**
 * Reply of the log upload: code 200 is success, data the upload id.
 */
public class UploadResponseData {
    public int code;
    public String msg;
    public String showMsg;
    public String data;

    @Override
    public String toString() {
        return "UploadResponseData{code=" + code + ", msg='" + msg + "', showMsg='" + showMsg + "', data='" + data + "'}";
    }
}
