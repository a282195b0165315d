/*
 * Exercises the server side of the Rx WebSocket wrappers over real connections: one server on an
 * ephemeral port queues every handshake, and each test starts a core client connect, takes the
 * matching handshake from the queue and accepts or rejects it. The client side is observed through
 * a Peer, whose queues collect messages, frames and a close marker, polled with timeouts. A client
 * connect completes only after the server accepts, so tests start the connect, accept, and only
 * then await the client.
 */
package io.vertx.reactivex.core.http;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subscribers.TestSubscriber;
import io.netty.handler.codec.http.websocketx.CorruptedWebSocketFrameException;
import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.HttpServer;
import io.vertx.core.http.HttpServerOptions;
import io.vertx.core.http.UpgradeRejectedException;
import io.vertx.core.http.WebSocket;
import io.vertx.core.http.WebSocketClient;
import io.vertx.core.http.WebSocketConnectOptions;
import io.vertx.core.http.WebSocketFrame;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A core HttpServer hands each WebSocket handshake to ServerWebSocketHandshake.newInstance; a core
 * WebSocket client talks to it.
 */
@Timeout(60)
class ServerWebSocketTest {

  /**
   * Shared by all tests; start creates them once, and stop closes the Vert.x instance they were
   * created on.
   */
  static Vertx vertx;
  static HttpServer server;
  static WebSocketClient client;
  /**
   * Static and shared, so a test must take its handshake right after its own connect; a handshake
   * left in the queue would be handed to the next taker instead.
   */
  static final BlockingQueue<ServerWebSocketHandshake> handshakes = new LinkedBlockingQueue<>();

  @BeforeAll
  static void start() {
    vertx = Vertx.vertx();
    // The 1024-byte frame limit is what makes the 2000-character messages below fail with
    // CorruptedWebSocketFrameException; "chat" is the one sub-protocol offered, and registering
    // write handlers gives each socket the event bus IDs used in socketGivesTheConnection.
    server = vertx.createHttpServer(new HttpServerOptions().setMaxWebSocketFrameSize(1024)
        .addWebSocketSubProtocol("chat").setRegisterWebSocketWriteHandlers(true))
      .webSocketHandshakeHandler(h -> handshakes.add(ServerWebSocketHandshake.newInstance(h)));
    // Port 0 lets the system choose; every connect reads the bound port back through actualPort.
    server.listen(0, "localhost").await();
    client = vertx.createWebSocketClient();
  }

  @AfterAll
  static void stop() {
    vertx.close().await();
  }

  static Future<WebSocket> connect(WebSocketConnectOptions options) {
    // Host and port are set on the caller's options, so callers vary only the URI, headers and
    // sub-protocols; the future is returned unawaited because it completes only after the server
    // accepts the handshake.
    return client.connect(options.setHost("localhost").setPort(server.actualPort()));
  }

  static ServerWebSocketHandshake handshake() throws InterruptedException {
    // Waits up to 10 seconds; a null result fails with "no handshake" instead of a later
    // NullPointerException.
    ServerWebSocketHandshake handshake = handshakes.poll(10, SECONDS);
    assertNotNull(handshake, "no handshake");
    return handshake;
  }

  /** A client socket whose received data and frames are queued as text. */
  record Peer(WebSocket socket, BlockingQueue<String> data, BlockingQueue<String> frames) {
    String next() throws InterruptedException {
      // Returns null if nothing arrives within 10 seconds.
      return data.poll(10, SECONDS);
    }
  }

  static Peer peer(WebSocket socket) {
    Peer peer = new Peer(socket, new LinkedBlockingQueue<>(), new LinkedBlockingQueue<>());
    // The message handler gets whole messages and the frame handler each frame as TYPE:payload,
    // with binary payloads rendered through Buffer.toString; the close handler puts status and
    // reason into the same data queue, so a close without a reason reads "closed 1000 null" and
    // comes after the messages received before it.
    socket.handler(b -> peer.data.add(b.toString()));
    socket.frameHandler(f -> peer.frames.add(f.type() + ":" + (f.isText() ? f.textData() : f.binaryData())));
    socket.closeHandler(v -> peer.data.add("closed " + socket.closeStatusCode() + " " + socket.closeReason()));
    return peer;
  }

