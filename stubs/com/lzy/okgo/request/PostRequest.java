/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), a library that can't be had here: a POST request.
 */
package com.lzy.okgo.request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }
}
