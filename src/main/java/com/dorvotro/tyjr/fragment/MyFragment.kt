/*
 * Shows the "me" screen: inflates fragment_me, wires each row to open an activity through
 * BaseFragment.toActivity, and wires the exit button to a centered confirm popup. Both lease-cost
 * rows open SearchLeaseCostDetailsActivity and differ only in the "type" int they put in the
 * bundle. The popup's confirm button dismisses it, starts LoginActivity and finishes the host
 * activity, while cancel only dismisses. The contract callbacks have empty bodies, so results or
 * ApiExceptions from the presenter change nothing on this screen.
 */
package com.dorvotro.tyjr.fragment

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dorvotro.tyjr.R
import com.dorvotro.tyjr.base.MvpFragment
import com.dorvotro.tyjr.mvp.contract.ContractContract
import com.dorvotro.tyjr.mvp.presenter.ContractPresenter
import com.dorvotro.tyjr.popwindow.CommonPopupWindow
import com.dorvotro.tyjr.ui.activity.AboutActivity
import com.dorvotro.tyjr.ui.activity.ComplaintActivity
import com.dorvotro.tyjr.ui.activity.LoginActivity
import com.dorvotro.tyjr.ui.activity.SearchBrowsingHistoryActivity
import com.dorvotro.tyjr.ui.activity.SearchDepositActivity
import com.dorvotro.tyjr.ui.activity.SearchLeaseCostDetailsActivity
import com.wujia.lib_common.data.network.exception.ApiException

import kotlinx.android.synthetic.main.fragment_me.*

class MyFragment : MvpFragment<ContractPresenter>(), ContractContract.View {
    override fun onDataLoadFailed(requestCode: Int, apiException: ApiException) {

    }

    override fun onDataLoadSucc(requestCode: Int, `object`: Any) {

    }

    // Returns a new ContractPresenter on every call; the presenter is otherwise unused here.
    override fun createPresenter(): ContractPresenter? {
        return ContractPresenter()
    }

    // Kept across clicks so showAll can refuse a second popup while one is up, and so the popup's
    // own buttons can dismiss it.
    var popupWindow: CommonPopupWindow? = null
    override val layout: Int
        get() = R.layout.fragment_me

    // Called from BaseFragment.onViewCreated after the layout is inflated and bound.
    override fun initView(view: View) {
        btn_out.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The second argument lands in the parameter named message, but showAll puts it on
                // the confirm button, and the third on the cancel button.
                showAll("\u786e\u8ba4\u9000\u51fa\uff1f", "\u786e\u5b9a", "\u53d6\u6d88")
            }
        })

        my_deposit_lin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                toActivity(SearchDepositActivity::class.java)
            }
        })

        my_not_received_the_rent_lin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val bundle = Bundle()
                // Type 0 here and 1 on the next row are the only difference between the two
                // lease-cost entries.
                bundle.putInt("type",0)
                toActivity(SearchLeaseCostDetailsActivity::class.java, bundle)
            }
        })

        my_received_the_rent_lin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val bundle = Bundle()
                bundle.putInt("type",1)
                toActivity(SearchLeaseCostDetailsActivity::class.java, bundle)
            }
        })

        my_complaints_lin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                toActivity(ComplaintActivity::class.java)
            }
        })

        my_customer_browsing_record_lin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                toActivity(SearchBrowsingHistoryActivity::class.java)
            }
        })

        my_about_lin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                toActivity(AboutActivity::class.java)
            }
        })
    }

    /**
     *
     * 显示中间对话框的pop
     */
    fun showAll(title: String?, message: String?, cancle: String?) {
        // A repeated tap while the popup is visible returns early instead of building and stacking
        // another window.
        if (popupWindow != null && popupWindow!!.isShowing()) return
        CommonPopupWindow.measureView(
            LayoutInflater.from(mContext).inflate(R.layout.pop_tips_cl, null)
        )
        popupWindow = CommonPopupWindow.CommonPopupWindowBuilder(mContext)
            .setView(R.layout.pop_tips_cl2) //显示的布局
            .setWidthAndHeight(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ) //设置弹窗的宽度和高度
            .setBackgroundLevel(0.5f) //设置背景的透明度
            .setAnimationStyle(R.style.AnimDown) //设置动画
            .setViewListener(object : CommonPopupWindow.PopupViewListener {
                // Fills pop_tips_cl2 after inflation: title centered in pop_sub_title, then both
                // button labels and listeners; view is force-unwrapped, so a null view throws.
                override fun onBindView(view: View?, layoutResId: Int) {
                    val textView =
                        view!!.findViewById<TextView>(R.id.pop_sub_title)
                    textView.gravity = Gravity.CENTER
                    textView.text = title
                    val tv_pop_ok = view.findViewById<TextView>(R.id.tv_pop_ok)
                    tv_pop_ok.text = message
                    val tv = view.findViewById<TextView>(R.id.tv_pop_cancle)
                    tv.text = cancle
                    // Dismisses before leaving, then starts LoginActivity before finishing the
                    // host, so the new screen is launched while this activity still exists;
                    // activity!! throws if the fragment is already detached.
                    tv_pop_ok.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            popupWindow?.dismiss()
                            toActivity(LoginActivity::class.java)
                            activity!!.finish()
                        }
                    })
                    view.findViewById<View>(R.id.tv_pop_cancle).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            popupWindow?.dismiss()

                        }
                    })
                }
            })
            .create()
        // Anchors to the activity's content root at center with zero offsets; the cast holds
        // because onAttach stored a BaseActivity context.
        popupWindow?.showAtLocation((mContext as Activity).findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)

    }
}
