package io.vertx.reactivex.amqp;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.vertx.amqp.AmqpClientOptions;
import io.vertx.amqp.AmqpReceiverOptions;
import io.vertx.amqp.AmqpSenderOptions;
import io.vertx.core.Future;
import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.reactivex.core.Vertx;

/**
 * An AMQP 1.0 client. A client manages connections to one single AMQP 1.0 broker (or router).
 * The client needs to be configured with options (such as the host and port). Unlike what the name suggests, an
 * instance of AmqpClient does not represent a single connection, but a pool of connection. When creating a
 * receiver _or_ a sender, the {@code connect} method should be called to get a connection. The obtained connection
 * will be shared with other subscribers. The number of connections depends on the configuration.
 *
 * <p/>
 * By default, the client uses a single connection. So, all receivers and senders would use the same connection.
 * If the actual connection is lost, the client tries to reconnect to the broker. While disconnected,
 * any senders or receivers are still usable, you can write and read from them. However, operations are not
 * effective until a connection has been established.
 *
 * <p/>
 * NOTE: AMQPClient are not intended to be use for intensive message passing. Use the Vert.x EventBus or Hazelcast
 * for this purposes. They are also not intended to be used in resource-paucity environment (mobile, embedded). Instead
 * they are more suited for communicating with existing message brokers and cloud infrastructures.
 *
 * <pre><code>
 * // First configure and create the client
 * Vertx vertx = ...
 * AmqpClientOptions options = new AmqpClientOptions().setHost("localhost").setPort(5672);
 * AmqpClient client = AmqpClient.create(vertx, options);
 *
 * // Get a connection - you can (and should) reuse this connection to create multiple senders and receivers.
 * client.connect().onComplete(conn -> {
 *   // Check conn
 *   AmqpConnection connection = conn.result();
 *   // Creates a receiver listening on the address "data"
 *   connection.createReceiver("data").onComplete(ar -> {
 *     // Check ar
 *     AmqpReceiver receiver = ar.result();
 *     receiver.handler(msg -> {
 *        // Process the message...
 *     });
 *   });
 * });
 * </code></pre>
 *
 * <p>
 *
 * <NOTE/> this class has been generated from the {@link io.vertx.amqp.AmqpClient original} non RX-ified interface using Vert.x codegen.
 */

