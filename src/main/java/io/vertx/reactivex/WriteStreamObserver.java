package io.vertx.reactivex;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.vertx.core.streams.WriteStream;

/**
 * Writes every item of an Observable to a core {@link WriteStream}. The end of the source, by
 * completion or failure, ends the stream; a failed write, or one that the closed stream refuses,
 * disposes the source.
 */
public class WriteStreamObserver<T> implements Observer<T> {

  private final WriteStream<T> stream;
  private Disposable upstream;

  public WriteStreamObserver(WriteStream<T> stream) {
    this.stream = stream;
  }

  @Override
  public void onSubscribe(Disposable d) {
    upstream = d;
  }

  @Override
  public void onNext(T item) {
    try {
      stream.write(item).onFailure(err -> upstream.dispose());
    } catch (IllegalStateException closed) {
      upstream.dispose();
    }
  }

  @Override
  public void onError(Throwable e) {
    stream.end();
  }

  @Override
  public void onComplete() {
    stream.end();
  }
}
