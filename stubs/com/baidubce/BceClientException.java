// Stand-in for the Baidu BCE SDK's client exception (com.baidubce:bce-java-sdk's Android BOS SDK is not served):
// what BosClient throws when a request does not reach BOS or BOS refuses it.
package com.baidubce;

public class BceClientException extends RuntimeException {
    public BceClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
