/*
 * Drives the Rx AMQP wrappers end to end: a broker and a client are set up once for all tests, and
 * each test creates receivers and senders, sends through the core objects reached with
 * getDelegate, and collects deliveries into blocking queues that it polls with timeouts. The
 * helpers build messages on a core builder, wrap results with newInstance and attach a receiver's
 * queue before anything is sent. Most cases run one operation by future with await and again by
 * the Rx form with blockingGet or blockingAwait, and expect the same outcome.
 */
package io.vertx.reactivex.amqp;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import io.reactivex.observers.TestObserver;
import io.vertx.amqp.AmqpClientOptions;
import io.vertx.amqp.AmqpReceiverOptions;
import io.vertx.amqp.AmqpSenderOptions;
import io.vertx.core.Future;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.reactivex.core.Vertx;
import java.net.ServerSocket;
import java.time.Instant;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import org.apache.activemq.artemis.api.core.ActiveMQException;
import org.apache.activemq.artemis.api.core.RoutingType;
import org.apache.activemq.artemis.core.config.impl.ConfigurationImpl;
import org.apache.activemq.artemis.core.server.embedded.EmbeddedActiveMQ;
import org.apache.activemq.artemis.core.settings.impl.AddressSettings;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The AMQP wrappers against an Apache ActiveMQ Artemis broker embedded on 127.0.0.1.
 */
@Timeout(60)
class AmqpClientTest {

  /**
   * Shared by every test: start sets all four once, and stop releases the Vert.x instance and the
   * broker after the last test.
   */
  static EmbeddedActiveMQ broker;
  static int port;
  static io.vertx.core.Vertx vertx;
  static AmqpClient client;

  /**
   * Binding port 0 lets the operating system pick an unused port; the socket is closed on return,
   * leaving that port with no listener until something else binds it.
   */
  static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /**
   * The host matches the address the broker's acceptor binds, so a client given the broker's port
   * reaches it.
   */
  static AmqpClientOptions options(int port) {
    return new AmqpClientOptions().setHost("127.0.0.1").setPort(port);
  }

  @BeforeAll
  static void start() throws Exception {
    // The port has to be known before the configuration is built, because the acceptor URL embeds
    // it and limits that acceptor to the AMQP protocol.
    port = freePort();
    // Persistence and security are off, so the broker keeps nothing on disk and asks for no
    // credentials; the "#" wildcard applies the settings to every address, and the anycast
    // defaults make a name used by both a receiver and a sender a point-to-point queue.
    broker = new EmbeddedActiveMQ().setConfiguration(new ConfigurationImpl()
      .setPersistenceEnabled(false).setSecurityEnabled(false)
      .addAcceptorConfiguration("amqp", "tcp://127.0.0.1:" + port + "?protocols=AMQP")
      .addAddressSetting("#", new AddressSettings()
        .setDefaultAddressRoutingType(RoutingType.ANYCAST).setDefaultQueueRoutingType(RoutingType.ANYCAST)))
      .start();
    vertx = io.vertx.core.Vertx.vertx();
    // Tests that need no client of their own reuse this one, built on a wrapper around the core
    // instance created just before.
    client = AmqpClient.create(new Vertx(vertx), options(port));
  }

  @AfterAll
  static void stop() throws Exception {
    // The Vert.x instance is closed before the broker stops, so the client side shuts down first.
    vertx.close().await();
    broker.stop();
  }

  /**
   * The handler is set on the core receiver and wraps each delivery with newInstance before
   * queueing it; the queue is unbounded, so nothing is dropped while a test waits, and a poll that
   * times out yields null.
   */
  static BlockingQueue<AmqpMessage> messages(AmqpReceiver receiver) {
    BlockingQueue<AmqpMessage> messages = new LinkedBlockingQueue<>();
    receiver.getDelegate().handler(m -> messages.add(AmqpMessage.newInstance(m)));
    return messages;
  }

  static void send(AmqpSender sender, Consumer<io.vertx.amqp.AmqpMessageBuilder> message) {
    // Blocks until the future of sendWithAck completes, so the message has been handed to the
    // broker before the caller starts polling; a failed send throws out of await.
    sender.getDelegate().sendWithAck(body(message).getDelegate()).await();
  }

