// Stand-in for the BOS Android SDK's client (com.baidubce.services.bos.BosClient; not served, and bce-java-sdk lacks
// its progress callback). Only the members the app calls, each doing BOS's REST call for real over HTTP to the
// configured endpoint, which the setting standin.url points at the stand-in server (app.network.api.StandInInterceptor):
// putObject PUTs the file to /v1/<bucket>/<key>, telling the request's progress callback the bytes sent after each chunk
// on the calling thread, as the SDK does; getObject GETs the object back; generatePresignedUrl gives the object's URL
// with its expiry (the stand-in server checks no signature). A call that fails throws BceClientException.
package com.baidubce.services.bos;

import com.baidubce.BceClientException;
import com.baidubce.services.bos.model.PutObjectRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import app.network.api.StandInInterceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class BosClient {
    private final OkHttpClient http = new OkHttpClient.Builder().addInterceptor(StandInInterceptor.INSTANCE).build();
    private final BosClientConfiguration config;

    public BosClient(BosClientConfiguration config) {
        this.config = config;
    }

    public void putObject(PutObjectRequest request) {
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return request.file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long sent = 0;
                byte[] chunk = new byte[8192];
                try (InputStream in = new FileInputStream(request.file)) {
                    for (int n; (n = in.read(chunk)) != -1; ) {
                        sink.write(chunk, 0, n);
                        sent += n;
                        if (request.progressCallback != null) request.progressCallback.onProgress(request, sent, contentLength());
                    }
                }
            }
        };
        call(new Request.Builder().url(url(request.bucketName, request.key)).put(body).build());
    }

    public byte[] getObject(String bucketName, String key) {
        return call(new Request.Builder().url(url(bucketName, key)).build());
    }

    public URL generatePresignedUrl(String bucketName, String key, int expirationInSeconds) {
        try {
            return new URL(url(bucketName, key) + "?expires=" + (System.currentTimeMillis() / 1000 + expirationInSeconds));
        } catch (MalformedURLException e) {
            throw new BceClientException("bad endpoint " + config.endpoint, e);
        }
    }

    private String url(String bucketName, String key) {
        return config.endpoint + "/v1/" + bucketName + "/" + key;
    }

    private byte[] call(Request request) {
        try (Response response = http.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new BceClientException("BOS answered HTTP " + response.code(), null);
            return response.body().bytes();
        } catch (IOException e) {
            throw new BceClientException("BOS not reached: " + e.getMessage(), e);
        }
    }
}
