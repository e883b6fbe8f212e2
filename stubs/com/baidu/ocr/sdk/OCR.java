// Stand-in for the Baidu OCR SDK's entry point (com.baidu.ocr.sdk.OCR; the SDK is not served and needs Baidu's servers).
// Only the members the app calls. It makes the SDK's HTTP calls for real, to aip.baidubce.com: the access token
// (oauth/2.0/token with the API key and secret key) and general_basic OCR (the picture in Base64); the setting
// standin.url points them at the stand-in server (app.network.api.StandInInterceptor). Like the SDK, it answers its
// listeners on a worker thread (recognitions one after the other, in the order asked).
package com.baidu.ocr.sdk;

import android.content.Context;
import android.util.Base64;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import org.json.JSONObject;

import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.network.api.StandInInterceptor;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OCR {
    private static final String HOST = "https://aip.baidubce.com";
    /** The SDK's error code for a request that did not reach the server. */
    private static final int NETWORK_REQUEST_ERROR = 283504;
    private static OCR instance;
    private static final ExecutorService RECOGNITIONS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "ocr");
        thread.setDaemon(true);
        return thread;
    });

    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(StandInInterceptor.INSTANCE).build();
    private volatile String accessToken = "";

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        RequestBody form = new FormBody.Builder().add("grant_type", "client_credentials")
                .add("client_id", ak == null ? "" : ak).add("client_secret", sk == null ? "" : sk).build();
        new Thread(() -> post("/oauth/2.0/token", form, listener, json -> {
            accessToken = json.getString("access_token");
            return new AccessToken(accessToken);
        })).start();
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        RECOGNITIONS.execute(() -> {
            try {
                String image = Base64.encodeToString(Files.readAllBytes(params.getImageFile().toPath()), Base64.NO_WRAP);
                RequestBody form = new FormBody.Builder().add("image", image)
                        .add("detect_direction", String.valueOf(params.isDetectDirection())).build();
                post("/rest/2.0/ocr/v1/general_basic?access_token=" + accessToken, form, listener, GeneralResult::new);
            } catch (Exception e) {
                listener.onError(new OCRError(NETWORK_REQUEST_ERROR, e.getMessage()));
            }
        });
    }

    private interface Parser<T> {
        T parse(JSONObject json) throws Exception;
    }

    /** Posts the form; a Baidu error answer (error / error_code) goes to onError. */
    private <T> void post(String path, RequestBody form, OnResultListener<T> listener, Parser<T> parser) {
        JSONObject json;
        try (Response response = client.newCall(new Request.Builder().url(HOST + path).post(form).build()).execute()) {
            if (!response.isSuccessful()) throw new IllegalStateException("HTTP " + response.code());
            json = new JSONObject(response.body().string());
        } catch (Exception e) {
            listener.onError(new OCRError(NETWORK_REQUEST_ERROR, e.getMessage()));
            return;
        }
        if (json.has("error_code") || json.has("error")) {
            listener.onError(new OCRError(json.optInt("error_code"),
                    json.optString("error_msg", json.optString("error_description"))));
            return;
        }
        try {
            listener.onResult(parser.parse(json));
        } catch (Exception e) {
            listener.onError(new OCRError(json.optInt("error_code"), e.getMessage()));
        }
    }
}
