package io.vertx.reactivex;

import io.reactivex.FlowableSubscriber;
import io.vertx.core.streams.WriteStream;
import org.reactivestreams.Subscription;

/**
 * Writes every item of a Flowable to a core {@link WriteStream}. Items are requested one at a time
 * while the stream's write queue is not full; once it is full, the next request waits for the
 * stream's drain handler. The end of the source, by completion or failure, ends the stream; a
 * failed write, or one that the closed stream refuses, cancels the source.
 */
public class WriteStreamSubscriber<T> implements FlowableSubscriber<T> {

  private final WriteStream<T> stream;
  private Subscription upstream;

  public WriteStreamSubscriber(WriteStream<T> stream) {
    this.stream = stream;
  }

  @Override
  public void onSubscribe(Subscription s) {
    upstream = s;
    stream.drainHandler(v -> requestMore());
    requestMore();
  }

  private void requestMore() {
    if (!stream.writeQueueFull()) {
      upstream.request(1);
    }
  }

  @Override
  public void onNext(T item) {
    try {
      stream.write(item).onFailure(err -> upstream.cancel());
      requestMore();
    } catch (IllegalStateException closed) {
      upstream.cancel();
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
