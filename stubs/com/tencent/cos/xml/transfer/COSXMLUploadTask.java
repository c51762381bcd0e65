// Stand-in for the cloud storage SDK's upload task: sends the file with one HTTP PUT to the
// storage host (the backend stand-in, see CosXmlServiceConfig) on a background thread and reports
// to the listener, also when the listener is set after the upload ended.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class COSXMLUploadTask {
    private final CosXmlSimpleService service;
    private final PutObjectRequest request;
    private CosXmlResultListener listener;
    private boolean done;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLUploadTask(CosXmlSimpleService service, PutObjectRequest request) {
        this.service = service;
        this.request = request;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "cos-upload").start();
    }

    private void upload() {
        CosXmlResult res = null;
        CosXmlClientException ce = null;
        CosXmlServiceException se = null;
        File file = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        QCloudCredentials cred = request.getCredential();
        if (file == null || !file.isFile()) {
            ce = new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENTS, "source file not found: " + request.getSrcPath(), null);
        } else if (request.getBucket() == null || request.getCosPath() == null) {
            ce = new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENTS, "bucket and key are required", null);
        } else if (cred instanceof SessionQCloudCredentials && !((SessionQCloudCredentials) cred).isValid()) {
            ce = new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENTS, "credentials expired", null);
        } else {
            String url = service.getConfig().getObjectUrl(request.getBucket(), request.getCosPath());
            Request.Builder rb = new Request.Builder().url(url).put(RequestBody.create(file, MediaType.parse("application/octet-stream")));
            if (cred instanceof SessionQCloudCredentials) {
                // Only the secret id is sent here and nothing is signed with the secret key,
                // unlike the real SDK, whose Authorization header carries a signature computed
                // from that key.
                rb.header("Authorization", "q-sign-id=" + cred.getSecretId());
                String token = ((SessionQCloudCredentials) cred).getToken();
                if (token != null) {
                    rb.header("x-cos-security-token", token);
                }
            }
            try (Response response = service.getClient().newCall(rb.build()).execute()) {
                if (response.isSuccessful()) {
                    res = new COSXMLUploadTaskResult();
                    res.httpCode = response.code();
                    res.accessUrl = url;
                } else {
                    se = new CosXmlServiceException(response.code(), "HTTP" + response.code(), response.message());
                }
            } catch (Exception e) {
                ce = new CosXmlClientException(CosXmlClientException.IO_ERROR, e.getMessage(), e);
            }
        }
        CosXmlResultListener l;
        synchronized (this) {
            done = true;
            result = res;
            clientException = ce;
            serviceException = se;
            l = listener;
        }
        deliver(l);
    }

    public void setCosXmlResultListener(CosXmlResultListener l) {
        boolean finished;
        synchronized (this) {
            listener = l;
            finished = done;
        }
        if (finished) {
            deliver(l);
        }
    }

    private void deliver(CosXmlResultListener l) {
        if (l == null) {
            return;
        }
        if (result != null) {
            l.onSuccess(request, result);
        } else {
            l.onFail(request, clientException, serviceException);
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
