/*
 * Runs the example's main with System.out redirected to a buffer and checks that the echoed line
 * is all it printed.
 */
package examples;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class RxWebSocketEchoTest {

  @Test
  void examplePrintsTheEcho() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      RxWebSocketEcho.main(new String[0]);
    } finally {
      // Restored in finally, so a main that throws still leaves later output going to the real
      // console.
      System.setOut(out);
    }
    assertEquals("echo: Hello, Rx WebSocket", printed.toString().trim());
  }
}
