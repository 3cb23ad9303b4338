/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), a library that can't be had here: collects a request's
 * headers, text and file params, tag and interceptors, then sends it through OkHttp as a form (or,
 * with files, multipart) POST, reporting upload progress, a 404 or 5xx reply as an error, and any
 * other reply as success.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    private final String url;
    private Object tag;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            if (isReplace.length == 0 || isReplace[0] || !params.containsKey(key)) {
                params.put(key, new ArrayList<String>());
            }
            params.get(key).add(value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, File file) {
        files.put(key, file);
        return (R) this;
    }

    public R addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return (R) this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        OkHttpClient.Builder client = OkGo.CLIENT.newBuilder();
        for (Interceptor interceptor : interceptors) {
            client.addInterceptor(interceptor);
        }
        Request request = new Request.Builder().url(url).tag(tag).headers(headers.build())
                .post(progress(body(), callback)).build();
        client.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.HANDLER.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.code() == 404 || response.code() >= 500) {
                        throw new IllegalStateException("server error " + response.code());
                    }
                    T t = callback.convertSuccess(response);
                    OkGo.HANDLER.post(() -> callback.onSuccess(t, call, response));
                } catch (Exception e) {
                    OkGo.HANDLER.post(() -> callback.onError(call, response, e));
                }
            }
        });
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> param : params.entrySet()) {
                for (String value : param.getValue()) {
                    form.add(param.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                multipart.addFormDataPart(param.getKey(), value);
            }
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            String type = URLConnection.getFileNameMap().getContentTypeFor(file.getValue().getName());
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(
                    MediaType.parse(type == null ? "application/octet-stream" : type), file.getValue()));
        }
        return multipart.build();
    }

    private static RequestBody progress(RequestBody body, AbsCallback<?> callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                long start = System.currentTimeMillis();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        long current = written;
                        long speed = current * 1000 / Math.max(1, System.currentTimeMillis() - start);
                        // Posts a progress update after every single write, with the speed
                        // averaged over the whole upload so far. OkGo itself throttles these
                        // updates to its refresh interval, plus the final write.
                        OkGo.HANDLER.post(() -> callback.upProgress(current, total, current * 1f / total, speed));
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
