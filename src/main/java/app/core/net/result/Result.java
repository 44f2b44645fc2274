/*
 * Holds one server response as data plus state, code and message, whose JSON keys come from the
 * SerializedName annotations. isSuccess accepts the response when the state text or the numeric
 * code matches ResponseCode.SUCCESS, and equals, hashCode and toString cover all four fields.
 */
package app.core.net.result;

import com.galrovio.repository.data.type.ResponseCode;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Result<T> {
    /**
     * Bits 2, 4 and 8 of mask replace state, code and msg with "", 2000 and "". Bit 1 is not
     * checked, so data always comes from the argument. For mask 6, state becomes "" and code 2000,
     * and msg is kept.
     */
    public Result(T data, String state, int code, String msg, int mask, DefaultConstructorMarker marker) {
        this(data, (mask & 2) != 0 ? "" : state, (mask & 4) != 0 ? 2000 : code, (mask & 8) != 0 ? "" : msg);
    }

    /**
     * Either match is enough, so a response whose state text differs still succeeds when its code
     * matches.
     */
    public final boolean isSuccess() {
        return Intrinsics.areEqual(this.state, ResponseCode.SUCCESS.getMessage()) || this.code == ResponseCode.SUCCESS.getCode();
    }

    /**
     * Data may be null, but state and msg are checked first and throw when null.
     */
    public Result(T data, String state, int code, String msg) {
        this.data = data;
        Intrinsics.checkParameterIsNotNull(state, "state");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        this.state = state;
        this.code = code;
        this.msg = msg;
    }

    @SerializedName("msg")
    public final String msg;
    @SerializedName("code")
    public final int code;
    @SerializedName("state")
    public final String state;
    @SerializedName("data")
    public final T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Result) {
                Result<?> result = (Result<?>) other;
                if (Intrinsics.areEqual(data, result.data) && Intrinsics.areEqual(this.state, result.state) && code == result.code && Intrinsics.areEqual(this.msg, result.msg)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        T data = this.data;
        int hash = (data != null ? data.hashCode() : 0) * 31;
        String state = this.state;
        hash = ((hash + (state != null ? state.hashCode() : 0)) * 31 + Integer.hashCode(this.code)) * 31;
        String msg = this.msg;
        return hash + (msg != null ? msg.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Result(data=" + data + ", state=" + state + ", code=" + code + ", msg=" + msg + ")";
    }
}
