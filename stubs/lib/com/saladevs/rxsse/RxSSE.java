// Stand-in for RxSSE (com.saladevs.rxsse), not the real library: a working server-sent-events
// reader over OkHttp. connectTo opens the URL (GET, Accept: text/event-stream) when subscribed,
// reads it line by line and emits one event per blank line that ends an event with data: lines;
// it completes when the server closes the stream, fails on an HTTP error status or an I/O error,
// and cancelling the subscription cancels the call.
package com.saladevs.rxsse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

import java.io.IOException;

public class RxSSE {
    private final OkHttpClient client;

    public RxSSE(OkHttpClient client) {
        this.client = client;
    }

    public Flowable<ServerSentEvent> connectTo(final String url) {
        return Flowable.create(new FlowableOnSubscribe<ServerSentEvent>() {
            @Override
            public void subscribe(FlowableEmitter<ServerSentEvent> emitter) {
                final Call call = client.newCall(new Request.Builder().url(url)
                        .header("Accept", "text/event-stream").build());
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " from " + url);
                    BufferedSource source = response.body().source();
                    StringBuilder data = null;
                    String line;
                    while (!emitter.isCancelled() && (line = source.readUtf8Line()) != null) {
                        if (line.isEmpty()) {
                            if (data != null) emitter.onNext(new ServerSentEvent(data.toString()));
                            data = null;
                        } else if (line.startsWith("data")) {
                            String field = line.startsWith("data:") ? line.substring(5) : line.equals("data") ? "" : null;
                            if (field == null) continue;
                            if (field.startsWith(" ")) field = field.substring(1);
                            data = data == null ? new StringBuilder(field) : data.append('\n').append(field);
                        }
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }
}