  /** Sends a text through the sender and gives the text that the receiver gets. */
  static String passes(AmqpReceiver receiver, AmqpSender sender, String text) throws Exception {
    // The queue is attached before the send, so the delivery cannot arrive with no handler set; if
    // nothing comes within 10 seconds poll returns null and bodyAsString throws, failing the
    // caller. For example passes(r, s, "m1") gives "m1" once the queue routes the message to r.
    BlockingQueue<AmqpMessage> messages = messages(receiver);
    send(sender, b -> b.withBody(text));
    return messages.poll(10, SECONDS).bodyAsString();
  }

  @Test
  void clientCreatesAndConnects() {
    // One client is created from options alone and one on the shared core Vert.x through
    // newInstance; each must come back connected, once by future and once by rxConnect, and is
    // closed so no connection outlives the test.
    AmqpClient own = AmqpClient.create(options(port));
    assertFalse(own.connect().await().isDisconnected());
    own.close().await();
    AmqpClient shared = AmqpClient.create(Vertx.newInstance(vertx), options(port));
    assertFalse(shared.rxConnect().blockingGet().isDisconnected());
    shared.close().await();
  }

  @Test
  void connectFailsWhenNoBrokerListens() throws Exception {
    // A fresh free port has no broker behind it, so both the Rx and the future connect must fail;
    // assertError with Throwable accepts any failure, and up to 30 seconds are allowed for the
    // attempt to give up.
    AmqpClient nowhere = AmqpClient.create(new Vertx(vertx), options(freePort()));
    nowhere.rxConnect().test().awaitDone(30, SECONDS).assertError(Throwable.class);
    assertThrows(Exception.class, () -> nowhere.connect().await());
  }

  @Test
  void clientSendsToItsReceivers() throws Exception {
    // Each of the four create forms gets its own queue name, so a message left over from one pair
    // cannot reach the next pair's receiver.
    AmqpReceiverOptions receiverOptions = new AmqpReceiverOptions().setDurable(false);
    AmqpSenderOptions senderOptions = new AmqpSenderOptions();
    assertEquals("m1", passes(client.createReceiver("q12a").await(), client.createSender("q12a").await(), "m1"));
    assertEquals("m2", passes(client.createReceiver("q12b", receiverOptions).await(),
      client.createSender("q12b", senderOptions).await(), "m2"));
    assertEquals("m3", passes(client.rxCreateReceiver("q12c").blockingGet(), client.rxCreateSender("q12c").blockingGet(), "m3"));
    assertEquals("m4", passes(client.rxCreateReceiver("q12d", receiverOptions).blockingGet(),
      client.rxCreateSender("q12d", senderOptions).blockingGet(), "m4"));
  }

  @Test
  void clientClosesItsConnections() throws Exception {
    // The connection's closeFuture is taken before the client closes, and the test waits up to 10
    // seconds for it, which shows that closing the client also closes the connections it opened.
    AmqpClient closing = AmqpClient.create(new Vertx(vertx), options(port));
    AmqpConnection connection = closing.connect().await();
    Future<Void> closed = connection.closeFuture();
    closing.close().await();
    closed.await(10, SECONDS);

    // The same check again, with rxClose in place of close.
    closing = AmqpClient.create(new Vertx(vertx), options(port));
    connection = closing.connect().await();
    closed = connection.closeFuture();
    closing.rxClose().blockingAwait();
    closed.await(10, SECONDS);
  }

  @Test
  void connectionSendsToItsReceivers() throws Exception {
    // This connection comes from the shared client and stays open after the test; the four create
    // forms again use separate queues.
    AmqpConnection connection = client.connect().await();
    AmqpReceiverOptions receiverOptions = new AmqpReceiverOptions().setDurable(false);
    AmqpSenderOptions senderOptions = new AmqpSenderOptions();
    assertEquals("m1", passes(connection.createReceiver("q14a").await(), connection.createSender("q14a").await(), "m1"));
    assertEquals("m2", passes(connection.createReceiver("q14b", receiverOptions).await(),
      connection.createSender("q14b", senderOptions).await(), "m2"));
    assertEquals("m3", passes(connection.rxCreateReceiver("q14c").blockingGet(),
      connection.rxCreateSender("q14c").blockingGet(), "m3"));
    assertEquals("m4", passes(connection.rxCreateReceiver("q14d", receiverOptions).blockingGet(),
      connection.rxCreateSender("q14d", senderOptions).blockingGet(), "m4"));

    // Runs once with the future forms and once with the Rx forms; the body names the round, so a
    // message from the first round cannot pass for the second.
    for (boolean rx : List.of(false, true)) {
      AmqpReceiver dynamic = rx ? connection.rxCreateDynamicReceiver().blockingGet() : connection.createDynamicReceiver().await();
      AmqpSender anonymous = rx ? connection.rxCreateAnonymousSender().blockingGet() : connection.createAnonymousSender().await();
      BlockingQueue<AmqpMessage> messages = messages(dynamic);
      // An anonymous sender has no fixed target, so each message must carry its address; here it
      // is the address the broker assigned to the dynamic receiver.
      send(anonymous, b -> b.address(dynamic.getDelegate().address()).withBody("to " + rx));
      assertEquals("to " + rx, messages.poll(10, SECONDS).bodyAsString());
    }
  }

