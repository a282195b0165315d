/*
 * Rx-side wrapper around a core Vert.x instance that shares its simple name; equals, hashCode and
 * toString go to the core instance, and getDelegate returns it for calls made on the core API.
 */
package io.vertx.reactivex.core;

import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;

@RxGen(io.vertx.core.Vertx.class)
public class Vertx implements RxDelegate {

  public String toString() {
    return delegate.toString();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Equal only to another wrapper of this class whose core instance is equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Vertx that = (Vertx) o;
    return delegate.equals(that.delegate);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  private final io.vertx.core.Vertx delegate;

  public Vertx(io.vertx.core.Vertx delegate) {
    this.delegate = delegate;
  }

  public io.vertx.core.Vertx getDelegate() {
    return delegate;
  }

  /**
   * A null core object yields null.
   */
  public static Vertx newInstance(io.vertx.core.Vertx arg) {
    return arg != null ? new Vertx(arg) : null;
  }
}
