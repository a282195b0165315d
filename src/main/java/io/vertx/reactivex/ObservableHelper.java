package io.vertx.reactivex;

import io.reactivex.Observable;
import io.vertx.core.streams.ReadStream;

/**
 * Reads a core {@link ReadStream} as an Observable.
 */
public final class ObservableHelper {

  private ObservableHelper() {
  }

  /**
   * On subscription the stream's items, its end and its failure go to the observer; disposal
   * removes the stream's handlers.
   */
  public static <T> Observable<T> toObservable(ReadStream<T> stream) {
    return Observable.create(emitter -> {
      emitter.setCancellable(() -> {
        stream.handler(null);
        stream.endHandler(null);
        stream.exceptionHandler(null);
      });
      stream.exceptionHandler(emitter::tryOnError);
      stream.endHandler(v -> emitter.onComplete());
      stream.handler(emitter::onNext);
    });
  }
}
