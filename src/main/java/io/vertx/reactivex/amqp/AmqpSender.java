/*
 * Wraps a core AMQP sender for the Rx API; toString, equals and hashCode forward to the core
 * sender, which getDelegate returns and newInstance wraps.
 */
package io.vertx.reactivex.amqp;

import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;

@RxGen(io.vertx.amqp.AmqpSender.class)
public class AmqpSender implements RxDelegate {

  public String toString() {
    return delegate.toString();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Two wrappers over equal core senders are equal, and the hash code comes from the core sender
    // too, so the two agree.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AmqpSender that = (AmqpSender) o;
    return delegate.equals(that.delegate);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  private final io.vertx.amqp.AmqpSender delegate;

  public AmqpSender(io.vertx.amqp.AmqpSender delegate) {
    this.delegate = delegate;
  }

  public io.vertx.amqp.AmqpSender getDelegate() {
    return delegate;
  }

  /**
   * A null core object yields null.
   */
  public static AmqpSender newInstance(io.vertx.amqp.AmqpSender arg) {
    return arg != null ? new AmqpSender(arg) : null;
  }
}
