// Stand-in for the Aliyun OSS client, for running here: putObject PUTs the file over HTTP to
// <endpoint>/<objectKey> (the endpoint given to the constructor, e.g. the backend replacement's
// upload endpoint), reporting progress while it writes. The callback parameters go along as the
// x-oss-callback / x-oss-callback-var headers (base64 JSON); the answer's body is the callback body.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import org.json.JSONObject;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final OkHttpClient http;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.replaceAll("/+$", "");
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? new ClientConfiguration() : conf;
        http = new OkHttpClient.Builder()
                .connectTimeout(this.conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(this.conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(this.conf.socketTimeout, TimeUnit.MILLISECONDS).build();
    }

    private static String base64Json(Map<String, String> map) {
        return Base64.encodeToString(new JSONObject(map).toString().getBytes(), Base64.NO_WRAP);
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) throw new ClientException("no file " + file, null);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // Unlike the real OSS client, this ignores the bucket name and signs nothing. The object
        // goes to endpoint/objectKey rather than under the bucket's host. At most the STS security
        // token header is sent, with no Authorization header signed from the token's keys as the
        // real client adds.
        Request.Builder rb = new Request.Builder().url(endpoint + "/" + request.getObjectKey())
                .put(new ProgressBody(request, file, MediaType.parse(type == null ? "application/octet-stream" : type)));
        if (credentialProvider instanceof OSSFederationCredentialProvider) {
            OSSFederationToken token = ((OSSFederationCredentialProvider) credentialProvider).getFederationToken();
            if (token != null) rb.header("x-oss-security-token", token.getSecurityToken());
        }
        if (request.getCallbackParam() != null) rb.header("x-oss-callback", base64Json(request.getCallbackParam()));
        if (request.getCallbackVars() != null) rb.header("x-oss-callback-var", base64Json(request.getCallbackVars()));
        IOException last = null;
        for (int i = 0; i <= conf.maxErrorRetry; i++) {
            try (Response response = http.newCall(rb.build()).execute()) {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) throw new ServiceException(response.code(), body);
                return new PutObjectResult(request.getCallbackParam() != null ? body : null);
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException("upload failed: " + last, last);
    }

    private static final class ProgressBody extends RequestBody {
        private final PutObjectRequest request;
        private final File file;
        private final MediaType type;

        ProgressBody(PutObjectRequest request, File file, MediaType type) {
            this.request = request;
            this.file = file;
            this.type = type;
        }

        @Override
        public MediaType contentType() { return type; }

        @Override
        public long contentLength() { return file.length(); }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length(), done = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                for (int n; (n = in.read(buf)) > 0; ) {
                    sink.write(buf, 0, n);
                    done += n;
                    if (request.getProgressCallback() != null) request.getProgressCallback().onProgress(request, done, total);
                }
            }
        }
    }
}
