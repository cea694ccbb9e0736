/*
 * Stand-in for the Huawei Scan Kit's RemoteView (the kit is not served by any registry here): the
 * camera view that scans codes. It has no camera; a run hands it the text of a code with scan(),
 * and the view passes it on as a scanned result. Only the members that the app calls.
 */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    private final int format;
    private OnResultCallback callback;

    private RemoteView(Context context, int format) {
        super(context);
        this.format = format;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** The camera sees a code with this text. */
    public void scan(String text) {
        if (callback != null) {
            callback.onResult(new HmsScan[]{new HmsScan(text, format)});
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public static class Builder {
        private Context context;
        private int format = HmsScan.ALL_SCAN_TYPE;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, format);
        }
    }
}
