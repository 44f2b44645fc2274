/*
 * Retrofit declaration of the GET call that fetches an upload token, wrapped in Result, for a
 * given file type.
 */
package app.upload.token;

import com.galrovio.transfer.upload.model.UploadToken;

import app.core.net.result.Result;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TokenApi {

    /**
     * 获取文件上传凭证
     *
     * @param type 上传文件类型
     */
    @GET("alibaba/app/file_token")
    Call<Result<UploadToken>> getUploadToken(@Query("type") final int type);

    final class DefaultImpls {

        /**
         * @param type 上传类型
         */
        public static Call getUploadToken(TokenApi instance, int type, int mask, Object handler) {
            // Mirrors a Kotlin default argument: a non-null handler is refused, and bit 1 of mask
            // substitutes the default type 1. For example, mask 1 with type 5 still requests type
            // 1.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUploadToken");
            } else {
                if ((mask & 1) != 0) {
                    type = 1;
                }
                return instance.getUploadToken(type);
            }
        }
    }
}
