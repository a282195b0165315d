/*
 * Wraps a core RabbitMQ stream consumer as an RxJava 2 read stream, forwarding each call to the
 * wrapped delegate and returning this wrapper from the fluent ones. Messages leaving the delegate
 * are wrapped as reactive RabbitMQMessage objects on their way to handlers, pipes, Observables and
 * Flowables. Future-returning calls have Completable variants built on the same futures. Equality
 * and hashing go by the delegate, so two wrappers around one consumer compare equal.
 */
package io.vertx.reactivex.rabbitmq;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.lang.reactivex.Helper;
import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.reactivex.FlowableHelper;
import io.vertx.reactivex.ObservableHelper;
import io.vertx.reactivex.core.streams.Pipe;
import io.vertx.reactivex.core.streams.ReadStream;
import io.vertx.reactivex.core.streams.WriteStream;
import io.vertx.reactivex.impl.AsyncResultCompletable;

import java.util.function.Function;

/**
 * RabbitMQ stream consumer that implements {@link io.vertx.reactivex.core.streams.ReadStream}.
 */
@RxGen(io.vertx.rabbitmq.RabbitMQStreamConsumer1.class)
public class RabbitMQStreamConsumer1<T> implements RxDelegate, ReadStream<RabbitMQMessage<T>> {

