/*
 * Counts the bytes of an upload's files as OkHttp writes them and turns the count into percentage
 * events on an RxJava emitter. multipart builds the form body: it adds each file's length to total
 * and wraps the file in a body whose writeTo reports every chunk to onSent. The emitter is
 * captured when the Observable is subscribed. The instance travels inside the parameter map, so
 * the same object must be both subscribed and put in the map before the body is written.
 */
package com.dorvotro.tyjr.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The progress of one upload. Subscribed as an Observable, it emits the percentage of the files'
 * bytes sent so far, as an Integer each time it grows, and completes when all are sent.
 */
public class UploadOnSubscribe implements ObservableOnSubscribe<Object> {
    private ObservableEmitter<Object> emitter;
    private long total;
    private long sent;
    /**
     * Starts at -1 so that the first computed percentage, even 0, always differs from it and is
     * emitted.
     */
    private int percent = -1;

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        this.emitter = emitter;
    }

    private void onSent(long bytes) {
        sent += bytes;
        // Example with total 20000: after 8192 bytes, now is 40; after 16384 it is 81; after 20000
        // it is 100, which is emitted and completes the stream. Chunks written before anything
        // subscribes are counted but not emitted.
        int now = (int) (sent * 100 / total);
        if (emitter != null && now != percent) {
            percent = now;
            emitter.onNext(now);
            if (sent >= total) {
                emitter.onComplete();
            }
        }
    }

    /**
     * The multipart body of an upload's parameters: each entry of "filePathList" (a File or a path)
     * becomes a "file" part counted by the "LoadOnSubscribe" entry, every other entry a text field.
     */
    static RequestBody multipart(Map<?, ?> params) {
        UploadOnSubscribe progress = (UploadOnSubscribe) params.get("LoadOnSubscribe");
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if ("filePathList".equals(entry.getKey())) {
                for (Object path : (List<?>) entry.getValue()) {
                    File file = path instanceof File ? (File) path : new File(path.toString());
                    // The totals are summed while the body is built, so they are complete before
                    // writeTo first reports a chunk.
                    progress.total += file.length();
                    body.addFormDataPart("file", file.getName(), progress.counted(file));
                }
            } else if (entry.getValue() != progress) {
                body.addFormDataPart(entry.getKey().toString(), String.valueOf(entry.getValue()));
            }
        }
        return body.build();
    }

    private RequestBody counted(final File file) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (InputStream in = new FileInputStream(file)) {
                    // The file is streamed in chunks of up to 8192 bytes, and each chunk is
                    // reported as soon as it is written to the sink.
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                        onSent(n);
                    }
                }
            }
        };
    }
}
