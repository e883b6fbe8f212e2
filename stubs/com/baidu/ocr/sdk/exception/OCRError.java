// Stand-in for the Baidu OCR SDK's error (com.baidu.ocr.sdk.exception.OCRError): see OCR.java.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
