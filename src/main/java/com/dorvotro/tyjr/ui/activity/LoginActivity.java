/*
 * Login screen that checks the account and password are non-empty and posts them as JSON through
 * Model.login. On result code "1000" it remembers the credentials, stores the token and the whole
 * response in shared preferences, and opens MainHomeActivity. Remembered accounts live as a list
 * under "RemenberNum". onCreate reads that list and reverses it for a history popup that opens
 * when the account field is tapped; picking an entry fills both fields. The back key tears down
 * every activity and ends the process.
 */
package com.dorvotro.tyjr.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dorvotro.tyjr.R;
import com.dorvotro.tyjr.adapter.LoginAdapter;
import com.dorvotro.tyjr.base.BaseSimpleActivity;
import com.dorvotro.tyjr.base.BaseApplication;
import com.dorvotro.tyjr.bean.LoginBean;
import com.dorvotro.tyjr.bean.RemenberNum;

import com.dorvotro.tyjr.http.model.Model;

import com.dorvotro.tyjr.net.ApiErrors;
import com.dorvotro.tyjr.net.ResponseCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseSimpleActivity {
    TextView loginButton;
    EditText passwordEdit;
    TextView phoneEdit;
    LoginAdapter historyAdapter;
    EditText popPhoneEdit;
    /**
     * Upper bound on stored accounts; saveRememberNum drops the oldest entry once the stored list
     * reaches this size.
     */
    int maxRemember = 10;
    Model model;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity;
     * showKeyboard uses it to delay the keyboard.
     */
    Handler handler = new Handler();
    InputMethodManager inputMethodManager;
    /**
     * Newest-first list backing the history popup. Item clicks index into it, so it must stay the
     * same list given to the adapter.
     */
    List<RemenberNum> rememberNums;

    private void login() {
        Map<String, String> maps = new HashMap<>();
        maps.put("username", phoneEdit.getText().toString().trim());
        maps.put("password", passwordEdit.getText().toString().trim());
        // Sent as a JSON object with trimmed username and password keys.
        String json = new Gson().toJson(maps);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        model.login(this, body, true, false, null, new ResponseCallback() {
            @Override
            public void onError(ApiErrors.ApiError error) {
                Toast.makeText(LoginActivity.this, ApiErrors.resolve(error).message, Toast.LENGTH_LONG).show();
            }


            @Override
            public void onNext(Object object) {
                // The callback hands back a plain Object, which this cast assumes to be a
                // LoginBean.
                LoginBean loginBean = (LoginBean) object;
                // "1000" is the only code treated as success; any other code shows the server's
                // msg and stays on this screen.
                if (loginBean.getCode().equals("1000")) {
                    Log.e("response", "code=" + loginBean.getCode());
                    // Credentials are remembered before the token and full response are stored and
                    // the home screen opened. finish drops this screen from the back stack.
                    saveRememberNum(phoneEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
                    BaseApplication.sharedPreferencesHelper.put("token", loginBean.getBody().getToken());
                    BaseApplication.sharedPreferencesHelper.put("login", new Gson().toJson(loginBean));
                    startActivity(new Intent(LoginActivity.this, MainHomeActivity.class));
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, loginBean.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginButton = findViewById(R.id.tv_login);
        passwordEdit = findViewById(R.id.edit_password);
        phoneEdit = findViewById(R.id.edit_phone);
        model = new Model<>();
        rememberNums = new ArrayList<>();
        // Any token left from an earlier session is cleared each time this screen is created.
        BaseApplication.sharedPreferencesHelper.put("token", "");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                    return;
                }
                login();
            }
        });
        rememberNums = BaseApplication.sharedPreferencesHelper.getList("RemenberNum", RemenberNum.class);
        // saveRememberNum appends new accounts at the end, so reversing shows the latest first:
        // stored [a, b, c] is shown as [c, b, a].
        Collections.reverse(rememberNums);
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryPopup();
            }
        });
    }

    /**
     * Waits 200 ms so the popup's edit field is attached before the keyboard is toggled.
     * toggleSoftInput flips the current state, so it opens the keyboard because showHistoryPopup
     * hid it first. This is the only place inputMethodManager gets assigned, and the popup's
     * dismiss listener uses it.
     */
    private void showKeyboard() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager = (InputMethodManager) popPhoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    private void showHistoryPopup() {
        KeyboardUtils.hideSoftInput(phoneEdit);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_login, null);
        RecyclerView rlv = popView.findViewById(R.id.rl_list);
        // The popup has its own account field; what is typed there is copied back to phoneEdit
        // when the popup closes.
        popPhoneEdit = popView.findViewById(R.id.pop_edit_phone);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BaseApplication.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv.setLayoutManager(linearLayoutManager);
        historyAdapter = new LoginAdapter(R.layout.item_string_login, rememberNums);
        rlv.setAdapter(historyAdapter);

        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置要显示的视图
        popupWindow.setContentView(popView);
        //设置焦点
        popupWindow.setFocusable(true);
        //设置popupWindow的显示位置，参数是相对于phoneEdit的位置
        popupWindow.showAsDropDown(phoneEdit, 0, -phoneEdit.getHeight());
        // position indexes rememberNums, the adapter's data, so phone and password come from the
        // same remembered entry.
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                phoneEdit.setText(rememberNums.get(position).getPhone());
                popPhoneEdit.setText(rememberNums.get(position).getPhone());
                passwordEdit.setText(rememberNums.get(position).getPassword());
                KeyboardUtils.hideSoftInput(popPhoneEdit);
                popupWindow.dismiss();
            }
        });
        // Also runs after an item click, when popPhoneEdit already holds the chosen phone, so the
        // copy back keeps that value.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                inputMethodManager.hideSoftInputFromWindow(popPhoneEdit.getWindowToken(), 0);
                phoneEdit.setText(popPhoneEdit.getText().toString().trim());
            }
        });
        showKeyboard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's press, not its release, exits: it closes every activity and then
        // ends the process. Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //销毁所有的Activity并退出应用程序
            BaseApplication.destoryActivity();
            System.exit(0);
            return true;
        }
        return false;
    }

    /**
     * Reads the stored list afresh rather than using rememberNums, so the cap and duplicates are
     * checked against what is saved.
     */
    private void saveRememberNum(String num, String pass) {
        List<RemenberNum> remenberNums = BaseApplication.sharedPreferencesHelper.getList("RemenberNum", RemenberNum.class);
        // At the cap, keeps the newest maxRemember - 1 entries and appends the new one. With ten
        // stored, indexes 1 to 9 are copied and index 0, the oldest, is dropped.
        if (remenberNums.size() >= maxRemember) {
            List<RemenberNum> latest = new ArrayList<>();
            for (int i = remenberNums.size() - maxRemember + 1; i < remenberNums.size(); i++) {
                latest.add(remenberNums.get(i));
            }
            RemenberNum remenberNum = new RemenberNum();
            remenberNum.setPhone(num);
            remenberNum.setPassword(pass);
            latest.add(remenberNum);
            BaseApplication.sharedPreferencesHelper.remove("RemenberNum");
            // An account already remembered leaves the list as it is, as the de-duplication below does.
            BaseApplication.sharedPreferencesHelper.putList("RemenberNum", remenberNums.contains(remenberNum) ? remenberNums : latest);
        } else {
            // Below the cap, the new entry is appended and duplicates are removed keeping the
            // first occurrence, as judged by RemenberNum's equals and hashCode. For example, [a,
            // b] plus a becomes [a, b, a] and then [a, b]. Any exception is only printed.
            try {
                RemenberNum remenberNum = new RemenberNum();
                remenberNum.setPhone(num);
                remenberNum.setPassword(pass);
                remenberNums.add(remenberNum);
                Set set = new HashSet();
                List<RemenberNum> unique = new ArrayList<>();
                for (RemenberNum entry : remenberNums) {
                    //set.add()如果没有相同的对象，返回true，否者返回false
                    if (set.add(entry)) {
                        //向unique集合添加对象，保存的都是没有相同的对象
                        unique.add(entry);
                    }
                }
                BaseApplication.sharedPreferencesHelper.putList("RemenberNum", unique);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }
}