  @Override
  public String toString() {
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check means a subclass instance never equals a plain wrapper, even around
    // the same delegate.
    if (o == null || getClass() != o.getClass()) return false;
    RabbitMQStreamConsumer1 that = (RabbitMQStreamConsumer1) o;
    return delegate.equals(that.delegate);
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Converts raw core consumers to wrappers and back; wrappers built here use the one-argument
   * constructor, so their message type argument is unknown.
   */
  public static final TypeArg<RabbitMQStreamConsumer1> __TYPE_ARG = new TypeArg<>(    obj -> new RabbitMQStreamConsumer1((io.vertx.rabbitmq.RabbitMQStreamConsumer1)obj),
    RabbitMQStreamConsumer1::getDelegate
  );

  private final io.vertx.rabbitmq.RabbitMQStreamConsumer1<T> delegate;
  
  public final TypeArg<T> __typeArg_0;


  public RabbitMQStreamConsumer1(io.vertx.rabbitmq.RabbitMQStreamConsumer1 delegate) {
    this.delegate = delegate;
    // With an unknown type argument, messages wrapped by handler and pipe carry no conversion for
    // their body type.
    this.__typeArg_0 = TypeArg.unknown();
  }

  public RabbitMQStreamConsumer1(Object delegate, TypeArg<T> typeArg_0) {
    // Unchecked cast: passing an object that is not a core consumer throws ClassCastException
    // here.
    this.delegate = (io.vertx.rabbitmq.RabbitMQStreamConsumer1)delegate;
    this.__typeArg_0 = typeArg_0;
  }

  @Override
  public io.vertx.rabbitmq.RabbitMQStreamConsumer1 getDelegate() {
    return delegate;
  }

  /**
   * Both adapters are built lazily on first request under the object lock, and later calls return
   * the cached instance.
   */
  private Observable<RabbitMQMessage<T>> observable;
  private Flowable<RabbitMQMessage<T>> flowable;

  @Override
  public synchronized Observable<RabbitMQMessage<T>> toObservable() {
    if (observable == null) {
      // Unlike handler, this conversion builds message wrappers without the instance's type
      // argument.
      Function<io.vertx.rabbitmq.RabbitMQMessage<T>, RabbitMQMessage<T>> conv = RabbitMQMessage::newInstance;
      observable = ObservableHelper.toObservable(delegate, conv);
    }
    return observable;
  }

  @Override
  public synchronized Flowable<RabbitMQMessage<T>> toFlowable() {
    if (flowable == null) {
      Function<io.vertx.rabbitmq.RabbitMQMessage<T>, RabbitMQMessage<T>> conv = RabbitMQMessage::newInstance;
      flowable = FlowableHelper.toFlowable(delegate, conv);
    }
    return flowable;
  }

  @Override
  public Pipe<RabbitMQMessage<T>> pipe() {
    // The type argument maps core messages to wrappers for readers of the pipe and unwraps them
    // again for writers.
    Pipe<RabbitMQMessage<T>> ret = Pipe.newInstance(delegate.pipe(), new TypeArg<RabbitMQMessage<T>>(
    message -> RabbitMQMessage.newInstance((io.vertx.rabbitmq.RabbitMQMessage)message, __typeArg_0),
    message -> message.getDelegate()));
    return ret;
  }

  @Override
  public Future<Void> pipeTo(WriteStream<RabbitMQMessage<T>> dst) {
    // The identity map only retypes the delegate's future; its result and failure pass through
    // unchanged.
    Future<Void> ret = delegate.pipeTo(dst.getDelegate()).map(val -> val);
    return ret;
  }

  @Override
  public Completable rxPipeTo(WriteStream<RabbitMQMessage<T>> dst) {
    // The pipe runs only when the Completable is subscribed, and each subscription calls pipeTo
    // again.
    return AsyncResultCompletable.toCompletable(completionHandler -> {
      pipeTo(dst).onComplete(completionHandler);
    });
  }

  @Override
  public RabbitMQStreamConsumer1<T> exceptionHandler(Handler<Throwable> exceptionHandler) {
    delegate.exceptionHandler(exceptionHandler);
    return this;
  }

  @Override
  public RabbitMQStreamConsumer1<T> handler(Handler<RabbitMQMessage<T>> messageArrived) {
    // Each core message is wrapped with this instance's type argument before the caller's handler
    // sees it.
    delegate.handler(Helper.convertHandler(messageArrived, event -> RabbitMQMessage.newInstance(event, __typeArg_0)));
    return this;
  }

  @Override
  public RabbitMQStreamConsumer1<T> pause() {
    delegate.pause();
    return this;
  }

  @Override
  public RabbitMQStreamConsumer1<T> resume() {
    delegate.resume();
    return this;
  }

  @Override
  public RabbitMQStreamConsumer1<T> endHandler(Handler<Void> endHandler) {
    delegate.endHandler(endHandler);
    return this;
  }

  /**
   * Get the consumer tag
   */
  public String consumerTag() {
    String ret = delegate.consumerTag();
    return ret;
  }

  /**
   * Cancel stream consumption
   */
  public Future<Void> cancel() {
    // Identity map, as in pipeTo, to hand back a Future of Void.
    Future<Void> ret = delegate.cancel().map(val -> val);
    return ret;
  }

  /**
   * Cancel stream consumption
   */
  public Completable rxCancel() {
    // Deferred like rxPipeTo, so every subscription issues its own cancel.
    return AsyncResultCompletable.toCompletable(completionHandler -> {
      cancel().onComplete(completionHandler);
    });
  }

  /**
   * Is cancelled boolean
   *
   * @return true if stream consumption is cancelled
   */
  public boolean isCancelled() {
    boolean ret = delegate.isCancelled();
    return ret;
  }

  /**
   * @return true if stream consumption is paused
   */
  public boolean isPaused() {
    boolean ret = delegate.isPaused();
    return ret;
  }

  /**
   * Fetches {@code amount} messages.
   * @param amount amount of messages to request.
   * @return this consumer
   */
  @Override
  public RabbitMQStreamConsumer1<T> fetch(long amount) {
    // Forwards the demand unchanged; flow control stays with the delegate.
    delegate.fetch(amount);
    return this;
  }


  public static <T> RabbitMQStreamConsumer1<T> newInstance(io.vertx.rabbitmq.RabbitMQStreamConsumer1 arg) {
    // A null core consumer maps to null instead of a wrapper around null.
    return arg != null ? new RabbitMQStreamConsumer1<T>(arg) : null;
  }
  public static <T> RabbitMQStreamConsumer1<T> newInstance(io.vertx.rabbitmq.RabbitMQStreamConsumer1 arg, TypeArg<T> __typeArg_T) {
    // Same null rule, keeping the given type argument for wrapping messages.
    return arg != null ? new RabbitMQStreamConsumer1<T>(arg, __typeArg_T) : null;
  }

}