@RxGen(io.vertx.amqp.AmqpClient.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class AmqpClient implements RxDelegate {


  // Forwards to the core client, so the text is the core client's, with nothing added by this
  // wrapper.
  @Override
  public String toString() {
    return delegate.toString();
  }

  // Two wrappers are equal exactly when their core clients are equal, so separate newInstance
  // calls on one core client compare equal.
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The exact-class check makes a subclass wrapper unequal even when it holds the same core
    // client.
    if (o == null || getClass() != o.getClass()) return false;
    AmqpClient that = (AmqpClient) o;
    return delegate.equals(that.delegate);
  }
  
  // Uses the core client's hash so that it agrees with equals.
  @Override
  public int hashCode() {
    return delegate.hashCode();
  }
  // Lets generic rx conversion code wrap and unwrap clients. It calls the constructor directly, so
  // a null core object becomes a wrapper holding null, whereas newInstance returns null.
  public static final TypeArg<AmqpClient> __TYPE_ARG = new TypeArg<>(    obj -> new AmqpClient((io.vertx.amqp.AmqpClient) obj),
    AmqpClient::getDelegate
  );

  // Every operation forwards to this object; the wrapper holds no other state.
  private final io.vertx.amqp.AmqpClient delegate;
  
  public AmqpClient(io.vertx.amqp.AmqpClient delegate) {
    this.delegate = delegate;
  }

  // Accepts any object for generic callers. Anything that is not a core AmqpClient fails here with
  // ClassCastException, while null passes the cast and is stored.
  public AmqpClient(Object delegate) {
    this.delegate = (io.vertx.amqp.AmqpClient)delegate;
  }

  @Override
  public io.vertx.amqp.AmqpClient getDelegate() {
    return delegate;
  }

  // Each converter maps a core object to its wrapper through newInstance, so null maps to null,
  // and maps back through getDelegate.
  private static final TypeArg<AmqpConnection> TYPE_ARG_0 = new TypeArg<>(
    o1 -> AmqpConnection.newInstance((io.vertx.amqp.AmqpConnection)o1),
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


  /**
   * Creates an instance of {@link io.vertx.amqp.AmqpClient}.
   * @param options the client configuration
   * @return the created instance
   */
  public static AmqpClient create(AmqpClientOptions options) { 
    AmqpClient ret = AmqpClient.newInstance(io.vertx.amqp.AmqpClient.create(options));
    return ret;
  }

  /**
   * Creates an instance of {@link io.vertx.amqp.AmqpClient}.
   * @param vertx the vert.x instance to use
   * @param options the client configuration
   * @return the created instance
   */
  public static AmqpClient create(Vertx vertx, AmqpClientOptions options) { 
    // The core factory takes the core Vertx, so the rx Vertx is unwrapped first; a null vertx
    // throws NullPointerException here.
    AmqpClient ret = AmqpClient.newInstance(io.vertx.amqp.AmqpClient.create(vertx.getDelegate(), options));
    return ret;
  }

  /**
   * Gets a connection to the AMQP Broker or Router.
   * You can create multiple connections if needed. However, the client is already pooling connections.
   * Aside from creating a client, this method also lets you verify whether the client can actually obtain a connection.
   * In any other cases, you can skip this step and directly create the receivers or senders.
   * If the client cannot obtain the connection (broker unreachable or auth issue), the operation fails.
   * @return the result containing the connection or the failure.
   */
  public Future<AmqpConnection> connect() { 
    // map runs only on success, so a connection failure reaches the caller unchanged. On success
    // the caller gets the rx AmqpConnection wrapper, not the core one.
    Future<AmqpConnection> ret = delegate.connect().map(val -> AmqpConnection.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting the connection or the failure.
   */
  public Single<AmqpConnection> rxConnect() { 
    // The connect call sits inside the subscribe callback, so nothing happens until subscription,
    // and each new subscription calls connect again.
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      connect().onComplete(handler);
    });
  }


  /**
   * Closes the client. This method closes cached connections and prevents new connections to be
   * created.
   * @return the result of the close operation. It can complete with a failure if the operation fails
   */
  public Future<Void> close() { 
    // The identity map yields a new Future with the same outcome as the core close.
    Future<Void> ret = delegate.close().map(val -> val);
    return ret;
  }

  /**
   * @return an observable that completes when the client has been closed.
   */
  public Completable rxClose() { 
    // Closing starts only on subscription; subscribing twice calls close twice.
    return io.vertx.reactivex.impl.AsyncResultCompletable.toCompletable(handler -> {
      close().onComplete(handler);
    });
  }

  /**
   * Creates a receiver using the given address. The message handler attached to receiver describes how the
   * messages are consumed, where 'done' indicates a successful consumption.
   * The `DefaultAmqDone` can be used to `ack` the message. In this case you must create a receiver
   * with {@link io.vertx.amqp.AmqpReceiverOptions} where `autoAcknowledgement` is set to {@code false} (default
   * behavior). If not used the message is automatically acknowledged. Be aware that acknowledgment only
   * works if there's an active connection. If the connection drops during the time between processing and
   * acknowledgment, this message may be redelivered on reconnect (or more likely sent to another consumer).
   * The receiver can also be configured with an handler for the reception of failure.
   * Note that the returned receiver must be opened to actually start the consumption.
   * <p>
   * If you need to manage the {@link AmqpReceiver} options, use {@link #createReceiver(String, AmqpReceiverOptions)}.
   *
   * <p/>
   * The returned {@link AmqpReceiver} must be opened to actually start the consumption.
   * @param address the name of the consumed address (source), must not be {@code null}
   * @return the asynchronous result containing the receiver
   */
  public Future<AmqpReceiver> createReceiver(String address) { 
    // A failed receiver creation passes through map untouched; only a success is wrapped.
    Future<AmqpReceiver> ret = delegate.createReceiver(address).map(val -> AmqpReceiver.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting the receiver or the failure.
   */
  public Single<AmqpReceiver> rxCreateReceiver(String address) { 
    // Deferred like rxConnect: each subscription creates a new receiver.
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createReceiver(address).onComplete(handler);
    });
  }

  /**
   * Creates a receiver using the given address. The message handler attached to receiver describes how the
   * messages are consumed, where 'done' indicates a successful consumption.
   * The `AmqpMessageDelivery` can be used to `ack` the message. In this case you must create a receiver
   * with {@link io.vertx.amqp.AmqpReceiverOptions} where `autoAcknowledgement` is set to {@code false} (default
   * behavior). If not used the message is automatically acknowledged. Be aware that acknowledgment only
   * works if there's an active connection. If the connection drops during the time between processing and
   * acknowledgment, this message may be redelivered on reconnect (or more likely sent to another consumer).
   * The receiver can also be configured with an handler for the reception of failure.
   * <p>
   * The returned {@link AmqpReceiver} must be opened to actually start the consumption.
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
    // Each subscription creates a separate receiver with the same options object.
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createReceiver(address, receiverOptions).onComplete(handler);
    });
  }

  /**
   * Creates a sender using the given address.
   * <p>
   * If you need to manage the {@link AmqpSender} options, use {@link #createSender(String, AmqpSenderOptions)}.
   *
   * <p/>
   * The returned {@link AmqpSender} must be opened to actually be usable.
   * @param address the address to which messages are sent, must not be {@code null}
   * @return the asynchronous result containing the  {@link AmqpSender}.
   */
  public Future<AmqpSender> createSender(String address) { 
    Future<AmqpSender> ret = delegate.createSender(address).map(val -> AmqpSender.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting a {@link AmqpSender} or the failure.
   */
  public Single<AmqpSender> rxCreateSender(String address) { 
    // Each subscription creates a separate sender.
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
   * @return the  instance of {@link AmqpSender}.
   */
  public Future<AmqpSender> createSender(String address, AmqpSenderOptions options) { 
    // The address is handed over as given, including null, which the documentation above reserves
    // for an anonymous sender.
    Future<AmqpSender> ret = delegate.createSender(address, options).map(val -> AmqpSender.newInstance(val));
    return ret;
  }

  /**
   * @return an observable emitting a {@link AmqpSender} or the failure.
   */
  public Single<AmqpSender> rxCreateSender(String address, AmqpSenderOptions options) { 
    // Each subscription creates a separate sender with the same options object.
    return io.vertx.reactivex.impl.AsyncResultSingle.toSingle(handler -> {
      createSender(address, options).onComplete(handler);
    });
  }


  // Null in, null out, so callers must not assume they get a wrapper.
  public static AmqpClient newInstance(io.vertx.amqp.AmqpClient arg) {
    return arg != null ? new AmqpClient(arg) : null;
  }
}
