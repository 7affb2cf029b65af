/*
 * Abstract base for a web socket connection whose start, stop and send return Completables, with
 * callbacks for received data and closure.
 */
package com.microsoft.signalr;

import io.reactivex.Completable;

import java.nio.ByteBuffer;

abstract class WebSocketWrapper {
    public abstract Completable start();

    public abstract Completable stop();

    public abstract Completable send(ByteBuffer data);

    public abstract void setOnReceive(OnReceiveCallBack onReceiveCallBack);

    public abstract void setOnClose(WebSocketOnClosedCallback onClose);
}
