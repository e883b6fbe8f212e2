// Stand-in for the Baidu BCE SDK's access key / secret key pair (the Android BOS SDK is not served). The stand-in
// server checks no signature: the keys are only held.
package com.baidubce.auth;

public class DefaultBceCredentials {
    private final String accessKeyId;
    private final String secretKey;

    public DefaultBceCredentials(String accessKeyId, String secretKey) {
        this.accessKeyId = accessKeyId;
        this.secretKey = secretKey;
    }
}
