/*
 * Wraps a core AMQP message builder for the Rx API: toString, equals and hashCode forward to the
 * core builder, getDelegate hands it back, and newInstance wraps a core builder.
 */
package io.vertx.reactivex.amqp;

import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;

@RxGen(io.vertx.amqp.AmqpMessageBuilder.class)
public class AmqpMessageBuilder implements RxDelegate {

  public String toString() {
    return delegate.toString();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The class check means a wrapper is never equal to the bare core builder; two wrappers are
    // equal when their core builders are.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AmqpMessageBuilder that = (AmqpMessageBuilder) o;
    return delegate.equals(that.delegate);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  private final io.vertx.amqp.AmqpMessageBuilder delegate;

  public AmqpMessageBuilder(io.vertx.amqp.AmqpMessageBuilder delegate) {
    this.delegate = delegate;
  }

  public io.vertx.amqp.AmqpMessageBuilder getDelegate() {
    return delegate;
  }

  /**
   * A null core object yields null.
   */
  public static AmqpMessageBuilder newInstance(io.vertx.amqp.AmqpMessageBuilder arg) {
    return arg != null ? new AmqpMessageBuilder(arg) : null;
  }
}
