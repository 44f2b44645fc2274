// Stand-in for the Aliyun OSS client's OSSFederationToken (an STS token), for running here.
package com.alibaba.sdk.android.oss.common.auth;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFederationToken {
    private final String accessKeyId, secretKeyId, securityToken;
    private long expiration;

    /** expirationInGMTFormat: ISO-8601 in GMT, e.g. 2024-01-01T00:00:00Z. */
    public OSSFederationToken(String accessKeyId, String secretKeyId, String securityToken, String expirationInGMTFormat) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            expiration = f.parse(expirationInGMTFormat).getTime() / 1000;
        } catch (Exception e) {
            expiration = 0;
        }
    }

    /** Seconds since the epoch. */
    public long getExpiration() { return expiration; }

    public String getSecurityToken() { return securityToken; }
}
