// Stand-in for a Sybase server, for tests and the example: it answers only the TDS 5.0 login.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SybaseServer extends StubServer {
  private final String user, password, charset;
  private final int major, minor;

  public SybaseServer(int port, String user, String password, String version, String charset)
      throws IOException {
    super(port);
    this.user = user;
    this.password = password;
    this.charset = charset;
    String[] parts = version.split("\\.");
    major = Integer.parseInt(parts[0]);
    minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
  }

  /** Arguments: port user password version charset. */
  public static void main(String[] args) throws Exception {
    SybaseServer s = new SybaseServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args[4]);
    System.out.println("Sybase stand-in on port " + s.getPort());
    s.run();
  }

  void serve(Socket socket) {
    try (Socket s = socket) {
      DataInputStream in = new DataInputStream(s.getInputStream());
      ByteArrayOutputStream login = new ByteArrayOutputStream();
      byte[] header = new byte[8];
      do {
        in.readFully(header);
        byte[] data = new byte[(((header[2] & 0xFF) << 8) | (header[3] & 0xFF)) - 8];
        in.readFully(data);
        login.write(data);
      } while ((header[1] & 1) == 0);
      byte[] record = login.toByteArray();
      boolean accepted = field(record, 31).equals(user) && field(record, 62).equals(password);
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(reply);
      if (!accepted) {
        byte[] message = "Login failed.".getBytes(StandardCharsets.ISO_8859_1);
        out.write(0xE5);
        out.writeShort(4 + 1 + 1 + 1 + 1 + 2 + 2 + message.length + 1 + 1 + 2);
        out.writeInt(4002);
        out.write(new byte[] {1, 14, 0, 0, 0, 0});
        out.writeShort(message.length);
        out.write(message);
        out.write(new byte[] {0, 0, 0, 0});
      }
      byte[] program = "stub".getBytes(StandardCharsets.ISO_8859_1);
      out.write(0xAD);
      out.writeShort(1 + 4 + 1 + program.length + 4);
      out.write(new byte[] {(byte) (accepted ? 5 : 6), 5, 0, 0, 0, (byte) program.length});
      out.write(program);
      out.write(new byte[] {(byte) major, (byte) minor, 0, 0});
      if (accepted) {
        byte[] name = charset.getBytes(StandardCharsets.ISO_8859_1);
        out.write(0xE3);
        out.writeShort(3 + name.length);
        out.write(new byte[] {3, (byte) name.length});
        out.write(name);
        out.write(0);
      }
      out.write(0xFD);
      out.write(new byte[8]);
      DataOutputStream packet = new DataOutputStream(s.getOutputStream());
      packet.write(new byte[] {4, 1});
      packet.writeShort(reply.size() + 8);
      packet.writeInt(0);
      reply.writeTo(packet);
      packet.flush();
      // Everything sent after the login is read and dropped with no answer, unlike a real Sybase
      // server, which replies to each request.
      while (in.read() >= 0) {}
    } catch (IOException e) {
      // the client went away
    }
  }

  /** A login string: 30 bytes from offset, its length in the byte after them. */
  private static String field(byte[] record, int offset) {
    return new String(Arrays.copyOfRange(record, offset, offset + record[offset + 30]),
        StandardCharsets.ISO_8859_1);
  }
}
