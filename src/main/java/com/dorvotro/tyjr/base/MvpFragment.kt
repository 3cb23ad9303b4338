/*
 * Base fragment for an MVP screen: interruptInject builds the progress-dialog handler and the
 * presenter from createPresenter and attaches this view, and onDestroy undoes that by dismissing
 * the dialog, detaching the presenter, clearing subscriptions and unregistering from EventBus,
 * which onAttach registered. Loading show and hide requests travel as messages to the handler. Rx
 * disposables are gathered lazily through addSubscribe and dropped by unSubscribe. Subclasses
 * supply createPresenter and may override prepareFetchData, which runs each time the fragment
 * becomes visible to the user.
 */
package com.dorvotro.tyjr.base

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvotro.tyjr.bean.CustHouseChartBean
import com.dorvotro.tyjr.progress.ProgressDialogHandler
import com.wujia.lib_common.base.BasePresenter
import com.wujia.lib_common.base.BaseView
import com.wujia.lib_common.utils.AppContext
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe: MVPFragment基类
 */
abstract class MvpFragment<T : BasePresenter<BaseView>> : BaseFragment(), BaseView {
    protected var mPresenter: T? = null
    protected var mCompositeDisposable: CompositeDisposable? = null

    protected var mBaseSwipeRefreshLayout: SwipeRefreshLayout? = null
    protected var isVisibleToUser = false
    private var mProgressDialogHandler: ProgressDialogHandler? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // EventBus requires this class to have at least one @Subscribe method, which
        // onMessageEvent provides; the matching unregister happens in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mProgressDialogHandler != null) {
            // 2: dismiss the progress dialog
            val message = mProgressDialogHandler!!.obtainMessage(2)
            message?.sendToTarget()
        }
        // The presenter is detached before subscriptions are cleared.
        if (mPresenter != null) mPresenter!!.detachView()
        unSubscribe()
        EventBus.getDefault().unregister(this)
    }


    override fun onLoginStatusError() {
        if (isHidden || isDetached || isRemoving || isAdded) {
            return
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Kept so subclasses can check visibility; the fetch hook fires on every call that passes
        // true, not only the first.
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            prepareFetchData()
        }
    }

    protected open fun prepareFetchData() {}

    override fun showLoadingDialog(text: String) {
        if (mProgressDialogHandler != null) {
            // 1: show the progress dialog
            val message = mProgressDialogHandler!!.obtainMessage(1)
            message?.sendToTarget()
        }
    }

    override fun showErrorMsg(msg: String) {
        Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun interruptInject() {
        // Until this runs the handler is null, so showLoadingDialog and hideLoadingDialog do
        // nothing.
        mProgressDialogHandler = ProgressDialogHandler(context, null, true, "正在加载中...")
        mPresenter = createPresenter()
        if (mPresenter != null) mPresenter!!.attachView(this)
    }

    /**
     * 创建 Presenter
     *
     * @return Presenter
     */
    protected abstract fun createPresenter(): T?


    override fun hideLoadingDialog() {
        if (mProgressDialogHandler != null) {
            // 2: dismiss the progress dialog
            val message = mProgressDialogHandler!!.obtainMessage(2)
            message?.sendToTarget()
        }
    }

    /**
     * The container is created on demand, so after unSubscribe has nulled it, the next
     * addSubscribe starts a fresh one.
     */
    protected fun addSubscribe(subscription: Disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(subscription)
    }

    protected fun unSubscribe() {
        if (mCompositeDisposable != null) {
            // Disposes every subscription added so far.
            mCompositeDisposable!!.clear()
            mCompositeDisposable = null
        }
    }

    override fun hideRefreshLoadingDialog() {
        mBaseSwipeRefreshLayout?.isRefreshing=false
    }

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {
        mBaseSwipeRefreshLayout = swipeRefreshLayout
        // The spinner starts at once; hideRefreshLoadingDialog stops it on the stored layout.
        swipeRefreshLayout.isRefreshing = true
    }


    /**
     * Delivered on the main thread; the empty body gives the registration in onAttach a subscriber
     * method to find.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CustHouseChartBean) {
    }


    fun log(str: String) {
        Log.e("test", str)
    }

}
