/*
 * Message transport contract: start against a URL, send byte buffers, register receive and close
 * callbacks, stop asynchronously.
 */
package com.microsoft.signalr;

import io.reactivex.Completable;

import java.nio.ByteBuffer;

interface Transport {
    Completable start(String url);

    Completable send(ByteBuffer message);

    void setOnReceive(OnReceiveCallBack onReceiveCallBack);

    void onReceive(ByteBuffer byteBuffer);

    void setOnClose(TransportOnClosedCallback onClose);

    Completable stop();
}
