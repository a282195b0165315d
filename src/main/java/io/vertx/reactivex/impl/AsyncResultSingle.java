package io.vertx.reactivex.impl;

import io.reactivex.Single;
import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;

/**
 * Turns an asynchronous call into a Single. The call is started again on each subscription.
 */
public final class AsyncResultSingle {

  private AsyncResultSingle() {
  }

  /**
   * @param start starts the call and completes the handler it is given with the call's result
   * @return a Single that emits the result or the failure; after disposal the result is dropped
   */
  public static <T> Single<T> toSingle(Handler<Handler<AsyncResult<T>>> start) {
    return Single.create(emitter -> start.handle(ar -> {
      if (ar.succeeded()) {
        emitter.onSuccess(ar.result());
      } else {
        emitter.tryOnError(ar.cause());
      }
    }));
  }
}
