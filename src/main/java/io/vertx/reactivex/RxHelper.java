package io.vertx.reactivex;

import io.vertx.core.streams.WriteStream;

/**
 * Writes Rx sources to a core {@link WriteStream}.
 */
public final class RxHelper {

  private RxHelper() {
  }

  /**
   * @return an Observer that writes every item to the stream and ends it when the source ends
   */
  public static <T> WriteStreamObserver<T> toObserver(WriteStream<T> stream) {
    return new WriteStreamObserver<>(stream);
  }

  /**
   * @return a Subscriber that writes every item to the stream, requesting items only while the
   *     stream's write queue is not full, and ends the stream when the source ends
   */
  public static <T> WriteStreamSubscriber<T> toSubscriber(WriteStream<T> stream) {
    return new WriteStreamSubscriber<>(stream);
  }
}
