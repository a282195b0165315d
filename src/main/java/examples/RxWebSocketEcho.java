package examples;

import io.vertx.core.Promise;
import io.vertx.core.Vertx;
import io.vertx.core.http.HttpServer;
import io.vertx.core.http.WebSocket;
import io.vertx.core.http.WebSocketClient;
import io.vertx.reactivex.core.http.ServerWebSocketHandshake;

/**
 * A WebSocket echo through the Rx wrappers: the server accepts each handshake with rxAccept() and
 * writes what the socket reads, toFlowable() into toSubscriber(); a core client sends one text
 * message and prints what comes back.
 */
public class RxWebSocketEcho {

  public static void main(String[] args) {
    Vertx vertx = Vertx.vertx();
    HttpServer server = vertx.createHttpServer()
      .webSocketHandshakeHandler(handshake -> ServerWebSocketHandshake.newInstance(handshake)
        .rxAccept()
        .subscribe(socket -> socket.toFlowable().subscribe(socket.toSubscriber()), Throwable::printStackTrace));
    server.listen(0, "localhost").await();
    // Held in a variable until the end: Vert.x closes a client that is no longer referenced.
    WebSocketClient client = vertx.createWebSocketClient();
    WebSocket socket = client.connect(server.actualPort(), "localhost", "/echo").await();
    Promise<String> echo = Promise.promise();
    socket.handler(data -> echo.complete(data.toString()));
    socket.writeTextMessage("Hello, Rx WebSocket");
    System.out.println("echo: " + echo.future().await());
    client.close().await();
    vertx.close().await();
  }
}
