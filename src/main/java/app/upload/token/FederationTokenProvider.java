/*
 * Supplies temporary OSS credentials to the Alibaba Cloud SDK and reuses the token cached in
 * StorageManager under OSSFederationToken until it comes within five minutes of expiry.
 * getFederationToken reads that cache. On a miss or a near-expired token it calls createToken,
 * which fetches a fresh token through UploadTokenProvider and writes it back under the same key.
 * The empty Companion is created in the static block and holds no state.
 */
package app.upload.token;

import com.galrovio.common.storage.StorageManager;
import com.galrovio.transfer.upload.model.UploadToken;

import app.storage.KeyValueStore;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FederationTokenProvider extends OSSFederationCredentialProvider {

    public FederationTokenProvider() {
        super();
    }

    @Override
    public OSSFederationToken getFederationToken() {
        // contains is checked first, so an absent key yields null and the call goes straight to
        // createToken.
        UploadToken cached = StorageManager.instance.contains("OSSFederationToken")
                ? StorageManager.instance.getParcelable("OSSFederationToken", UploadToken.class, new UploadToken("", "", "", "")) : null;
        if (cached == null) {
            return createToken();
        } else {
            final OSSFederationToken alibabaCloudToken = new OSSFederationToken(cached.getAccessKeyId(),
                    cached.getAccessKeySecret(),
                    cached.getSecurityToken(),
                    cached.getExpiration());

            // The SDK's skew-corrected clock is converted from milliseconds to seconds to match
            // the expiration below. For example, with expiration 10000 and a current time of 9750,
            // the current time is past 9700, so the token is refreshed.
            final long curTime = DateUtil.getFixedSkewedTimeMillis() / 1000;

            // 这个时间节点离到期时间不足 5 分钟，则刷新
            if (curTime > alibabaCloudToken.getExpiration() - 300) {
                StorageManager.instance.remove("OSSFederationToken");
                return createToken();
            }

            return alibabaCloudToken;
        }
    }

    public final OSSFederationToken createToken() {
        UploadToken uploadToken = new UploadTokenProvider().fetchToken();

        // Always overwrites the cached entry, so later calls to getFederationToken() reuse this token until it
        // nears expiry.
        StorageManager.instance.putObject("OSSFederationToken", uploadToken);

        return new OSSFederationToken(uploadToken.getAccessKeyId(),
                uploadToken.getAccessKeySecret(),
                uploadToken.getSecurityToken(),
                uploadToken.getExpiration());
    }

    static {
        new Companion(null);
    }

    public static final class Companion {
        public Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
