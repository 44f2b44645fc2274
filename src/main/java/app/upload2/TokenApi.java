package app.upload2;

import com.galrovio.transfer.upload.model.UploadToken;

import app.net.result.Result;

import s.d;
import s.y.f_2;
import s.y.r_2;

public interface TokenApi {

    /**
     * 获取文件上传凭证
     *
     * @param type 上传文件类型
     */
    @f_2("alibaba/app/file_token")
    d<Result<UploadToken>> getUploadToken(@r_2("type") final int type);

    final class DefaultImpls {

        /**
         * @param type 上传类型
         */
        public static d getUploadToken(TokenApi instance, int type, int mask, Object handler) {
            // A non-null handler marks a super call with default arguments, which is rejected.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUploadToken");
            } else {
                // Bit 1 of mask means type was omitted, so it defaults to 1.
                if ((mask & 1) != 0) {
                    type = 1;
                }
                return instance.getUploadToken(type);
            }
        }
    }
}
