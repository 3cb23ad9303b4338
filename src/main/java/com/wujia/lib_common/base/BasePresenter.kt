package com.wujia.lib_common.base

import com.dorvotro.tyjr.base.BaseResponse
import com.dorvotro.tyjr.net.ApiErrors
import com.wujia.lib_common.network.BaseResponse2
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
    private val disposables = CompositeDisposable()

    @Suppress("UNCHECKED_CAST")
    protected val mView: V?
        get() = view as V?

    fun attachView(view: @UnsafeVariance V) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    /**
     * Runs the request with the loading dialog shown. A reply with code "1000" goes to [onSucc].
     * Code "1003" (the login has expired) goes to the view's onLoginStatusError; another code, or
     * an error, shows its text through the view's showErrorMsg and goes to [onFailed].
     */
    protected fun <R : Any> request(observable: Observable<R>, onSucc: (R) -> Unit, onFailed: (ApiException) -> Unit) {
        view?.showLoadingDialog("正在加载中...")
        disposables.add(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideLoadingDialog()
                view?.hideRefreshLoadingDialog()
                val (code, msg) = when (it) {
                    is RootResponse -> it.code to it.msg
                    is BaseResponse2 -> it.code to it.msg
                    is BaseResponse -> it.code to it.msg
                    else -> SUCCESS to null
                }
                when {
                    view == null -> return@subscribe
                    code == SUCCESS -> onSucc(it)
                    code == LOGIN_EXPIRED -> view?.onLoginStatusError()
                    else -> fail(ApiException(code?.toIntOrNull() ?: 0, msg), onFailed)
                }
            }, {
                val error = ApiErrors.resolve(ApiErrors.of(it))
                view?.hideLoadingDialog()
                view?.hideRefreshLoadingDialog()
                if (view != null) fail(ApiException(error.code, error.message), onFailed)
            }))
    }

    private fun fail(error: ApiException, onFailed: (ApiException) -> Unit) {
        view?.showErrorMsg(error.message ?: "")
        onFailed(error)
    }

    private companion object {
        const val SUCCESS = "1000"
        const val LOGIN_EXPIRED = "1003"
    }
}
