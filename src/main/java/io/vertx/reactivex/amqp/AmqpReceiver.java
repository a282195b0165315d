/*
 * Wraps a core AMQP receiver for the Rx API; text, equality and hashing all come from the core
 * receiver, which getDelegate returns and newInstance wraps.
 */
package io.vertx.reactivex.amqp;

import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;

@RxGen(io.vertx.amqp.AmqpReceiver.class)
public class AmqpReceiver implements RxDelegate {

  public String toString() {
    return delegate.toString();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Only another AmqpReceiver wrapper can be equal, and then only if its core receiver equals
    // this one's.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AmqpReceiver that = (AmqpReceiver) o;
    return delegate.equals(that.delegate);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  private final io.vertx.amqp.AmqpReceiver delegate;

  public AmqpReceiver(io.vertx.amqp.AmqpReceiver delegate) {
    this.delegate = delegate;
  }

  public io.vertx.amqp.AmqpReceiver getDelegate() {
    return delegate;
  }

  /**
   * A null core object yields null.
   */
  public static AmqpReceiver newInstance(io.vertx.amqp.AmqpReceiver arg) {
    return arg != null ? new AmqpReceiver(arg) : null;
  }
}
