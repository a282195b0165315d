package io.vertx.reactivex.impl;

import io.reactivex.Completable;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;

/**
 * Turns an asynchronous call into a Completable. The call is started again on each subscription.
 */
public final class AsyncResultCompletable {

  private AsyncResultCompletable() {
  }

  /**
   * @param start starts the call and completes the handler it is given with the call's result
   * @return a Completable that completes or fails with the call; after disposal the result is dropped
   */
  public static Completable toCompletable(Handler<Handler<AsyncResult<Void>>> start) {
    return Completable.create(emitter -> start.handle(ar -> {
      if (ar.succeeded()) {
        emitter.onComplete();
      } else {
        emitter.tryOnError(ar.cause());
      }
    }));
  }
}
