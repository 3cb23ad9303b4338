package com.dorvotro.tyjr.http;

import com.dorvotro.tyjr.bean.BuildingFindBean;
import com.dorvotro.tyjr.bean.LoginBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The backend's endpoints. Every reply carries code ("1000" is success), msg and, where the
 * caller reads one, body. Bodies are JSON.
 */
public interface ApiService {

    // account

    @POST("api/login")
    Observable<LoginBean> login(@Body RequestBody body);

    @POST("api/logout")
    Observable<BuildingFindBean> logout();
}
