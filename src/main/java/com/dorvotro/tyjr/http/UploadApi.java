/*
 * Declares the one Retrofit call for uploading pictures. It sends no body of its own and attaches
 * the parameter map as the request's tag instead.
 */
package com.dorvotro.tyjr.http;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Tag;

/**
 * Upload of house pictures. The parameter map rides on the request as its tag; ApiClient sends it
 * as the multipart body UploadOnSubscribe.multipart builds from it.
 */
public interface UploadApi {
    @POST("api/family/upload_name")
    Observable<Object> upload(@Tag Map<String, Object> params);
}
