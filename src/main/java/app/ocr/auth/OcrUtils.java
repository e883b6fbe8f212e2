/*
 * Runs basic text recognition on an image file through the OCR SDK and reports the outcome as a
 * single string to an OnTextResult callback. On success the callback receives the raw JSON
 * response, and on failure the error message, so both arrive through the same method.
 */
package app.ocr.auth;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public class OcrUtils {
    /**
     * ocr识别图片信息，回调识别结果的json或错误信息
     */
    public static void recognizeText(Context context, String imgPath, final OnTextResult onTextResult) {
        GeneralBasicParams generalBasicParams = new GeneralBasicParams();
        // Asks the service to detect the orientation of the text in the image.
        generalBasicParams.setDetectDirection(true);
        generalBasicParams.setImageFile(new File(imgPath));
        OCR.getInstance(context).recognizeGeneralBasic(generalBasicParams, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult generalResult) {
                StringBuilder sb = new StringBuilder();
                for (WordSimple wordSimple : generalResult.getWordList()) {
                    sb.append(wordSimple.getWords());
                    sb.append("\n");
                }
                onTextResult.onText(generalResult.getJsonRes());
            }

            @Override
            public void onError(OCRError ocrError) {
                onTextResult.onText(ocrError.getMessage());
            }
        });
    }

    public interface OnTextResult {
        void onText(String text);
    }
}
