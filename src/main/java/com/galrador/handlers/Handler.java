/*
 * Calls the listener's handlerAction every 6000 ms on the thread that built this object, because
 * the runnable reposts itself after each call. addChanging removes any pending post first, so
 * repeated calls restart the delay instead of starting extra loops. removeChanging stops the loop.
 */
package com.galrador.handlers;

import com.galrador.interfaces.OnHandlerListener;

public class Handler {

    private android.os.Handler handler;
    private OnHandlerListener onHandlerListener;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            onHandlerListener.handlerAction();
            handler.postDelayed(runnable, 6000);
        }
    };

    public Handler() {
        handler = new android.os.Handler();
    }

    public void setHandler(OnHandlerListener listener) {
        onHandlerListener = listener;
        addChanging();
    }

    public void removeChanging() {
        handler.removeCallbacks(runnable);
    }

    public void addChanging() {
        removeChanging();
        handler.postDelayed(runnable, 6000);
    }

}
