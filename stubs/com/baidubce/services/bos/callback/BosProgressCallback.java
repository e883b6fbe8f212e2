// Stand-in for the BOS Android SDK's progress callback (not served; com.baidubce:bce-java-sdk lacks it): told the bytes
// sent so far while BosClient uploads a request's file.
package com.baidubce.services.bos.callback;

public abstract class BosProgressCallback<T> {
    public abstract void onProgress(T request, long currentSize, long totalSize);
}
