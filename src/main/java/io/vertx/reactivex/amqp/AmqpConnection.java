package io.vertx.reactivex.amqp;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.vertx.amqp.AmqpReceiverOptions;
import io.vertx.amqp.AmqpSenderOptions;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.proton.ProtonConnection;

/**
 * Represents a connection to an AMQP Broker (or Router). From the connection you can:
 * <ul>
 * <li>create {@link AmqpSender} and {@link AmqpReceiver} to send and receive messages over the connection</li>
 * <li>close the connection</li>
 * </ul>
 * <p>
 * An instance of {@link AmqpConnection} is usually obtained by using {@link AmqpClient#connect()}. This instance can
 * be shared amongst several execution contexts, allowing the multiplexing of requests over the connection.
 * <p>
 *
 * <NOTE/> this class has been generated from the {@link io.vertx.amqp.AmqpConnection original} non RX-ified interface using Vert.x codegen.
 */

@RxGen(io.vertx.amqp.AmqpConnection.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class AmqpConnection implements RxDelegate {



  @Override
  public String toString() {
    // The text comes from the core connection unchanged.
    return delegate.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact-class check: a subclass wrapper is never equal to an instance of this class.
    if (o == null || getClass() != o.getClass()) return false;
    AmqpConnection that = (AmqpConnection) o;
    return delegate.equals(that.delegate);
  }
  
  // Matches equals by using the core connection's hash.
  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
  // Generic conversion hook. It calls the constructor, so null becomes a wrapper around null
  // rather than the null that newInstance would give.
  public static final TypeArg<AmqpConnection> __TYPE_ARG = new TypeArg<>(    obj -> new AmqpConnection((io.vertx.amqp.AmqpConnection) obj),
    AmqpConnection::getDelegate
  );

  private final io.vertx.amqp.AmqpConnection delegate;
  
  public AmqpConnection(io.vertx.amqp.AmqpConnection delegate) {
    this.delegate = delegate;
  }

  // An object of any other type fails the cast with ClassCastException; null is stored as is.
  public AmqpConnection(Object delegate) {
    this.delegate = (io.vertx.amqp.AmqpConnection)delegate;
  }

  @Override
  public io.vertx.amqp.AmqpConnection getDelegate() {
    return delegate;
  }

  // These converters wrap core receivers and senders through newInstance, so null stays null, and
  // unwrap them through getDelegate.
  private static final TypeArg<AmqpReceiver> TYPE_ARG_0 = new TypeArg<>(
    o1 -> AmqpReceiver.newInstance((io.vertx.amqp.AmqpReceiver)o1),
    o1 -> o1.getDelegate()
  );

  private static final TypeArg<AmqpReceiver> TYPE_ARG_1 = new TypeArg<>(
    o1 -> AmqpReceiver.newInstance((io.vertx.amqp.AmqpReceiver)o1),
    o1 -> o1.getDelegate()
  );

  private static final TypeArg<AmqpReceiver> TYPE_ARG_2 = new TypeArg<>(
    o1 -> AmqpReceiver.newInstance((io.vertx.amqp.AmqpReceiver)o1),
    o1 -> o1.getDelegate()
  );

  private static final TypeArg<AmqpSender> TYPE_ARG_3 = new TypeArg<>(
    o1 -> AmqpSender.newInstance((io.vertx.amqp.AmqpSender)o1),
    o1 -> o1.getDelegate()
  );

  private static final TypeArg<AmqpSender> TYPE_ARG_4 = new TypeArg<>(
    o1 -> AmqpSender.newInstance((io.vertx.amqp.AmqpSender)o1),
    o1 -> o1.getDelegate()
  );

  private static final TypeArg<AmqpSender> TYPE_ARG_5 = new TypeArg<>(
    o1 -> AmqpSender.newInstance((io.vertx.amqp.AmqpSender)o1),
    o1 -> o1.getDelegate()
  );


  // The handler goes to the core connection unchanged, because Throwable needs no wrapping. The
  // method returns this wrapper rather than the core call's result, so chained calls stay on the
  // rx type.
  public AmqpConnection exceptionHandler(Handler<Throwable> handler) { 
    delegate.exceptionHandler(handler);
    return this;
  }


  /**
   * Closed this connection.
   *
   * @return the asynchronous result of the operation. When the connection is effectively closed, the result
   *     completes. It may contains a failure if the close fails.
   */
  public Future<Void> close() { 
    // The identity map gives a new Future with the outcome of the core close.
    Future<Void> ret = delegate.close().map(val -> val);
    return ret;
  }

  /**
   * @return an observable completed when the connection is closed or receives a failure if it a failure occurs.
   */
  public Completable rxClose() { 
    // Close runs only on subscription, and again on each further subscription.
    return io.vertx.reactivex.impl.AsyncResultCompletable.toCompletable(handler -> {
      close().onComplete(handler);
    });
  }

  /**
   * Creates a receiver using the given address. A receiver represent a 'consumer' bound to a given destination (source).
   * It creates a {@link AmqpReceiver} with an empty queue of messages.
   * <p>
   * To use this message, you must set a message handler that would describe how the consumed messages are processed.
   * This handler receives an {@link AmqpMessageDelivery} giving access to the message and a `done` notification when the
   * message has been processed.
   * The `AmqpMessageDelivery` can be used to `ack` the message. In this case you must create a receiver
   * with {@link io.vertx.amqp.AmqpReceiverOptions} where `autoAcknowledgement` is set to {@code false} (default behavior).
   * If not used the message is automatically acknowledged. Be aware that acknowledgment only works if there's an active connection.
   * If the connection drops during the time between processing and acknowledgement, this message may be redelivered on reconnect
   * (or more likely sent to another consumer).
   * The receiver can also be configured with an handler for the reception of failure.
   * <p>
   * If you need to manage the {@link AmqpReceiver} options, use {@link #createReceiver(String, AmqpReceiverOptions)}.
   *
   * <p/>
   * The returned {@link AmqpReceiver} must be opened to actually be start the consumption.
   * @param address the name of the consumed address (source), must not be {@code null}
   * @return the asynchronous result containing the receiver
   */
  public Future<AmqpReceiver> createReceiver(String address) { 
    // On failure map is skipped, so the error arrives unchanged.
    Future<AmqpReceiver> ret = delegate.createReceiver(address).map(val -> AmqpReceiver.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting the receiver or the failure.
   */
  public Single<AmqpReceiver> rxCreateReceiver(String address) { 
    // Deferred: nothing is created until subscription, and each subscription creates another
    // receiver.
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createReceiver(address).onComplete(handler);
    });
  }

  /**
   * Creates a receiver using the given address (this method is similar to {@link #createReceiver(String)} but it
   * let you pass some options). A receiver represent a 'consumer' bound to a given destination (source).
   * It creates a {@link AmqpReceiver} with and empty queue of messages and options passed.
   * <p>
   * To use this message, you must set a message handler that would describe how the consumed messages are processed.
   * This handler receives an {@link AmqpMessageDelivery} giving access to the message and a `done` notification when the
   * message has been processed.
   * The `AmqpMessageDelivery` can be used to `ack` the message. In this case you must create a receiver
   * with {@link io.vertx.amqp.AmqpReceiverOptions} where `autoAcknowledgement` is set to {@code false} (default behavior).
   * If not used the message is automatically acknowledged. Be aware that acknowledgment only works if there's an active connection.
   * If the connection drops during the time between processing and acknowledgement, this message may be redelivered on reconnect
   * (or more likely sent to another consumer).
   * The receiver can also be configured with an handler for the reception of failure.
   * <p>
   * The returned {@link AmqpReceiver} must be opened to actually be start the consumption.
   * @param address the name of the consumed address (source), must not be {@code null}
   * @param receiverOptions the receiver options
   * @return the asynchronous result containing the receiver
   */
  public Future<AmqpReceiver> createReceiver(String address, AmqpReceiverOptions receiverOptions) { 
    Future<AmqpReceiver> ret = delegate.createReceiver(address, receiverOptions).map(val -> AmqpReceiver.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting the receiver or the failure.
   */
  public Single<AmqpReceiver> rxCreateReceiver(String address, AmqpReceiverOptions receiverOptions) { 
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createReceiver(address, receiverOptions).onComplete(handler);
    });
  }

  /**
   * Creates a dynamic receiver.
   * Dynamic receivers are used for request-response patterns.
   * The address is generated by the broker. When messages are sent to the such address,
   * the broker sends them to this receiver.
   * To use this message, you must set a message handler that would describe how the consumed messages are processed.
   * This handler receives an {@link AmqpMessage} giving access to the message.
   * The received {@link AmqpMessage} will pass through, no `acknowledgement` is expected.
   * The receiver can also be configured with an handler for the reception of failure.
   *
   * <p/>
   * The returned {@link AmqpReceiver} must be opened to actually be start the consumption.
   * @return the asynchronous result containing the receiver
   */
  public Future<AmqpReceiver> createDynamicReceiver() { 
    // The broker-generated address is whatever the core receiver reports; this wrapper adds
    // nothing to it.
    Future<AmqpReceiver> ret = delegate.createDynamicReceiver().map(val -> AmqpReceiver.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting the receiver or the failure.
   */
  public Single<AmqpReceiver> rxCreateDynamicReceiver() { 
    // Each subscription asks the core connection for another dynamic receiver.
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createDynamicReceiver().onComplete(handler);
    });
  }

  /**
   * Creates a sender used to send messages to the given address.
   * If you don't have a destination address and instead want to resolve the address on a per-message basis,
   * use an anonymous sender. See {@link #createAnonymousSender()}
   *
   * <p/>
   * The returned {@link AmqpSender} must be opened to actually be usable.
   * @param address the address to which messages are sent, must not be {@code null}
   * @return the {@link AmqpSender}.
   */
  public Future<AmqpSender> createSender(String address) { 
    // Only a successful result is wrapped; a failure passes through as is.
    Future<AmqpSender> ret = delegate.createSender(address).map(val -> AmqpSender.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting the sender or the failure.
   */
  public Single<AmqpSender> rxCreateSender(String address) { 
    // Each subscription creates another sender for the same address.
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createSender(address).onComplete(handler);
    });
  }

  /**
   * Like {@link #createSender(String)} but with the given {@link AmqpSenderOptions}.
   * <p/>
   * The returned {@link AmqpSender} must be opened to actually be usable.
   * @param address The address to which messages are sent, may be {@code null} to use an anonymous sender
   * @param options the options to configure the {@link AmqpSender}.
   * @return the {@link AmqpSender}.
   */
  public Future<AmqpSender> createSender(String address, AmqpSenderOptions options) { 
    // A null address is passed through to the core connection, which the documentation above
    // treats as an anonymous sender.
    Future<AmqpSender> ret = delegate.createSender(address, options).map(val -> AmqpSender.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting the sender or the failure.
   */
  public Single<AmqpSender> rxCreateSender(String address, AmqpSenderOptions options) { 
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createSender(address, options).onComplete(handler);
    });
  }

  /**
   * Like {@link #createSender(String)} but without address.
   * The actual address is computed on a per-message basis using the `to` field of the {@link AmqpMessage} to send.
   *
   * <p/>
   * This method succeeds when the sender gets open by the broker.
   * @return the asynchronous result completed when the sender is open.
   */
  public Future<AmqpSender> createAnonymousSender() { 
    // Per the documentation above, this Future completes only once the broker has opened the
    // sender.
    Future<AmqpSender> ret = delegate.createAnonymousSender().map(val -> AmqpSender.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting the sender or the failure.
   */
  public Single<AmqpSender> rxCreateAnonymousSender() { 
    // Each subscription creates another anonymous sender.
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createAnonymousSender().onComplete(handler);
    });
  }

  /**
   * @return whether or not the connection is disconnected
   */
  public boolean isDisconnected() { 
    // Reads the core state at call time. The state can change right after, so it does not guard a
    // later send.
    boolean ret = delegate.isDisconnected();
    return ret;
  }

  // Mirrors the outcome of the core close future through an identity map. This method calls
  // closeFuture, not close.
  public Future<Void> closeFuture() { 
    Future<Void> ret = delegate.closeFuture().map(val -> val);
    return ret;
  }

  public Completable rxCloseFuture() { 
    // Each subscription calls closeFuture again.
    return io.vertx.reactivex.impl.AsyncResultCompletable.toCompletable(handler -> {
      closeFuture().onComplete(handler);
    });
  }

  /**
   * @return the underlying proton object.
   */
  public ProtonConnection unwrap() { 
    // Returns the proton object itself, not a wrapper, so anything done on it bypasses this class.
    ProtonConnection ret = delegate.unwrap();
    return ret;
  }


  // Null in, null out.
  public static AmqpConnection newInstance(io.vertx.amqp.AmqpConnection arg) {
    return arg != null ? new AmqpConnection(arg) : null;
  }
}
