/*
 * Rx wrapper over a core Pipe that only carries it: equality, hashing and text forward to the core
 * pipe, and getDelegate gives it back for piping through the core API.
 */
package io.vertx.reactivex.core.streams;

import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;

@RxGen(io.vertx.core.streams.Pipe.class)
public class Pipe<T> implements RxDelegate {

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
    // The wildcard cast means the element type plays no part: two Pipe wrappers are equal whenever
    // their core pipes are.
    Pipe<?> that = (Pipe<?>) o;
    return delegate.equals(that.delegate);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  private final io.vertx.core.streams.Pipe<T> delegate;

  public Pipe(io.vertx.core.streams.Pipe<T> delegate) {
    this.delegate = delegate;
  }

  public io.vertx.core.streams.Pipe<T> getDelegate() {
    return delegate;
  }

  /**
   * A null core pipe yields null. The type argument goes unused: nothing on this wrapper converts
   * the piped elements.
   */
  public static <T> Pipe<T> newInstance(io.vertx.core.streams.Pipe<T> arg, TypeArg<T> __typeArg_T) {
    return arg != null ? new Pipe<>(arg) : null;
  }
}
