/*
 * Adapts a core server-side WebSocket to the RxJava 2 API by holding the core object and
 * forwarding every call to it. Each asynchronous operation comes in two forms: a method returning
 * the core Future, and an rx-prefixed twin that hands that same method to AsyncResultCompletable
 * to get a Completable. Reading and writing as reactive streams go through lazily built adapters
 * that are created once and then reused. Fluent setters return this wrapper rather than the core
 * object, so chained calls stay on the Rx type.
 */
package io.vertx.reactivex.core.http;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.core.MultiMap;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.http.WebSocketFrame;
import io.vertx.core.net.HostAndPort;
import io.vertx.core.net.SocketAddress;
import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.reactivex.FlowableHelper;
import io.vertx.reactivex.ObservableHelper;
import io.vertx.reactivex.RxHelper;
import io.vertx.reactivex.WriteStreamObserver;
import io.vertx.reactivex.WriteStreamSubscriber;
import io.vertx.reactivex.core.streams.Pipe;
import io.vertx.reactivex.impl.AsyncResultCompletable;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSession;

/**
 * The delegate is passed to the WebSocket superclass and also kept here with its server type, so
 * server-only queries such as uri, path and scheme can reach it without a cast.
 */
@RxGen(io.vertx.core.http.ServerWebSocket.class)
public class ServerWebSocket extends WebSocket implements RxDelegate  {


  public String toString() {
    return delegate.toString();
  }

  /**
   * Two wrappers are equal exactly when their delegates are equal, and hashCode uses the same
   * delegate, so wrapping one core socket twice gives interchangeable keys. The getClass test
   * means an instance of a subclass never equals a plain ServerWebSocket.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServerWebSocket that = (ServerWebSocket) o;
    return delegate.equals(that.delegate);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Converts in both directions between core and Rx objects for generic code. Wrapping casts its
   * argument, so passing anything other than a core ServerWebSocket throws ClassCastException.
   */
  public static final TypeArg<ServerWebSocket> __TYPE_ARG = new TypeArg<>(    obj -> new ServerWebSocket((io.vertx.core.http.ServerWebSocket)obj),
    ServerWebSocket::getDelegate
  );

  /**
   * Every method below reads from or acts on this one core object. No state of the connection is
   * held in the wrapper apart from the stream adapters and the two address caches.
   */
  private final io.vertx.core.http.ServerWebSocket delegate;
  
  public ServerWebSocket(io.vertx.core.http.ServerWebSocket delegate) {
    super(delegate);
    this.delegate = delegate;
  }

  /**
   * Untyped entry point for generic conversion code; the cast fails with ClassCastException unless
   * the argument is a core ServerWebSocket.
   */
  public ServerWebSocket(Object delegate) {
    super((io.vertx.core.http.ServerWebSocket) delegate);
    this.delegate = (io.vertx.core.http.ServerWebSocket) delegate;
  }

  public io.vertx.core.http.ServerWebSocket getDelegate() {
    return delegate;
  }

  /**
   * Four independent lazily created adapters over the same delegate. They are read and written
   * only inside synchronized methods on this object.
   */
  private Observable<Buffer> observable;
  private Flowable<Buffer> flowable;
  private WriteStreamObserver<Buffer> observer;
  private WriteStreamSubscriber<Buffer> subscriber;

  /**
   * Builds the Observable on the first call and returns that same instance on every later call.
   * The lock stops two threads from each creating an adapter. toFlowable, toObserver and
   * toSubscriber follow the same pattern for their own fields.
   */
  public synchronized Observable<Buffer> toObservable() {
    if (observable == null) {
      observable = ObservableHelper.toObservable(delegate);
    }
    return observable;
  }

  public synchronized Flowable<Buffer> toFlowable() {
    if (flowable == null) {
      flowable = FlowableHelper.toFlowable(delegate);
    }
    return flowable;
  }

  public synchronized WriteStreamObserver<Buffer> toObserver() {
    if (observer == null) {
      observer = RxHelper.toObserver(delegate);
    }
    return observer;
  }

