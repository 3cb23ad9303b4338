/*
 * Subclasses pass their requests to load together with a request code. load runs the Observable on
 * the io scheduler, delivers on the main thread and hides the loading indicators. It then routes
 * the reply by its code to the success, expired-login or failure path; fail is shared by failure
 * codes and by errors.
 */
package com.wujia.lib_common.base

import com.dorvotro.tyjr.base.BaseResponse
import com.dorvotro.tyjr.net.ApiErrors
import com.wujia.lib_common.data.network.exception.ApiException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A presenter holds its view while attached and runs its requests, whose results reach the view
 * only while it is attached.
 */
open class BasePresenter<out V : BaseView> {
    private var view: BaseView? = null
    /**
     * Holds every running load so detachView can drop them all at once.
     */
    private val disposables = CompositeDisposable()

    fun attachView(view: @UnsafeVariance V) {
        this.view = view
    }

    fun detachView() {
        view = null
        // clear disposes the running requests but leaves the container usable, so the presenter
        // can be attached again and load anew.
        disposables.clear()
    }

    /**
     * Runs the request with the loading dialog shown; its outcome reaches the view with the
     * request's code. A reply with code "1000" goes to onDataLoadSucc. Code "1003" (the login has
     * expired) goes to onLoginStatusError; another code, or an error, shows its text through
     * showErrorMsg and goes to onDataLoadFailed.
     */
    protected fun <R : Any> load(code: Int, observable: Observable<R>) {
        view?.showLoadingDialog("正在加载中...")
        disposables.add(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideLoadingDialog()
                view?.hideRefreshLoadingDialog()
                // Replies of any other type count as success. A code of "2001" fails with
                // ApiException code 2001; a null or non-numeric code fails with code 0.
                val (replyCode, msg) = when (it) {
                    is RootResponse -> it.code to it.msg
                    is BaseResponse -> it.code to it.msg
                    else -> SUCCESS to null
                }
                when (replyCode) {
                    // Only a DataView hears of successes; for a plain BaseView the reply just
                    // hides the dialogs.
                    SUCCESS -> (view as? DataView)?.onDataLoadSucc(code, it)
                    LOGIN_EXPIRED -> view?.onLoginStatusError()
                    else -> fail(code, ApiException(replyCode?.toIntOrNull() ?: 0, msg))
                }
            }, {
                val error = ApiErrors.resolve(ApiErrors.of(it))
                view?.hideLoadingDialog()
                view?.hideRefreshLoadingDialog()
                fail(code, ApiException(error.code, error.message))
            }))
    }

    private fun fail(code: Int, error: ApiException) {
        // A null message is shown as empty text.
        view?.showErrorMsg(error.message ?: "")
        (view as? DataView)?.onDataLoadFailed(code, error)
    }

    private companion object {
        const val SUCCESS = "1000"
        const val LOGIN_EXPIRED = "1003"
    }
}
