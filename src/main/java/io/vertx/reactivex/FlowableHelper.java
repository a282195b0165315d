package io.vertx.reactivex;

import io.reactivex.Flowable;
import io.vertx.core.streams.ReadStream;
import org.reactivestreams.Subscription;

/**
 * Reads a core {@link ReadStream} as a Flowable that honours backpressure.
 */
public final class FlowableHelper {

  private FlowableHelper() {
  }

  /**
   * On subscription the stream is paused, and each request of n items fetches n from it; cancelling
   * removes the stream's handlers, and so does the stream's first failure, so that no later failure
   * or end reaches the subscriber after its onError.
   */
  public static <T> Flowable<T> toFlowable(ReadStream<T> stream) {
    return Flowable.unsafeCreate(subscriber -> {
      Subscription subscription = new Subscription() {
        @Override
        public void request(long n) {
          stream.fetch(n);
        }

        @Override
        public void cancel() {
          stream.handler(null);
          stream.endHandler(null);
          stream.exceptionHandler(null);
        }
      };
      stream.pause();
      stream.exceptionHandler(err -> {
        subscription.cancel();
        subscriber.onError(err);
      });
      stream.endHandler(v -> subscriber.onComplete());
      stream.handler(subscriber::onNext);
      subscriber.onSubscribe(subscription);
    });
  }
}
