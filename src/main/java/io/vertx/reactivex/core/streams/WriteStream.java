package io.vertx.reactivex.core.streams;

/**
 * An Rx wrapper over a core {@link io.vertx.core.streams.WriteStream}.
 */
public interface WriteStream<T> {

  @SuppressWarnings("rawtypes")
  io.vertx.core.streams.WriteStream getDelegate();
}