  @Test
  void connectionLifecycle() throws Exception {
    // Three phases: a close by future while rxCloseFuture is already subscribed, a close by
    // rxClose, and a drop from the broker side that must reach the exception handler.
    AmqpConnection connection = client.connect().await();
    assertFalse(connection.isDisconnected());
    assertFalse(connection.unwrap().isDisconnected());
    assertNotNull(connection.unwrap().getRemoteContainer());
    Future<Void> closed = connection.closeFuture();
    // Subscribing before the close shows that rxCloseFuture does not complete early; it must
    // complete only once the connection has closed.
    TestObserver<Void> rxClosed = connection.rxCloseFuture().test();
    rxClosed.assertNotComplete();
    connection.close().await();
    closed.await(10, SECONDS);
    rxClosed.awaitDone(10, SECONDS).assertComplete();

    connection = client.rxConnect().blockingGet();
    closed = connection.closeFuture();
    connection.rxClose().blockingAwait();
    closed.await(10, SECONDS);

    connection = client.connect().await();
    BlockingQueue<Throwable> errors = new LinkedBlockingQueue<>();
    // exceptionHandler gives back the same wrapper, so calls on it can be chained.
    assertSame(connection, connection.exceptionHandler(errors::add));
    // Failing every remoting connection on the broker drops this connection from the far side,
    // which must reach the handler as an error and leave the connection disconnected; connections
    // of the shared client are dropped as well.
    broker.getActiveMQServer().getRemotingService().getConnections()
      .forEach(c -> c.fail(new ActiveMQException("dropped by the test")));
    assertNotNull(errors.poll(10, SECONDS));
    assertTrue(connection.isDisconnected());
  }

  @Test
  void messageBuildsFromNothingOrAnExistingMessage() {
    AmqpMessage message = AmqpMessage.newInstance(AmqpMessage.create().getDelegate()
      .subject("greeting").withBody("hello").build());
    // The second builder starts from the first message, so subject and body carry over and only
    // the priority 3 is new.
    AmqpMessage copy = AmqpMessage.newInstance(AmqpMessage.create(message).getDelegate().priority((short) 3).build());
    assertEquals(List.of("greeting", "hello", 3), List.of(copy.subject(), copy.bodyAsString(), copy.priority()));
  }

