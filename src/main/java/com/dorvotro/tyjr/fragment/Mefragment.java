/*
 * Inflates the fragment_me layout and offers two routes to LoginActivity: a confirmation popup
 * built by showTips and a logout request sent by requestLogout. onViewCreated creates the Model
 * that the request uses. The popup field is shared by showTips and the popup's two button
 * handlers, which dismiss it before doing anything else.
 */
package com.dorvotro.tyjr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.bean.BuildingFindBean;
import com.dorvotro.tyjr.ui.activity.LoginActivity;

import com.dorvotro.tyjr.http.model.Model;
import com.dorvotro.tyjr.net.ApiErrors;
import com.dorvotro.tyjr.net.ResponseCallback;
import com.dorvotro.tyjr.popwindow.CommonPopupWindow;

/**
 * The request client is built only in onViewCreated, so requestLogout must not run before the
 * view exists.
 */
public class Mefragment extends Fragment {
    Model requestClient ;
    /**
     * Most recently built popup; showTips checks it to refuse a second popup while one is visible,
     * and both buttons dismiss through it.
     */
    CommonPopupWindow popupWindow;
    private void requestLogout() {
        requestClient.logout(getActivity(),true,false,null ,new ResponseCallback<BuildingFindBean>() {
            @Override
            public void onNext(BuildingFindBean buildingFindBean) {
                // Code "1000" opens LoginActivity with no message; getCode must return non-null
                // here, since equals is called on it.
                if (buildingFindBean.getCode().equals("1000")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Code "1003" also opens LoginActivity and still shows the toast below; any
                    // other code, such as "1002", only shows the message and leaves this screen
                    // open.
                    if (buildingFindBean.getCode().equals("1003")) {//未登录
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    Toast.makeText(getActivity(), buildingFindBean.getMsg(), Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onError(ApiErrors.ApiError error) {
                // Failures come here instead of onNext; ApiErrors.resolve turns the error into the
                // text of a long toast.
                Toast.makeText(getActivity(), ApiErrors.resolve(error).message, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * 提示弹窗
     */
    public void showTips(final String title, final String ok, final String cancle) {
        // Returning early while a popup is showing keeps calls from stacking popups or replacing
        // the field that the visible popup's buttons dismiss through.
        if (popupWindow != null && popupWindow.isShowing()) return;
        View upView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_tips_cl, null);
        //测量View的宽高
        CommonPopupWindow.measureView(upView);
        // The window is stored in the field before it is shown, so the click handlers, which can
        // fire only after showing, always find it set.
        popupWindow = new CommonPopupWindow.CommonPopupWindowBuilder(getActivity())
                .setView(R.layout.pop_tips_cl)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundLevel(0.5f)
                .setAnimationStyle(R.style.AnimDown)
                .setViewListener(new CommonPopupWindow.PopupViewListener() {
                    @Override
                    public void onBindView(View view, int layoutResId) {
                        TextView tvOk = view.findViewById(R.id.tv_pop_ok);
                        TextView  tvSubTitle = view.findViewById(R.id.pop_sub_title);
                        tvSubTitle.setGravity(Gravity.CENTER);
                        tvSubTitle.setText(title);
                        tvOk.setText(ok);
                        TextView tvCancle = view.findViewById(R.id.tv_pop_cancle);
                        tvCancle.setText(cancle);
                        // Confirm dismisses first, then opens LoginActivity and finishes the host,
                        // so pressing Back on the login screen does not return to it.
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            }
                        });
                        view.findViewById(R.id.tv_pop_cancle).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                    }
                })
                .create();
        // Centered over the activity's content root with no offset; the fragment must be attached
        // here, because getActivity is dereferenced.
        popupWindow.showAtLocation(getActivity().<View>findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

    }
      @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_me, container , false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //请求类
            requestClient = new Model<>();
    }
}
