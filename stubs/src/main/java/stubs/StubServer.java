// Base of the stand-in servers: accepts connections on a port and serves each on its own thread.
package stubs;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

abstract class StubServer extends Thread {
  private final ServerSocket server;

  StubServer(int port) throws IOException {
    server = new ServerSocket(port);
    setDaemon(true);
  }

  public int getPort() {
    return server.getLocalPort();
  }

  public void run() {
    while (true) {
      try {
        Socket socket = server.accept();
        new Thread(() -> serve(socket)).start();
      } catch (IOException e) {
        return;
      }
    }
  }

  abstract void serve(Socket socket);
}
