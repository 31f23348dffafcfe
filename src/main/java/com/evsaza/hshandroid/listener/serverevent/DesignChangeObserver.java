/*
 * Keeps one shared server-sent-events stream of design changes for the current user and passes
 * each event to every listener, keyed by tag. Connect attempts run on a single-thread executor, so
 * subscribeToServerEvents runs one at a time, and each attempt disposes the previous subscription
 * first. Stream errors and connect failures schedule a retry five seconds later, while
 * removeAllListeners both clears the map and closes the stream.
 */
package com.evsaza.hshandroid.listener.serverevent;

import android.util.Log;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.saladevs.rxsse.RxSSE;
import com.saladevs.rxsse.ServerSentEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DesignChangeObserver {
    /**
     * Registering under an existing tag replaces the earlier listener.
     */
    private static Map<String, EntityChangeListener<Design>> listeners = new ConcurrentHashMap<>();
    private static volatile Disposable subscribe;
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    static {
        // Shuts the executor down when the runtime exits, so its worker thread can end.
        Runtime.getRuntime().addShutdownHook(new Thread(executorService::shutdown));
    }

    public static void observe(String tag, EntityChangeListener<Design> listener) {
        listeners.put(tag, listener);
        // A connect is queued only when no live subscription exists, so later observers share the
        // open stream.
        if(subscribe == null || subscribe.isDisposed()){
            executorService.submit(DesignChangeObserver::subscribeToServerEvents);
        }
    }

    public static void removeAllListeners() {
        listeners = new ConcurrentHashMap<>();
        if(subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    public static void removeListener(String tag){
        // Unlike removeAllListeners, this leaves the stream open even when no listeners remain.
        listeners.remove(tag);
    }
    public static void startListening() {
        // Queues a connect unconditionally, and subscribeToServerEvents disposes any live stream
        // before opening a new one.
        executorService.submit(DesignChangeObserver::subscribeToServerEvents);
    }

    private static void subscribeToServerEvents(){
        if(subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        RxSSE sse = new RxSSE(CrasherAppUtil.getHttpClient());
        try {
            subscribe = sse
                    .connectTo(UrlBuilder.buildUrl(Constant.designChangeSubscribe) + Config.getUser().getId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            event -> process(event),
                            error -> reconnect(error)
                    );
        } catch (Exception e) {
            Log.d("Connection Error", "Error while subscribing", e);
            reconnect(e);
        }
    }

    private static void process(ServerSentEvent event){
        try {
            // The try wraps the whole loop, so an exception from one listener skips the listeners
            // after it for that event.
            for (EntityChangeListener<Design> listener : listeners.values()) {
                listener.updateServerChanges(event.getData());
            }
        } catch (Exception e) {
            Log.d("Processing Error", "Error: " + e.getMessage());
        }
    }
    private static void reconnect(Throwable error) {
        try {
            Log.d("Connection Lost", "Error: " + error.getMessage());
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.d("Connection Lost", "Retrying...");
                    executorService.submit(DesignChangeObserver::subscribeToServerEvents);
                }
            };
            // Each retry uses a new Timer and waits 5000 ms before queuing the connect on the
            // executor.
            new Timer().schedule(timerTask, 5000);
        } catch (Exception e) {
            Log.d("Reconnect Error", "Error: " + e.getMessage());
        }
    }

}
