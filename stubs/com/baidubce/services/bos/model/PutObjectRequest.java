// Stand-in for the BOS Android SDK's upload request (not served): a file to put under a bucket and key, with the
// callback told the upload's progress.
package com.baidubce.services.bos.model;

import com.baidubce.services.bos.callback.BosProgressCallback;

import java.io.File;

public class PutObjectRequest {
    public final String bucketName;
    public final String key;
    public final File file;
    public BosProgressCallback<PutObjectRequest> progressCallback;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public void setProgressCallback(BosProgressCallback<PutObjectRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }
}
