package com.dorvotro.tyjr.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import butterknife.ButterKnife
import butterknife.Unbinder

abstract class BaseFragment : Fragment() {
    private var mUnBinder: Unbinder? = null
    protected abstract val layout: Int
    protected open fun interruptInject() {}
    protected open fun initEventAndData() {}
    protected open fun initView(view: View) {}

    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> `$`(resId: Int): T {
        return mView!!.findViewById<View>(resId) as T
    }

    protected var mContext: Context? = null
    protected lateinit var mActivity: BaseActivity
    protected var mView: View? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as BaseActivity
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(layout, container, false)
        mUnBinder = ButterKnife.bind(this, mView!!)
        return mView
    }

    // Runs once the view is the fragment's own, so initView can reach its views by id.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        interruptInject()
        initView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mUnBinder!!.unbind()
        mView = null
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initDataWithSaveInstance(savedInstanceState)
    }

    protected fun initDataWithSaveInstance(saveInstanceState: Bundle?) {
        initEventAndData()
    }

    fun replaceFragment(fragment: Fragment, id: Int) {
        childFragmentManager.beginTransaction().replace(id, fragment).commit()
    }

    fun toActivity(cls: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(mContext, cls)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun showToast(msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }
}
