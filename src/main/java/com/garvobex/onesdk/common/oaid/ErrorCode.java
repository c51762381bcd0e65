package com.garvobex.onesdk.common.oaid;

/**
 * Codes MsaOaidHelperProxy.loadOaid returns besides the MSA SDK's own init codes.
 */
public class ErrorCode {
    /** No known MSA SDK layout is packaged. */
    public static final int UNKNOWN_OAID_VERSION = -100;
    /** The 2.x certificate asset &lt;package&gt;.cert.pem is empty. */
    public static final int LOAD_PEM_EMPTY = -101;
    /** The SDK's init method did not answer with a code. */
    public static final int INVOKE_OAID_METHOD_ERROR = -102;
}