  @Test
  void messageReadsHeadersPropertiesAndBodies() throws Exception {
    AmqpConnection connection = client.connect().await();
    BlockingQueue<AmqpMessage> messages = messages(connection.createReceiver("q17").await());
    // Every header and property the builder offers is set, so each getter below is checked against
    // a known value.
    send(connection.createSender("q17").await(), b -> b.durable(true).priority((short) 7).ttl(60_000)
      .id("id-1").replyTo("replies").correlationId("corr-1").subject("subj").contentType("text/plain")
      .contentEncoding("utf-8").creationTime(1000).expiryTime(4_000_000_000_000L).groupId("g").replyToGroupId("rg")
      .applicationProperties(new JsonObject().put("k", "v")).withBody("text"));
    AmqpMessage m = messages.poll(10, SECONDS);
    assertTrue(m.isDurable());
    // On this first delivery the message is not marked first acquirer and its delivery count is 0;
    // groupSequence was never set, so it reads 0.
    assertFalse(m.isFirstAcquirer());
    assertEquals(7, m.priority());
    assertEquals(0, m.deliveryCount());
    assertEquals(60_000, m.ttl());
    assertEquals("id-1", m.id());
    // The builder sets no address, yet the delivered message reports the queue the sender targets.
    assertEquals("q17", m.address());
    assertEquals(List.of("replies", "corr-1", "subj", "text/plain", "utf-8", "g", "rg"), List.of(m.replyTo(),
      m.correlationId(), m.subject(), m.contentType(), m.contentEncoding(), m.groupId(), m.replyToGroupId()));
    // 4_000_000_000_000 is beyond the int range, so this checks the expiry time keeps its full
    // long value.
    assertEquals(4_000_000_000_000L, m.expiryTime());
    assertEquals(1000, m.creationTime());
    assertEquals(0, m.groupSequence());
    assertEquals(new JsonObject().put("k", "v"), m.applicationProperties());
    assertFalse(m.isBodyNull());
    assertEquals("text", m.bodyAsString());

    // The remaining checks never touch the broker: body builds each message locally, and each
    // typed setter must read back through its matching bodyAs getter; a builder given no body
    // yields a null body.
    assertTrue(body(b -> { }).isBodyNull());
    assertTrue(body(b -> b.withBooleanAsBody(true)).bodyAsBoolean());
    assertEquals((byte) 1, body(b -> b.withByteAsBody((byte) 1)).bodyAsByte());
    assertEquals((short) 2, body(b -> b.withShortAsBody((short) 2)).bodyAsShort());
    assertEquals(3, body(b -> b.withIntegerAsBody(3)).bodyAsInteger());
    assertEquals(4L, body(b -> b.withLongAsBody(4L)).bodyAsLong());
    assertEquals(5.5f, body(b -> b.withFloatAsBody(5.5f)).bodyAsFloat());
    assertEquals(6.5, body(b -> b.withDoubleAsBody(6.5)).bodyAsDouble());
    assertEquals('c', body(b -> b.withCharAsBody('c')).bodyAsChar());
    // A binary body comes back as a Buffer, compared through its text.
    assertEquals("bin", body(b -> b.withBufferAsBody(Buffer.buffer("bin"))).bodyAsBinary().toString());
    assertEquals("sym", body(b -> b.withSymbolAsBody("sym")).bodyAsSymbol());
    assertEquals(List.of("x", "y"), body(b -> b.withListAsBody(List.of("x", "y"))).bodyAsList());
    assertEquals(new JsonObject().put("a", 1), body(b -> b.withJsonObjectAsBody(new JsonObject().put("a", 1))).bodyAsJsonObject());
    assertEquals(new JsonArray().add(1), body(b -> b.withJsonArrayAsBody(new JsonArray().add(1))).bodyAsJsonArray());
    // The instant is 123_456 ms after the epoch, so the check needs the timestamp body to keep
    // millisecond precision.
    Instant instant = Instant.ofEpochMilli(123_456);
    assertEquals(instant, body(b -> b.withInstantAsBody(instant)).bodyAsTimestamp());
    // A random UUID makes the round trip depend on the value actually stored.
    UUID uuid = UUID.randomUUID();
    assertEquals(uuid, body(b -> b.withUuidAsBody(uuid)).bodyAsUUID());
  }

  static AmqpMessage body(Consumer<io.vertx.amqp.AmqpMessageBuilder> body) {
    // The builder comes from the wrapper's create() but is used as the core object, so callers
    // customize it with core methods before it is built and wrapped.
    io.vertx.amqp.AmqpMessageBuilder builder = AmqpMessage.create().getDelegate();
    body.accept(builder);
    return AmqpMessage.newInstance(builder.build());
  }

  @Test
  void receivedMessageSettles() throws Exception {
    AmqpConnection connection = client.connect().await();
    // Automatic acknowledgement is off, so each delivery stays unsettled until the loops below
    // settle it by hand.
    BlockingQueue<AmqpMessage> messages = messages(connection.createReceiver("q18",
      new AmqpReceiverOptions().setAutoAcknowledgement(false)).await());
    AmqpSender sender = connection.createSender("q18").await();
    // released, and modified with the first flag true and the second false, leave the message
    // deliverable again, so the same body must arrive a second time; it is then accepted to clear
    // it from the queue.
    List<Consumer<AmqpMessage>> redelivering = List.of(AmqpMessage::released, m -> m.modified(true, false));
    // accepted and rejected are final outcomes, so nothing may come back after either.
    List<Consumer<AmqpMessage>> final_ = List.of(AmqpMessage::accepted, AmqpMessage::rejected);
    for (Consumer<AmqpMessage> outcome : redelivering) {
      send(sender, b -> b.withBody("again"));
      outcome.accept(messages.poll(10, SECONDS));
      AmqpMessage redelivered = messages.poll(10, SECONDS);
      assertEquals("again", redelivered.bodyAsString());
      redelivered.accepted();
    }
    for (Consumer<AmqpMessage> outcome : final_) {
      send(sender, b -> b.withBody("once"));
      outcome.accept(messages.poll(10, SECONDS));
      // poll returns null when nothing arrives within that second, which is the only result that
      // passes.
      assertNull(messages.poll(1, SECONDS));
    }
  }
}
