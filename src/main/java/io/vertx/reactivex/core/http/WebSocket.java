/*
 * Rx wrapper over a core WebSocket that also serves as an Rx WriteStream of buffers; toString,
 * equals and hashCode forward to the core socket.
 */
package io.vertx.reactivex.core.http;

import io.vertx.core.buffer.Buffer;
import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;
import io.vertx.reactivex.core.streams.WriteStream;

@RxGen(io.vertx.core.http.WebSocket.class)
public class WebSocket implements RxDelegate, WriteStream<Buffer> {

  public String toString() {
    return delegate.toString();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    WebSocket that = (WebSocket) o;
    return delegate.equals(that.delegate);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  private final io.vertx.core.http.WebSocket delegate;

  public WebSocket(io.vertx.core.http.WebSocket delegate) {
    this.delegate = delegate;
  }

  /**
   * Returns the core socket under its own type; this covariant return also meets the raw core
   * WriteStream that the Rx WriteStream interface asks for.
   */
  public io.vertx.core.http.WebSocket getDelegate() {
    return delegate;
  }

  /**
   * A null core object yields null.
   */
  public static WebSocket newInstance(io.vertx.core.http.WebSocket arg) {
    return arg != null ? new WebSocket(arg) : null;
  }
}
