// Stand-in for RxSSE (com.saladevs.rxsse), not the real library: one server-sent event, holding
// its data (the event's data: lines joined with newlines).
package com.saladevs.rxsse;

public class ServerSentEvent {
    private final String data;

    ServerSentEvent(String data) {
        this.data = data;
    }

    public String getData() { return data; }
}
