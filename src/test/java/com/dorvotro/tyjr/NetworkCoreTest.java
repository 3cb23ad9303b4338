package com.dorvotro.tyjr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorvotro.tyjr.base.BaseApplication;
import com.dorvotro.tyjr.bean.BuildingFindBean;
import com.dorvotro.tyjr.bean.LoginBean;
import com.dorvotro.tyjr.http.model.Model;
import com.dorvotro.tyjr.net.ApiErrors;
import com.dorvotro.tyjr.net.ResponseCallback;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetworkCoreTest extends BackendTest {

    private <T> T call(java.util.function.Consumer<ResponseCallback<T>> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new ResponseCallback<T>() {
            @Override
            public void onNext(T t) {
                result.set(t);
            }

            @Override
            public void onError(ApiErrors.ApiError error) {
                result.set(error);
            }
        });
        waitUntil(() -> result.get() != null);
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    private LoginBean login(String password) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"username\":\"admin\",\"password\":\"" + password + "\"}");
        return call(cb -> new Model<LoginBean>().request(null, body, false, false, null, cb));
    }

    @Test
    public void requestsCarryTheStoredTokenOnceLoggedIn() {
        LoginBean wrong = login("bad");
        assertEquals("1001", wrong.getCode());
        assertEquals("账号或密码错误", wrong.getMsg());

        BaseApplication.sharedPreferencesHelper.put("token", "");
        BuildingFindBean anonymous = call(cb -> new Model<BuildingFindBean>().request(null, false, false, null, cb));
        assertEquals("1003", anonymous.getCode());

        LoginBean right = login("123456");
        assertEquals("1000", right.getCode());
        assertFalse(right.getBody().getToken().isEmpty());
        BaseApplication.sharedPreferencesHelper.put("token", right.getBody().getToken());
        BuildingFindBean loggedOut = call(cb -> new Model<BuildingFindBean>().request(null, false, false, null, cb));
        assertEquals("1000", loggedOut.getCode());
    }

    @Test
    public void anUnreachableServerGivesTheNetworkMessage() {
        String url = System.getProperty("tyjr.baseUrl");
        System.setProperty("tyjr.baseUrl", "http://127.0.0.1:1/");
        try {
            ApiErrors.ApiError error = call(cb -> new Model<Object>().request(null, false, false, null, (ResponseCallback) cb));
            assertEquals(ApiErrors.NETWORK, error.code);
            assertEquals("网络连接失败，请检查网络", ApiErrors.resolve(error).message);
        } finally {
            System.setProperty("tyjr.baseUrl", url);
        }
    }
}
