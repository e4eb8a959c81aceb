/*
 * Uploads in-memory byte arrays to OSS buckets. The constructor builds one OSS client for the
 * given endpoint with a fixed key-pair credential provider, and asyncPutData reuses that client
 * for each upload. Each SDK callback (progress, success or failure) is re-posted through handler,
 * so the UploadCallBack methods run on the main thread in the order they were posted.
 */
package com.obbetix.lotoopico1.util.ossutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Puts objects into OSS. The SDK answers on its own thread; the callbacks are posted to the main
 * thread.
 */
public class OSSService {

    public interface UploadCallBack {
        void uploadSuccess();

        void uploadProgress(long currentSize, long totalSize);

        void uploadFailure(String message);
    }

    private final OSS oss;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("deprecation")
    public OSSService(Context context, String endpoint) {
        oss = new OSSClient(context, endpoint, new OSSPlainTextAKSKCredentialProvider("accessKeyId", "accessKeySecret"));
    }

    public void asyncPutData(String bucket, String key, byte[] data, final UploadCallBack callBack) {
        PutObjectRequest request = new PutObjectRequest(bucket, key, data);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.uploadProgress(currentSize, totalSize);
                    }
                });
            }
        });
        // Returns at once; the upload runs and its callbacks fire on the SDK's thread.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.uploadSuccess();
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The service exception's raw message is preferred, then the client exception's
                // message, and "" when both exceptions are null.
                final String message = serviceException != null ? serviceException.getRawMessage()
                        : clientException != null ? clientException.getMessage() : "";
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.uploadFailure(message);
                    }
                });
            }
        });
    }
}
