/*
 * Stand-in for the Alibaba Cloud speech SDK (com.alibaba.idst), a cloud service that can't be had
 * here (plain stand-in): applying for a token fails, as there is no service to ask.
 */
package com.alibaba.idst.token;

import java.io.IOException;

public class AccessToken {

    private String token;
    private long expireTime;

    public AccessToken(String accessKeyId, String accessKeySecret) {
    }

    public void apply() throws IOException {
        // Always fails here, while the real SDK fetches a token from the service.
        throw new IOException("no speech token service here");
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getToken() {
        return token;
    }
}
