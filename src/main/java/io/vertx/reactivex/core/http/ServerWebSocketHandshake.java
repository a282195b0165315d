/*
 * Adapts a pending core WebSocket handshake to RxJava 2. It exposes what the client sent, such as
 * headers, scheme, authority, uri and addresses, and lets the server decide with accept or reject.
 * accept turns the core socket it yields into the Rx ServerWebSocket wrapper. Each decision also
 * has an rx twin that wraps the Future-returning method.
 */
package io.vertx.reactivex.core.http;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.vertx.core.Future;
import io.vertx.core.MultiMap;
import io.vertx.core.net.HostAndPort;
import io.vertx.core.net.SocketAddress;
import io.vertx.lang.rx.RxDelegate;
import io.vertx.lang.rx.RxGen;
import io.vertx.lang.rx.TypeArg;
import io.vertx.reactivex.impl.AsyncResultCompletable;
import io.vertx.reactivex.impl.AsyncResultSingle;

import javax.net.ssl.SSLSession;

/**
 * Unlike ServerWebSocket, this wrapper has no superclass delegate, so it keeps the core handshake
 * only in its own field.
 */
@RxGen(io.vertx.core.http.ServerWebSocketHandshake.class)
public class ServerWebSocketHandshake implements RxDelegate  {


  public String toString() {
    return delegate.toString();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServerWebSocketHandshake that = (ServerWebSocketHandshake) o;
    return delegate.equals(that.delegate);
  }

  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Two-way converter for generic code; wrapping casts, so any other object type throws
   * ClassCastException.
   */
  public static final TypeArg<ServerWebSocketHandshake> __TYPE_ARG = new TypeArg<>(    obj -> new ServerWebSocketHandshake((io.vertx.core.http.ServerWebSocketHandshake)obj),
    ServerWebSocketHandshake::getDelegate
  );

  private final io.vertx.core.http.ServerWebSocketHandshake delegate;
  
  public ServerWebSocketHandshake(io.vertx.core.http.ServerWebSocketHandshake delegate) {
    this.delegate = delegate;
  }

  public ServerWebSocketHandshake(Object delegate) {
    this.delegate = (io.vertx.core.http.ServerWebSocketHandshake) delegate;
  }

  public io.vertx.core.http.ServerWebSocketHandshake getDelegate() {
    return delegate;
  }

  /**
   * Converts core sockets to Rx wrappers through newInstance, so a null core socket maps to null
   * instead of a wrapper around null.
   */
  private static final TypeArg<ServerWebSocket> TYPE_ARG_0 = new TypeArg<>(obj -> ServerWebSocket.newInstance((io.vertx.core.http.ServerWebSocket)obj),
      obj -> obj.getDelegate());

  public  MultiMap headers() { 
    MultiMap ret = delegate.headers();
    return ret;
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
   * Accept the websocket and terminate the WebSocket handshake.
   */
  public  Future<ServerWebSocket> accept() { 
    // The core socket produced on success is wrapped through newInstance; a failed accept passes
    // its failure through unchanged.
    Future<ServerWebSocket> ret = delegate.accept().map(val -> ServerWebSocket.newInstance(val));
    return ret;
  }

  /**
   * The lambda calls accept only when AsyncResultSingle runs it, and the wrapped socket becomes
   * the Single's value.
   */
  public  Single<ServerWebSocket> rxAccept() { 
    return AsyncResultSingle.toSingle(handler -> {
      accept().onComplete(handler);
    });
  }

  /**
   * Reject the websocket.
   */
  public  Future<Void> reject() { 
    Future<Void> ret = delegate.reject().map(val -> val);
    return ret;
  }

  public  Completable rxReject() { 
    return AsyncResultCompletable.toCompletable(handler -> {
      reject().onComplete(handler);
    });
  }

  /**
   * Reject the websocket with the given http status code.
   *
   * @param status the status code to use
   */
  public  Future<Void> reject(int status) { 
    Future<Void> ret = delegate.reject(status).map(val -> val);
    return ret;
  }

  public  Completable rxReject(int status) { 
    return AsyncResultCompletable.toCompletable(handler -> {
      reject(status).onComplete(handler);
    });
  }

  /**
   * Only a non-null address is cached, so a null from the delegate is looked up again on the next
   * call; localAddressCache behaves the same way.
   */
  private SocketAddress remoteAddressCache;
  public  SocketAddress remoteAddress() { 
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

  /**
   * @return the underlying SSL session
   */
  public  SSLSession sslSession() { 
    SSLSession ret = delegate.sslSession();
    return ret;
  }


  /**
   * A null core handshake gives null rather than a wrapper around null.
   */
  public static ServerWebSocketHandshake newInstance(io.vertx.core.http.ServerWebSocketHandshake arg) {
    return arg != null ? new ServerWebSocketHandshake(arg) : null;
  }
}
