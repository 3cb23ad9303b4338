/*
 * Takes a context, a callback and two switches; the loading dialog exists only when loading is
 * asked for and a context is given. onSubscribe sends the handler message 1, onNext passes each
 * reply straight on, and onError and onComplete both send message 2 through dismiss, so either
 * outcome ends the dialog's turn.
 */
package lib.common.core.network;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dorvotro.tyjr.net.ApiErrors;
import com.dorvotro.tyjr.net.ResponseCallback;
import com.dorvotro.tyjr.progress.ProgressDialogHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's reply or error to its ResponseCallback, with an optional loading dialog
 * while it runs and an optional toast on error.
 */
public class ResponseObserver<T> implements Observer<T> {

    private final Context context;
    private final ResponseCallback<T> callback;
    private final boolean openToast;
    private final String url;
    /**
     * Null when no loading was asked for or no context was given; every use checks for this.
     */
    private ProgressDialogHandler progressDialogHandler;

    public ResponseObserver(Context context, ResponseCallback<T> callback, boolean openLoading, boolean openToast) {
        this(context, callback, openLoading, openToast, null);
    }

    public ResponseObserver(Context context, ResponseCallback<T> callback, boolean openLoading, boolean openToast, String url) {
        this.context = context;
        this.callback = callback;
        this.openToast = openToast;
        this.url = url;
        if (openLoading && context != null) {
            progressDialogHandler = new ProgressDialogHandler(context, null, true, "正在加载中...");
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (progressDialogHandler != null) {
            progressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onNext(T t) {
        // The dialog isn't touched here; it is handled only when the stream completes or fails.
        callback.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        // When a URL is given, it prefixes the logged error.
        Log.e("ResponseObserver", (url == null ? "" : url + ": ") + e);
        ApiErrors.ApiError error = ApiErrors.of(e);
        if (openToast && context != null) {
            // The toast shows the message from ApiErrors.resolve, while the callback below
            // receives the unresolved error.
            Toast.makeText(context, ApiErrors.resolve(error).message, Toast.LENGTH_SHORT).show();
        }
        callback.onError(error);
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (progressDialogHandler != null) {
            progressDialogHandler.obtainMessage(2).sendToTarget();
        }
    }
}
