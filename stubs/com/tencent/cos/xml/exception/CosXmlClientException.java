// Stand-in for the cloud storage SDK's local failure (bad input, network).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public static final int INVALID_ARGUMENTS = 10000;
    public static final int IO_ERROR = 10004;
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
