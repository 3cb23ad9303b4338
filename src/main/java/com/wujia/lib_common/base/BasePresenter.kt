package com.wujia.lib_common.base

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
     * Runs the request with the loading dialog shown; its reply goes to [onSucc], or the error's
     * text to the view's showErrorMsg and the error to [onFailed].
     */
    protected fun <R : Any> request(observable: Observable<R>, onSucc: (R) -> Unit, onFailed: (ApiException) -> Unit) {
        view?.showLoadingDialog("正在加载中...")
        disposables.add(observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.hideLoadingDialog()
                view?.hideRefreshLoadingDialog()
                if (view != null) onSucc(it)
            }, {
                val error = ApiErrors.resolve(ApiErrors.of(it))
                view?.hideLoadingDialog()
                view?.hideRefreshLoadingDialog()
                view?.showErrorMsg(error.message)
                if (view != null) onFailed(ApiException(error.code, error.message))
            }))
    }
}
