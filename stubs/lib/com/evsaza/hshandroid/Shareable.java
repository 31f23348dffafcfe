// Stand-in for the Shareable sharing library (used by the app without an import, so it sits in the
// app's package), not the real library: share() sends one ACTION_SEND through the system chooser,
// with the message and url as text and the image, if any, as EXTRA_STREAM (image/*; text/plain
// without one). The social channel is ignored: every share goes through the chooser.
package com.evsaza.hshandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Shareable {
    private final Builder b;

    private Shareable(Builder builder) {
        this.b = builder;
    }

    public void share() {
        String text = b.message == null ? "" : b.message;
        if (b.url != null && !b.url.isEmpty()) text = text.isEmpty() ? b.url : text + " " + b.url;
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text);
        if (b.image != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, b.image)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, "Share");
        if (!(b.context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        b.context.startActivity(chooser);
    }

    public static class Builder {
        private final Context context;
        private String message, url;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) { this.message = message; return this; }

        public Builder socialChannel(int socialChannel) { return this; }

        public Builder image(Uri image) { this.image = image; return this; }

        public Builder url(String url) { this.url = url; return this; }

        public Shareable build() { return new Shareable(this); }
    }
}
