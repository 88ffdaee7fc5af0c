// Stand-in for an Informix server, for tests and the example: it answers the SQLI login and the
// XA requests, keeping the XA branches of all its connections in one table.
package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class InformixServer extends StubServer {
  static final int ACTIVE = 0, IDLE = 1, PREPARED = 2;
  static final int TMFAIL = 0x20000000, TMONEPHASE = 0x40000000;
  static final int XAER_NOTA = -4, XAER_PROTO = -6, XAER_DUPID = -8;
  private final String name;
  /** Branch state by the Xid as it stands on the wire: format, lengths and 128-byte area. */
  private final Map<String, Integer> branches = new LinkedHashMap<>();

  public InformixServer(int port, String name) throws IOException {
    super(port);
    this.name = name;
  }

  /** Arguments: port server-name. */
  public static void main(String[] args) throws Exception {
    InformixServer s = new InformixServer(Integer.parseInt(args[0]), args[1]);
    System.out.println("Informix stand-in '" + args[1] + "' on port " + s.getPort());
    s.run();
  }

  private static String string(DataInputStream in) throws IOException {
    byte[] b = new byte[in.readShort()];
    in.readFully(b);
    return new String(b, StandardCharsets.ISO_8859_1);
  }

  void serve(Socket socket) {
    try (Socket s = socket) {
      DataInputStream in = new DataInputStream(s.getInputStream());
      DataOutputStream out = new DataOutputStream(s.getOutputStream());
      in.readShort(); // login
      String[] login = {string(in), string(in), string(in), string(in)};
      in.readShort(); // end
      // Any login that names this server is accepted: the user, password and database are read but
      // never checked, unlike a real Informix server, which authenticates the user.
      if (!name.equals(login[3])) {
        byte[] message = ("Server " + login[3] + " is not listed.").getBytes(StandardCharsets.ISO_8859_1);
        out.writeShort(13);
        out.writeShort(-25555);
        out.writeShort(message.length);
        out.write(message);
        out.writeShort(12);
        out.flush();
        return;
      }
      out.writeShort(12);
      out.flush();
      while (true) {
        int token = in.readShort();
        byte[] xid = new byte[140];
        if (token == 71) {
          in.readInt();
        } else {
          in.readFully(xid);
        }
        in.readInt(); // rmid
        int flags = in.readInt();
        in.readShort(); // end
        out.writeShort(73);
        synchronized (branches) {
          if (token == 71) {
            int count = 0;
            for (int state : branches.values()) count += state == PREPARED ? 1 : 0;
            out.writeShort(count);
            for (Map.Entry<String, Integer> e : branches.entrySet()) {
              if (e.getValue() == PREPARED) out.write(e.getKey().getBytes(StandardCharsets.ISO_8859_1));
            }
          } else {
            out.writeShort(xa(token, new String(xid, StandardCharsets.ISO_8859_1), flags));
          }
        }
        out.writeShort(12);
        out.flush();
      }
    } catch (IOException e) {
      // the client went away
    }
  }

  /** One XA call on a branch: its status, XA_OK or an XAER code. */
  private int xa(int token, String xid, int flags) {
    Integer state = branches.get(xid);
    if (token == 72 && flags == 0) {
      if (state != null) return XAER_DUPID;
      branches.put(xid, ACTIVE);
      return 0;
    }
    if (state == null) return XAER_NOTA;
    switch (token) {
      case 72: // join or resume
        if (state == PREPARED) return XAER_PROTO;
        branches.put(xid, ACTIVE);
        return 0;
      case 68:
        if (state != ACTIVE) return XAER_PROTO;
        if ((flags & TMFAIL) != 0) branches.remove(xid); else branches.put(xid, IDLE);
        return 0;
      case 70:
        if (state != IDLE) return XAER_PROTO;
        branches.put(xid, PREPARED);
        return 0;
      case 67:
        if (state != PREPARED && !(state == IDLE && (flags & TMONEPHASE) != 0)) return XAER_PROTO;
        branches.remove(xid);
        return 0;
      case 65:
        if (state == ACTIVE) return XAER_PROTO;
        branches.remove(xid);
        return 0;
      default: // 69 forget
        branches.remove(xid);
        return 0;
    }
  }
}
