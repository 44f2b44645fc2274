/*
 * Turns failed responses and caught exceptions into errors and user messages. convertSuccess
 * throws a ServiceError for a Result whose isSuccess is false. toast maps an exception's type to a
 * string resource or the server's message, then logs it and shows it as a neutral toast.
 */
package app.net.error;

import com.galrovio.common.R;
import com.galrovio.common.extensions.AppToast;
import com.galrovio.common.utils.Slog;
import com.galrovio.repository.exception.ServiceError;
import com.google.gson.JsonParseException;

import app.format.ApplicationHolder;
import app.core.net.result.Result;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.HttpException;

public final class ErrorUtils {
    public static final <T> void convertSuccess(Result<T> result) {
        Intrinsics.checkParameterIsNotNull(result, "$this$convertSuccess");
        if (!result.isSuccess()) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends. The ServiceError carries both the message and the whole Result.
            throw sneakyThrow(new ServiceError(result.getMsg(), result));
        }
    }

    public static final void toast(Exception exception) {
        String text;
        Intrinsics.checkParameterIsNotNull(exception, "$this$toast");
        // The branches are tested in order, and the first matching type decides the text. Anything
        // unmatched gets the unknown-error string.
        if (exception instanceof UnknownHostException) {
            text = ApplicationHolder.AppContext.getContext().getString(R.string.no_net);
        } else if (exception instanceof HttpException) {
            text = ApplicationHolder.AppContext.getContext().getString(R.string.server_error);
        } else if (exception instanceof JsonParseException) {
            text = ApplicationHolder.AppContext.getContext().getString(R.string.parse_error);
        } else if (exception instanceof ConnectException) {
            text = ApplicationHolder.AppContext.getContext().getString(R.string.network_error_pls_try_again);
        } else if (exception instanceof ServiceError) {
            // A server error shows its own message. A null message becomes empty, so nothing is
            // shown.
            text = exception.getMessage();
            if (text == null) {
                text = "";
            }
        } else if (exception instanceof CancellationException) {
            // Cancellation is silent, because a null text skips both the log and the toast.
            text = null;
        } else if (exception instanceof SocketTimeoutException || exception instanceof TimeoutException) {
            text = ApplicationHolder.AppContext.getContext().getString(R.string.connect_time_out);
        } else {
            text = ApplicationHolder.AppContext.getContext().getString(R.string.unknown_error);
        }

        String message;
        if (text != null && text.length() != 0) {
            message = "message -> " + text;
            Slog.debug(message);
            AppToast.INSTANCE.showNeutralToast(text);
        }

    }

    // Throws the given throwable without having to declare it.
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // E is erased, so the cast performs no check and the throwable propagates unchanged. The
        // declared RuntimeException is never returned.
        throw (E) thrown;
    }
}