  /**
   * Set by open and read by the test that called it; JUnit makes a new test instance for each test
   * method by default, so it does not carry over.
   */
  Peer peer;

  /** Connects a client and accepts its handshake with rxAccept(). */
  ServerWebSocket open() throws InterruptedException {
    // The connect is started but not awaited: the accept on the next line has to come first, since
    // the client future only completes once the handshake is accepted.
    Future<WebSocket> socket = connect(new WebSocketConnectOptions().setURI("/"));
    ServerWebSocket accepted = handshake().rxAccept().blockingGet();
    // The client's handlers are attached once its socket exists; the returned server socket has no
    // handlers set here, so each test chooses how to read it.
    peer = peer(socket.await());
    return accepted;
  }

  /** Waits up to the given seconds for the condition; the caller asserts what it needs. */
  static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
    // The deadline is taken once; the loop polls every 10 ms and just returns on timeout, leaving
    // the caller's assertion to fail.
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
  }

  static Buffer text(String s) {
    return Buffer.buffer(s);
  }

  @Test
  void handshakeGivesTheRequest() throws Exception {
    Future<WebSocket> socket = connect(new WebSocketConnectOptions().setURI("/chat/room?user=ann").addHeader("X-Token", "t1"));
    // Everything is read from the handshake before it is accepted, showing the request data is
    // available while the upgrade is still pending.
    ServerWebSocketHandshake handshake = handshake();
    assertEquals("t1", handshake.headers().get("X-Token"));
    assertEquals("http", handshake.scheme());
    assertEquals(server.actualPort(), handshake.authority().port());
    assertEquals("/chat/room?user=ann", handshake.uri());
    assertEquals("/chat/room", handshake.path());
    assertEquals("user=ann", handshake.query());
    assertEquals(server.actualPort(), handshake.localAddress().port());
    assertFalse(handshake.isSsl());
    assertNull(handshake.sslSession());
    int remotePort = handshake.remoteAddress().port();
    handshake.accept();
    // The server's remote port must be the client's local port, which can only be read once the
    // accept has let the client socket complete.
    assertEquals(socket.await().localAddress().port(), remotePort);
  }

  @Test
  void acceptGivesTheRxSocket() throws Exception {
    Future<WebSocket> first = connect(new WebSocketConnectOptions().setURI("/one"));
    // The first socket is accepted with accept().await() and the second, opened while the first is
    // still up, with rxAccept; a write on the first afterwards must still reach its client.
    ServerWebSocket accepted = handshake().accept().await();
    assertEquals("/one", accepted.path());
    assertNotNull(first.await());
    Future<WebSocket> second = connect(new WebSocketConnectOptions().setURI("/two"));
    assertEquals("/two", handshake().rxAccept().blockingGet().path());
    accepted.writeTextMessage("hello");
    assertEquals("hello", peer(first.result()).next());
    assertNotNull(second.await());
  }

  @Test
  void rejectGivesTheClientTheStatus() throws Exception {
    // Two future and two Rx forms; with no status the client sees 502, and a given status reaches
    // the client unchanged.
    List<Consumer<ServerWebSocketHandshake>> rejects = List.of(
      h -> h.reject().await(), h -> h.reject(403).await(),
      h -> h.rxReject().blockingAwait(), h -> h.rxReject(404).blockingAwait());
    List<Integer> statuses = new ArrayList<>();
    for (Consumer<ServerWebSocketHandshake> reject : rejects) {
      Future<WebSocket> socket = connect(new WebSocketConnectOptions().setURI("/"));
      reject.accept(handshake());
      Throwable failure = assertThrows(Exception.class, socket::await);
      // The cast doubles as a check that the failure is an UpgradeRejectedException; any other
      // failure ends in a ClassCastException.
      statuses.add(((UpgradeRejectedException) failure).getStatus());
    }
    // In list order: reject() gives 502, reject(403) 403, rxReject() 502 and rxReject(404) 404.
    assertEquals(List.of(502, 403, 502, 404), statuses);
  }

  @Test
  void socketReadsAsObservableAndFlowable() throws Exception {
    ServerWebSocket ws = open();
    // The observer is attached before the client writes, and closing the client completes the
    // Observable after both messages.
    TestObserver<String> observed = ws.toObservable().map(Buffer::toString).test();
    peer.socket().writeTextMessage("a").await();
    peer.socket().writeTextMessage("b").await();
    peer.socket().close().await();
    observed.awaitDone(10, SECONDS).assertResult("a", "b");

    ws = open();
    TestSubscriber<String> flowed = ws.toFlowable().map(Buffer::toString).test();
    // A binary message comes through the Flowable the same way as the text ones.
    peer.socket().writeBinaryMessage(text("c")).await();
    peer.socket().close().await();
    flowed.awaitDone(10, SECONDS).assertResult("c");

    ws = open();
    TestSubscriber<Buffer> failed = ws.toFlowable().test();
    // 2000 characters exceed the 1024-byte frame limit, so the server fails the stream and closes
    // the connection; the Flowable must report that one error, and the 300 ms pause gives a late
    // end event time to show up, which must not follow the error.
    peer.socket().writeTextMessage("x".repeat(2000));
    assertTrue(peer.next().startsWith("closed"));
    Thread.sleep(300);
    failed.assertError(CorruptedWebSocketFrameException.class).assertNotComplete();
  }

  @Test
  void socketWritesFromObserverAndSubscriber() throws Exception {
    ServerWebSocket ws = open();
    // The Observer writes each item and ends the socket when the source completes, so the client
    // sees a, b and then the close marker.
    Observable.just(text("a"), text("b")).subscribe(ws.toObserver());
    assertEquals(List.of("a", "b"), List.of(peer.next(), peer.next()));
    assertTrue(peer.next().startsWith("closed"));

    ws = open();
    // The same sequence through the Flowable subscriber.
    Flowable.just(text("c"), text("d")).subscribe(ws.toSubscriber());
    assertEquals(List.of("c", "d"), List.of(peer.next(), peer.next()));
    assertTrue(peer.next().startsWith("closed"));
  }

  @Test
  void socketPipesToAWriteStream() throws Exception {
    // Three ways to pipe the socket into itself: the core pipe reached through getDelegate,
    // pipeTo, and a subscribed rxPipeTo; each must echo one message back to the client.
    List<Function<ServerWebSocket, Object>> pipes = List.of(
      ws -> ws.pipe().getDelegate().to(ws.getDelegate()),
      ws -> ws.pipeTo(ws),
      ws -> ws.rxPipeTo(ws).subscribe());
    for (Function<ServerWebSocket, Object> pipe : pipes) {
      pipe.apply(open());
      peer.socket().writeTextMessage("echo").await();
      assertEquals("echo", peer.next());
    }
  }

  @Test
  void socketSendsEveryKindOfFrame() throws Exception {
    // Each write form is used once by future and once by Rx; plain writes, binary messages and end
    // with data arrive as BINARY frames, and writeFrame sends the kind of frame it is given.
    ServerWebSocket ws = open();
    ws.write(text("w1")).await();
    ws.rxWrite(text("w2")).blockingAwait();
    ws.writeTextMessage("t1").await();
    ws.rxWriteTextMessage("t2").blockingAwait();
    ws.writeBinaryMessage(text("b1")).await();
    ws.rxWriteBinaryMessage(text("b2")).blockingAwait();
    ws.writeFrame(WebSocketFrame.textFrame("f1", true)).await();
    ws.rxWriteFrame(WebSocketFrame.binaryFrame(text("f2"), true)).blockingAwait();
    ws.writeFinalTextFrame("ft1").await();
    ws.rxWriteFinalTextFrame("ft2").blockingAwait();
    ws.writeFinalBinaryFrame(text("fb1")).await();
    ws.rxWriteFinalBinaryFrame(text("fb2")).blockingAwait();
    ws.writePing(text("p1")).await();
    ws.rxWritePing(text("p2")).blockingAwait();
    ws.writePong(text("o1")).await();
    ws.rxWritePong(text("o2")).blockingAwait();
    ws.end(text("e1")).await();
    List<String> frames = new ArrayList<>();
    // 17 frames: 16 from the writes and one from the data passed to end.
    for (int i = 0; i < 17; i++) {
      frames.add(peer.frames().poll(10, SECONDS));
    }
    assertEquals(List.of("BINARY:w1", "BINARY:w2", "TEXT:t1", "TEXT:t2", "BINARY:b1", "BINARY:b2",
      "TEXT:f1", "BINARY:f2", "TEXT:ft1", "TEXT:ft2", "BINARY:fb1", "BINARY:fb2", "PING:p1", "PING:p2",
      "PONG:o1", "PONG:o2", "BINARY:e1"), frames);

    ws = open();
    // rxEnd with data also delivers it to the client as a message.
    ws.rxEnd(text("e2")).blockingAwait();
    assertEquals("e2", peer.next());
  }

  /**
   * One way to close a socket, with the status and reason (null when none is given) that client
   * and server must both report afterwards.
   */
  record Close(Consumer<ServerWebSocket> close, int status, String reason) {
  }

  @Test
  void socketClosesAndShutsDown() throws Exception {
    Duration second = Duration.ofSeconds(1);
    // Every close, end and shutdown form, by future and by Rx; forms without a status give 1000,
    // and a given status and reason pass through unchanged.
    List<Close> closes = List.of(
      new Close(ws -> ws.close().await(), 1000, null),
      new Close(ws -> ws.rxClose().blockingAwait(), 1000, null),
      new Close(ws -> ws.close((short) 4001).await(), 4001, null),
      new Close(ws -> ws.rxClose((short) 4002).blockingAwait(), 4002, null),
      new Close(ws -> ws.close((short) 4003, "r3").await(), 4003, "r3"),
      new Close(ws -> ws.rxClose((short) 4004, "r4").blockingAwait(), 4004, "r4"),
      new Close(ws -> ws.end().await(), 1000, null),
      new Close(ws -> ws.rxEnd().blockingAwait(), 1000, null),
      new Close(ws -> ws.shutdown().await(), 1000, null),
      new Close(ws -> ws.rxShutdown().blockingAwait(), 1000, null),
      new Close(ws -> ws.shutdown((short) 4011).await(), 4011, null),
      new Close(ws -> ws.rxShutdown((short) 4012).blockingAwait(), 4012, null),
      new Close(ws -> ws.shutdown((short) 4013, "r13").await(), 4013, "r13"),
      new Close(ws -> ws.rxShutdown((short) 4014, "r14").blockingAwait(), 4014, "r14"),
      new Close(ws -> ws.shutdown(1, SECONDS).await(), 1000, null),
      new Close(ws -> ws.rxShutdown(1, SECONDS).blockingAwait(), 1000, null),
      new Close(ws -> ws.shutdown(1, SECONDS, (short) 4021).await(), 4021, null),
      new Close(ws -> ws.rxShutdown(1, SECONDS, (short) 4022).blockingAwait(), 4022, null),
      new Close(ws -> ws.shutdown(1, SECONDS, (short) 4023, "r23").await(), 4023, "r23"),
      new Close(ws -> ws.rxShutdown(1, SECONDS, (short) 4024, "r24").blockingAwait(), 4024, "r24"),
      new Close(ws -> ws.shutdown(second).await(), 1000, null),
      new Close(ws -> ws.rxShutdown(second).blockingAwait(), 1000, null),
      new Close(ws -> ws.shutdown(second, (short) 4031).await(), 4031, null),
      new Close(ws -> ws.rxShutdown(second, (short) 4032).blockingAwait(), 4032, null),
      new Close(ws -> ws.shutdown(second, (short) 4033, "r33").await(), 4033, "r33"),
      new Close(ws -> ws.rxShutdown(second, (short) 4034, "r34").blockingAwait(), 4034, "r34"));
    for (Close close : closes) {
      // A fresh socket for each form, which must start open with no close status.
      ServerWebSocket ws = open();
      assertFalse(ws.isClosed());
      assertNull(ws.closeStatusCode());
      close.close().accept(ws);
      // The client's marker carries status and reason, for example "closed 4003 r3" or "closed
      // 1000 null".
      assertEquals("closed " + close.status() + " " + close.reason(), peer.next());
      assertTrue(ws.isClosed());
      // The Short status is unboxed and widened to int so it compares with the record's int.
      assertEquals(close.status(), (int) ws.closeStatusCode());
      assertEquals(close.reason(), ws.closeReason());
    }
  }

  @Test
  void socketHandlersAndFlowControl() throws Exception {
    ServerWebSocket ws = open();
    BlockingQueue<String> events = new LinkedBlockingQueue<>();
    // Every handler setter and pause return the same wrapper, so they chain; the socket is paused
    // before the client sends anything.
    assertSame(ws, ws.handler(b -> events.add("data " + b))
      .frameHandler(f -> events.add("frame " + f.type()))
      .endHandler(v -> events.add("end"))
      .closeHandler(v -> events.add("close"))
      .exceptionHandler(e -> events.add("error"))
      .pause());
    peer.socket().writeTextMessage("1");
    peer.socket().writeTextMessage("2");
    peer.socket().writeTextMessage("3");
    // While paused, nothing is delivered within 300 ms although three messages are waiting.
    assertNull(events.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS));
    // fetch(1) lets exactly one message through, its frame handler running before its data
    // handler, and the other two stay held.
    ws.fetch(1);
    assertEquals(List.of("frame TEXT", "data 1"), List.of(events.poll(10, SECONDS), events.poll(10, SECONDS)));
    assertNull(events.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS));
    // resume releases the remaining two messages in order.
    ws.resume();
    assertEquals(List.of("frame TEXT", "data 2", "frame TEXT", "data 3"),
      List.of(events.poll(10, SECONDS), events.poll(10, SECONDS), events.poll(10, SECONDS), events.poll(10, SECONDS)));
    // A close from the client shows up as a CLOSE frame, then the end handler, then the close
    // handler.
    peer.socket().close();
    assertEquals(List.of("frame CLOSE", "end", "close"),
      List.of(events.poll(10, SECONDS), events.poll(10, SECONDS), events.poll(10, SECONDS)));

    // On a fresh socket the oversized message reaches the exception handler, reported by the
    // exception's simple class name.
    open().exceptionHandler(e -> events.add("error " + e.getClass().getSimpleName()));
    peer.socket().writeTextMessage("x".repeat(2000));
    assertEquals("error CorruptedWebSocketFrameException", events.poll(10, SECONDS));

    ws = open();
    AtomicBoolean drained = new AtomicBoolean();
    // With the client paused, the server's writes back up; 16 KiB buffers are written until
    // writeQueueFull reports true against the 1024-byte limit, and the drain handler must not run
    // until the client resumes reading.
    peer.socket().pause();
    ws.setWriteQueueMaxSize(1024).drainHandler(v -> drained.set(true));
    while (!ws.writeQueueFull()) {
      ws.write(Buffer.buffer(new byte[16 * 1024]));
    }
    assertFalse(drained.get());
    peer.socket().resume();
    waitFor(drained::get, 10);
    assertTrue(drained.get());
  }

  @Test
  void socketGivesTheConnection() throws Exception {
    // The client asks for the "chat" sub-protocol, which the server offers, so the accepted socket
    // reports it.
    Future<WebSocket> socket = connect(new WebSocketConnectOptions().setURI("/feed?since=3")
      .addHeader("X-Token", "t2").addSubProtocol("chat"));
    ServerWebSocket ws = handshake().rxAccept().blockingGet();
    peer = peer(socket.await());
    assertEquals("t2", ws.headers().get("X-Token"));
    assertEquals("http", ws.scheme());
    assertEquals(server.actualPort(), ws.authority().port());
    assertEquals("/feed?since=3", ws.uri());
    assertEquals("/feed", ws.path());
    assertEquals("since=3", ws.query());
    assertEquals("chat", ws.subProtocol());
    assertEquals(peer.socket().localAddress().port(), ws.remoteAddress().port());
    assertEquals(server.actualPort(), ws.localAddress().port());
    assertFalse(ws.isSsl());
    assertNull(ws.sslSession());
    // A String sent to the text handler ID arrives as a text message, and a Buffer sent to the
    // binary handler ID as a binary one; both land in the client's data queue.
    vertx.eventBus().send(ws.textHandlerID(), "by text id");
    assertEquals("by text id", peer.next());
    vertx.eventBus().send(ws.binaryHandlerID(), text("by binary id"));
    assertEquals("by binary id", peer.next());
  }

  @Test
  void flowableFetchesOnlyWhatIsRequested() throws Exception {
    ServerWebSocket ws = open();
    // test(0) requests nothing, so the three written messages must stay in the socket until asked
    // for: request(1) gives only "1", and request(2) the other two.
    TestSubscriber<String> subscriber = ws.toFlowable().map(Buffer::toString).test(0);
    for (String s : List.of("1", "2", "3")) {
      peer.socket().writeTextMessage(s).await();
    }
    Thread.sleep(300);
    subscriber.assertNoValues();
    subscriber.request(1);
    subscriber.awaitCount(1);
    // The pause before the check would catch a second item delivered although only one was
    // requested.
    Thread.sleep(300);
    subscriber.assertValues("1");
    subscriber.request(2);
    subscriber.awaitCount(3).assertValues("1", "2", "3");
    // Cancelling removes the stream's handlers, so message "4" is never counted.
    subscriber.cancel();
    peer.socket().writeTextMessage("4").await();
    Thread.sleep(300);
    subscriber.assertValueCount(3);
  }

  @Test
  void subscriberWaitsForTheDrainWhileTheWriteQueueIsFull() throws Exception {
    ServerWebSocket ws = open();
    // A 1024-byte queue limit and a paused client make the write queue fill after a few 16 KiB
    // buffers, at which point the subscriber has to stop requesting.
    ws.setWriteQueueMaxSize(1024);
    peer.socket().pause();
    AtomicInteger emitted = new AtomicInteger();
    int count = 2000;
    // 2000 buffers of 16 KiB, about 31 MiB, are produced only as the subscriber requests them, and
    // doOnNext counts each one.
    Flowable.range(0, count).map(i -> Buffer.buffer(new byte[16 * 1024]))
      .doOnNext(b -> emitted.incrementAndGet()).subscribe(ws.toSubscriber());
    int seen;
    // Samples the count every 300 ms until two readings agree, that is until the source has
    // stalled.
    do {
      seen = emitted.get();
      Thread.sleep(300);
    } while (seen != emitted.get());
    assertTrue(seen < count, "requested while the queue was full");
    // A no-op handler replaces the peer's queueing one, so the bulk data is not kept as strings
    // once the client resumes reading.
    peer.socket().handler(b -> { });
    peer.socket().resume();
    // Each drain leads to more requests, so all 2000 items must be emitted within 20 seconds.
    waitFor(() -> emitted.get() >= count, 20);
    assertEquals(count, emitted.get());
  }

  @Test
  void failedWritesStopTheSource() throws Exception {
    // An Observer and a Subscriber are attached to the same socket, which is then closed; the next
    // item to each hits the closed socket, and the refused or failed write disposes or cancels its
    // source, so neither subject keeps a subscriber.
    ServerWebSocket ws = open();
    PublishSubject<Buffer> observed = PublishSubject.create();
    observed.subscribe(ws.toObserver());
    PublishProcessor<Buffer> flowed = PublishProcessor.create();
    flowed.subscribe(ws.toSubscriber());
    ws.close().await();
    observed.onNext(text("late"));
    flowed.onNext(text("late"));
    waitFor(() -> !observed.hasObservers() && !flowed.hasSubscribers(), 10);
    assertFalse(observed.hasObservers(), "observer still subscribed");
    assertFalse(flowed.hasSubscribers(), "subscriber still subscribed");
  }

  @Test
  void rxCallsStartOnEachSubscriptionAndPassFailures() throws Exception {
    Future<WebSocket> socket = connect(new WebSocketConnectOptions().setURI("/"));
    ServerWebSocketHandshake handshake = handshake();
    // rxAccept does not accept when called, only when the Single is subscribed; a second
    // subscription tries to accept the same handshake again and must fail.
    Single<ServerWebSocket> accept = handshake.rxAccept();
    Thread.sleep(300);
    assertFalse(socket.isComplete(), "accepted before subscription");
    ServerWebSocket ws = accept.blockingGet();
    peer = peer(socket.await());
    accept.test().awaitDone(10, SECONDS).assertError(Exception.class);

    // rxWriteTextMessage writes on each subscription, not on the call: nothing arrives before
    // blockingAwait, two awaits send the message twice, and a subscription after close fails.
    Completable write = ws.rxWriteTextMessage("again");
    Thread.sleep(300);
    assertTrue(peer.data().isEmpty(), "written before subscription");
    write.blockingAwait();
    write.blockingAwait();
    assertEquals(List.of("again", "again"), List.of(peer.next(), peer.next()));
    ws.close().await();
    write.test().awaitDone(10, SECONDS).assertError(Exception.class);
  }
}