  public synchronized WriteStreamSubscriber<Buffer> toSubscriber() {
    if (subscriber == null) {
      subscriber = RxHelper.toSubscriber(delegate);
    }
    return subscriber;
  }

  /**
   * The core pipe is wrapped with an unknown type argument, so buffers pass through it without
   * conversion.
   */
  public  Pipe<Buffer> pipe() { 
    Pipe<Buffer> ret = Pipe.newInstance(delegate.pipe(), TypeArg.unknown());
    return ret;
  }

  /**
   * The destination is unwrapped to its core stream before piping, so a null dst throws
   * NullPointerException here rather than failing the Future.
   */
  public  Future<Void> pipeTo(io.vertx.reactivex.core.streams.WriteStream<Buffer> dst) { 
    Future<Void> ret = delegate.pipeTo(dst.getDelegate()).map(val -> val);
    return ret;
  }

  /**
   * Pattern shared by every rx method: the lambda only calls pipeTo when AsyncResultCompletable
   * runs it, not when rxPipeTo itself is called. The Future outcome is then reported through the
   * handler.
   */
  public  Completable rxPipeTo(io.vertx.reactivex.core.streams.WriteStream<Buffer> dst) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      pipeTo(dst).onComplete(handler);
    });
  }

  /**
   * The identity map returns a new Future that completes with the same value or failure as the
   * delegate's Future.
   */
  public  Future<Void> write(Buffer data) { 
    Future<Void> ret = delegate.write(data).map(val -> val);
    return ret;
  }

  public  Completable rxWrite(Buffer data) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      write(data).onComplete(handler);
    });
  }

  public  Future<Void> end(Buffer data) { 
    Future<Void> ret = delegate.end(data).map(val -> val);
    return ret;
  }

  public  Completable rxEnd(Buffer data) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      end(data).onComplete(handler);
    });
  }

  public  boolean writeQueueFull() { 
    boolean ret = delegate.writeQueueFull();
    return ret;
  }

  public  String binaryHandlerID() { 
    String ret = delegate.binaryHandlerID();
    return ret;
  }

  public  String textHandlerID() { 
    String ret = delegate.textHandlerID();
    return ret;
  }

  public  String subProtocol() { 
    String ret = delegate.subProtocol();
    return ret;
  }

  public  Short closeStatusCode() { 
    Short ret = delegate.closeStatusCode();
    return ret;
  }

  public  String closeReason() { 
    String ret = delegate.closeReason();
    return ret;
  }

  public  MultiMap headers() { 
    MultiMap ret = delegate.headers();
    return ret;
  }

  public  Future<Void> writeFrame(WebSocketFrame frame) { 
    Future<Void> ret = delegate.writeFrame(frame).map(val -> val);
    return ret;
  }

  public  Completable rxWriteFrame(WebSocketFrame frame) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      writeFrame(frame).onComplete(handler);
    });
  }

  public  Future<Void> writeFinalTextFrame(String text) { 
    Future<Void> ret = delegate.writeFinalTextFrame(text).map(val -> val);
    return ret;
  }

  public  Completable rxWriteFinalTextFrame(String text) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      writeFinalTextFrame(text).onComplete(handler);
    });
  }

  public  Future<Void> writeFinalBinaryFrame(Buffer data) { 
    Future<Void> ret = delegate.writeFinalBinaryFrame(data).map(val -> val);
    return ret;
  }

  public  Completable rxWriteFinalBinaryFrame(Buffer data) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      writeFinalBinaryFrame(data).onComplete(handler);
    });
  }

  public  Future<Void> writeBinaryMessage(Buffer data) { 
    Future<Void> ret = delegate.writeBinaryMessage(data).map(val -> val);
    return ret;
  }

  public  Completable rxWriteBinaryMessage(Buffer data) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      writeBinaryMessage(data).onComplete(handler);
    });
  }

  public  Future<Void> writeTextMessage(String text) { 
    Future<Void> ret = delegate.writeTextMessage(text).map(val -> val);
    return ret;
  }

  public  Completable rxWriteTextMessage(String text) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      writeTextMessage(text).onComplete(handler);
    });
  }

  public  Future<Void> writePing(Buffer data) { 
    Future<Void> ret = delegate.writePing(data).map(val -> val);
    return ret;
  }

  public  Completable rxWritePing(Buffer data) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      writePing(data).onComplete(handler);
    });
  }

  public  Future<Void> writePong(Buffer data) { 
    Future<Void> ret = delegate.writePong(data).map(val -> val);
    return ret;
  }

  public  Completable rxWritePong(Buffer data) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      writePong(data).onComplete(handler);
    });
  }

  public  Future<Void> end() { 
    Future<Void> ret = delegate.end().map(val -> val);
    return ret;
  }

  public  Completable rxEnd() { 
    return AsyncResultCompletable.toCompletable(handler -> {
      end().onComplete(handler);
    });
  }

  /**
   * Both close overloads forward the status code, and the reason where given, unchanged. Neither
   * method checks the code, so any short value reaches the core socket.
   */
  public  Future<Void> close(short statusCode) { 
    Future<Void> ret = delegate.close(statusCode).map(val -> val);
    return ret;
  }

  public  Completable rxClose(short statusCode) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      close(statusCode).onComplete(handler);
    });
  }

  public  Future<Void> close(short statusCode, String reason) { 
    Future<Void> ret = delegate.close(statusCode, reason).map(val -> val);
    return ret;
  }

  public  Completable rxClose(short statusCode, String reason) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      close(statusCode, reason).onComplete(handler);
    });
  }

  /**
   * All shutdown overloads, with a TimeUnit or a Duration timeout, forward their arguments
   * unchanged to the matching core overload. Each has an rx twin built the same way.
   */
  public  Future<Void> shutdown() { 
    Future<Void> ret = delegate.shutdown().map(val -> val);
    return ret;
  }

  public  Completable rxShutdown() { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown().onComplete(handler);
    });
  }

  public  Future<Void> shutdown(short statusCode) { 
    Future<Void> ret = delegate.shutdown(statusCode).map(val -> val);
    return ret;
  }

  public  Completable rxShutdown(short statusCode) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown(statusCode).onComplete(handler);
    });
  }

  public  Future<Void> shutdown(short statusCode, String reason) { 
    Future<Void> ret = delegate.shutdown(statusCode, reason).map(val -> val);
    return ret;
  }

  public  Completable rxShutdown(short statusCode, String reason) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown(statusCode, reason).onComplete(handler);
    });
  }

  public  Future<Void> shutdown(long timeout, TimeUnit unit) { 
    Future<Void> ret = delegate.shutdown(timeout, unit).map(val -> val);
    return ret;
  }

  public  Completable rxShutdown(long timeout, TimeUnit unit) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown(timeout, unit).onComplete(handler);
    });
  }

  public  Future<Void> shutdown(long timeout, TimeUnit unit, short statusCode) { 
    Future<Void> ret = delegate.shutdown(timeout, unit, statusCode).map(val -> val);
    return ret;
  }

  public  Completable rxShutdown(long timeout, TimeUnit unit, short statusCode) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown(timeout, unit, statusCode).onComplete(handler);
    });
  }

  public  Future<Void> shutdown(long timeout, TimeUnit unit, short statusCode, String reason) { 
    Future<Void> ret = delegate.shutdown(timeout, unit, statusCode, reason).map(val -> val);
    return ret;
  }

  public  Completable rxShutdown(long timeout, TimeUnit unit, short statusCode, String reason) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown(timeout, unit, statusCode, reason).onComplete(handler);
    });
  }

  /**
   * The first non-null result is kept and reused, so later calls do not query the delegate.
   * localAddressCache works the same way.
   */
  private SocketAddress remoteAddressCache;
  public  SocketAddress remoteAddress() { 
    // A null result is never stored, so while the delegate keeps returning null every call asks it
    // again.
    if (remoteAddressCache != null) {
      return remoteAddressCache;
    }
    SocketAddress ret = delegate.remoteAddress();
    remoteAddressCache = ret;
    return ret;
  }

  private SocketAddress localAddressCache;
  public  SocketAddress localAddress() { 
    if (localAddressCache != null) {
      return localAddressCache;
    }
    SocketAddress ret = delegate.localAddress();
    localAddressCache = ret;
    return ret;
  }

  public  boolean isSsl() { 
    boolean ret = delegate.isSsl();
    return ret;
  }

  public  boolean isClosed() { 
    boolean ret = delegate.isClosed();
    return ret;
  }

  /**
   * Each handler and flow-control setter forwards to the delegate and returns this wrapper, not
   * the delegate's return value. That keeps fluent chains on the Rx type.
   */
  public  ServerWebSocket exceptionHandler(Handler<Throwable> handler) { 
    delegate.exceptionHandler(handler);
    return this;
  }

  public  ServerWebSocket handler(Handler<Buffer> handler) { 
    delegate.handler(handler);
    return this;
  }

  public  ServerWebSocket pause() { 
    delegate.pause();
    return this;
  }

  public  ServerWebSocket resume() { 
    delegate.resume();
    return this;
  }

  /**
   * The amount is passed through unchanged; how the core stream treats zero, negative or very
   * large demand is left to it.
   */
  public  ServerWebSocket fetch(long amount) { 
    delegate.fetch(amount);
    return this;
  }

  public  ServerWebSocket endHandler(Handler<Void> endHandler) { 
    delegate.endHandler(endHandler);
    return this;
  }

  public  ServerWebSocket setWriteQueueMaxSize(int maxSize) { 
    delegate.setWriteQueueMaxSize(maxSize);
    return this;
  }

  public  ServerWebSocket drainHandler(Handler<Void> handler) { 
    delegate.drainHandler(handler);
    return this;
  }

  public  ServerWebSocket closeHandler(Handler<Void> handler) { 
    delegate.closeHandler(handler);
    return this;
  }

  public  ServerWebSocket frameHandler(Handler<WebSocketFrame> handler) { 
    delegate.frameHandler(handler);
    return this;
  }

  /**
   * @return the WebSocket handshake scheme
   */
  public String scheme() { 
    String ret = delegate.scheme();
    return ret;
  }

  public HostAndPort authority() { 
    HostAndPort ret = delegate.authority();
    return ret;
  }

  /**
   * @return the WebSocket URI sent by the client
   */
  public String uri() { 
    String ret = delegate.uri();
    return ret;
  }

  public String path() { 
    String ret = delegate.path();
    return ret;
  }

  public String query() { 
    String ret = delegate.query();
    return ret;
  }

  /**
   * The no-argument close lets the core socket choose the status code and reason.
   */
  public  Future<Void> close() { 
    Future<Void> ret = delegate.close().map(val -> val);
    return ret;
  }

  public  Completable rxClose() { 
    return AsyncResultCompletable.toCompletable(handler -> {
      close().onComplete(handler);
    });
  }

  public  Future<Void> shutdown(Duration timeout) { 
    Future<Void> ret = delegate.shutdown(timeout).map(val -> val);
    return ret;
  }

  public  Completable rxShutdown(Duration timeout) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown(timeout).onComplete(handler);
    });
  }

  public  Future<Void> shutdown(Duration timeout, short statusCode) { 
    Future<Void> ret = delegate.shutdown(timeout, statusCode).map(val -> val);
    return ret;
  }

  public  Completable rxShutdown(Duration timeout, short statusCode) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown(timeout, statusCode).onComplete(handler);
    });
  }

  public  Future<Void> shutdown(Duration timeout, short statusCode, String reason) { 
    Future<Void> ret = delegate.shutdown(timeout, statusCode, reason).map(val -> val);
    return ret;
  }

  public  Completable rxShutdown(Duration timeout, short statusCode, String reason) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      shutdown(timeout, statusCode, reason).onComplete(handler);
    });
  }

  /**
   * @return the underlying SSL session
   */
  public  SSLSession sslSession() { 
    SSLSession ret = delegate.sslSession();
    return ret;
  }


  /**
   * Returns null for a null argument instead of wrapping it, so a missing core socket stays
   * missing after conversion.
   */
  public static ServerWebSocket newInstance(io.vertx.core.http.ServerWebSocket arg) {
    return arg != null ? new ServerWebSocket(arg) : null;
  }
}
