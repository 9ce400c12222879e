// A plain stand-in for the internet chess server, used by the tests and the start; it is not the real server.
package free.chessclub.timestamp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * A small chess server speaking the timestamp protocol (server side of TimestampingSocket),
 * with guest/password login, level-2 datagrams and a pluggable command list.
 * Clients that do not start with "Timestamp-Client" (telnet, nc) are served in plain text.
 */
public class StubChessServer
{
    /** A command handler; returns true when it took the command. */
    public interface Commands { boolean handle(Client c, String command, String args); }

    /** The channel, game and list command handlers; they run after the built-in ones. */
    public final List<Commands> handlers = new CopyOnWriteArrayList<>();

    /** All connected clients (logged in or not; name is null until login). */
    public final List<Client> clients = new CopyOnWriteArrayList<>();

    /** A shared daemon timer for delayed sends. */
    public final Timer timer = new Timer("StubChessServer timer", true);

    public final Random random = new Random();

    private static final String BANNER = "Stub chess server (a stand-in for the chess server, for tests)\n\nlogin: ";
    private static final String CHALLENGE = "Quentor was here\n";
    private static final Block KEY = new Block(-747650205, -543759420);

    /** lower-case name -> {name, password} */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private volatile boolean stopped;

    private StubChessServer(int port) throws IOException
    {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(this::acceptLoop, "StubChessServer accept");
        acceptThread.setDaemon(true);
        // The only accounts are these two and any added later through addAccount, held in memory;
        // the real server has its own registered accounts.
        addAccount("bob", "secret1");
        addAccount("alice", "secret2");
    }

    /** Listens on 127.0.0.1 (port 0 = any free port) and returns at once. */
    public static StubChessServer start(int port)
    {
        synchronized (KeyStream.class)
        {
            if (!KeyStream.initialized)
                KeyStream.initTables();
        }
        try
        {
            StubChessServer server = new StubChessServer(port);
            server.handlers.add(new StubChannels(server));
            server.handlers.add(new StubGames(server));
            server.handlers.add(new StubLists(server));
            server.acceptThread.start();
            return server;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException
    {
        StubChessServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 5000);
        System.out.println("StubChessServer listening on 127.0.0.1:" + server.getPort());
        server.acceptThread.join();
    }

    public int getPort() { return serverSocket.getLocalPort(); }

    public void stop()
    {
        stopped = true;
        timer.cancel();
        try { serverSocket.close(); } catch (IOException e) { /* ignore */ }
        for (Client c : clients)
            c.close();
    }

    public void addAccount(String name, String pass) { accounts.put(name.toLowerCase(), new String[] {name, pass}); }

    /** Runs task on the shared timer after ms milliseconds (not at all once the server is stopped). */
    public void later(long ms, Runnable task)
    {
        TimerTask t = new TimerTask()
        {
            public void run()
            {
                try { task.run(); } catch (RuntimeException e) { e.printStackTrace(); } // keep the timer alive
            }
        };
        try { timer.schedule(t, ms); } catch (IllegalStateException e) { /* stopped */ }
    }

    /** The logged-in client with this name (case-insensitive), or null. */
    public Client findClient(String name)
    {
        for (Client c : clients)
            if (c.name != null && c.name.equalsIgnoreCase(name))
                return c;
        return null;
    }

    /** Frames a level-2 datagram: ^Y( number fields... ^Y), fields with spaces (or empty) in {...}. */
    public static String frame(int number, String... fields)
    {
        StringBuilder sb = new StringBuilder("\u0019(").append(number);
        for (String f : fields)
        {
            f = f == null ? "" : f;
            sb.append(' ');
            if (f.isEmpty() || f.indexOf(' ') >= 0 || f.startsWith("{"))
                sb.append('{').append(f).append('}');
            else
                sb.append(f);
        }
        return sb.append("\u0019)").toString();
    }

    private void acceptLoop()
    {
        while (!stopped)
        {
            try
            {
                Client c = new Client(this, serverSocket.accept());
                clients.add(c);
                Thread t = new Thread(c, "StubChessServer client");
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e)
            {
                if (!stopped)
                    e.printStackTrace();
            }
        }
    }

    /** Built-in commands first, then each handler in order. */
    boolean dispatch(Client c, String command, String args)
    {
        if (builtIn(c, command, args))
            return true;
        for (Commands h : handlers)
            if (h.handle(c, command, args))
                return true;
        return false;
    }

    private boolean builtIn(Client c, String command, String args)
    {
        // "tell" to a name is the only built-in command; every other command falls to the channel,
        // game and list handlers, and anything they refuse gets "Command not found".
        if (command.equalsIgnoreCase("tell"))
        {
            String[] p = args.split(" ", 2);
            if (p[0].isEmpty() || p[0].chars().allMatch(Character::isDigit))
                return false; // channel tells are left to the handlers
            Client to = findClient(p[0]);
            c.send("(told " + (to != null ? to.name : p[0]) + ")\n");
            if (to != null)
                to.tellFrom(c.name, p.length > 1 ? p[1] : "");
            return true;
        }
        return false;
    }

    /** One connection, served on its own daemon thread. */
    public static class Client implements Runnable
    {
        public final StubChessServer server;
        public final Socket socket;
        /** The logged-in handle (null before login). */
        public volatile String name;
        public volatile boolean guest;

        private final DataInputStream in;
        private final OutputStream out;
        private final BitSet level2 = new BitSet();
        private KeyStream encoder, decoder; // null in plain-text mode
        private boolean timestamped;

        Client(StubChessServer server, Socket socket) throws IOException
        {
            this.server = server;
            this.socket = socket;
            socket.setTcpNoDelay(true);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = socket.getOutputStream();
        }

        /** Sends plain text (encrypted on a timestamp connection). */
        public synchronized void send(String text)
        {
            byte[] b = text.getBytes(ISO_8859_1);
            for (int i = 0; i < b.length; i++)
                if (b[i] == (byte) 156 || b[i] == (byte) 158)
                    b[i] = '?'; // the client would take these for ping / delay
            if (encoder != null)
                encoder.xorBytes(b, b.length);
            try
            {
                out.write(b);
                out.flush();
            }
            catch (IOException e)
            {
                close();
            }
        }

        /** Sends a level-2 datagram if this client turned the number on. */
        public void datagram(int number, String... fields)
        {
            if (isOn(number))
                send(frame(number, fields));
        }

        public void prompt() { send("aics% "); }

        public synchronized boolean isOn(int number) { return level2.get(number); }

        public synchronized void setDatagram(int number, boolean on) { level2.set(number, on); }

        /** A personal tell: datagram 31 if on, else a text line. */
        public void tellFrom(String from, String text)
        {
            if (isOn(31))
                datagram(31, from, "", text, "1");
            else
                send(from + " tells you: " + text + "\n");
        }

        public void close()
        {
            server.clients.remove(this);
            try { socket.close(); } catch (IOException e) { /* ignore */ }
        }

        public void run()
        {
            try
            {
                send(BANNER);
                String first = readLine();
                if (first != null && first.startsWith("Timestamp-Client"))
                {
                    handshake(first);
                    first = nextLine();
                }
                if (first != null && login(first))
                    commandLoop();
            }
            catch (IOException e)
            {
                if (!server.stopped && !socket.isClosed())
                    System.err.println("StubChessServer: " + e);
            }
            finally
            {
                close();
            }
        }

        /** Server side of TimestampingSocket.handshake(). */
        private void handshake(String hello) throws IOException
        {
            String hex = hello.substring(hello.lastIndexOf(' ') + 1).trim();
            if (hex.length() != 16)
                throw new IOException("bad timestamp hello: " + hello);
            Block client = new Block(hex.getBytes(ISO_8859_1));
            Block mine = new Block(server.random.nextInt(), server.random.nextInt());
            KeyStream dec = new KeyStream(seed(0, client, mine));
            KeyStream enc = new KeyStream(seed(1, client, mine));
            out.write(mine.toString().getBytes(ISO_8859_1));
            out.flush();

            byte[] challenge = new byte[CHALLENGE.length()];
            in.readFully(challenge);
            dec.xorBytes(challenge, challenge.length);
            if (!CHALLENGE.equals(new String(challenge, ISO_8859_1)))
                throw new IOException("bad timestamp challenge");
            byte[] answer = CHALLENGE.trim().getBytes(ISO_8859_1);
            enc.xorBytes(answer, answer.length);
            synchronized (this)
            {
                out.write(answer);
                out.flush();
                decoder = dec;
                encoder = enc;
                timestamped = true;
            }
        }

        private static Block seed(int start, Block client, Block server)
        {
            Block sk = KeyStream.encrypt(client, new Block(start));
            sk = KeyStream.encrypt(server, sk);
            return KeyStream.encrypt(KEY, sk);
        }

        /** Reads one line (decrypted, "\r" and the timestamp prefix removed); null at end. */
        private String readLine() throws IOException
        {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            while (true)
            {
                int b = in.read();
                if (b < 0)
                    return null;
                if (decoder != null)
                    b = decoder.decryptByte(b);
                if (b == '\n')
                    break;
                if (b != '\r')
                    line.write(b);
            }
            String s = line.toString(ISO_8859_1);
            int sp = s.indexOf(' ');
            if (timestamped && sp > 0 && s.substring(0, sp).chars().allMatch(Character::isDigit))
                s = s.substring(sp + 1);
            return s;
        }

        /** Like readLine, but skips the client's protocol replies (timeup 153, pong 154, board ack 155). */
        private String nextLine() throws IOException
        {
            while (true)
            {
                String s = readLine();
                if (s == null || s.isEmpty() || s.charAt(0) < 153 || s.charAt(0) > 155)
                    return s;
            }
        }

        private void setLevel2(String line)
        {
            String bits = line.substring(line.indexOf('=') + 1).trim();
            synchronized (this)
            {
                level2.clear();
                for (int i = 0; i < bits.length(); i++)
                    level2.set(i, bits.charAt(i) == '1');
            }
        }

        private boolean login(String line) throws IOException
        {
            while (true)
            {
                if (line == null && (line = nextLine()) == null)
                    return false;
                line = line.trim();
                if (line.startsWith("level2settings="))
                    setLevel2(line); // and keep waiting for the login name
                else if (line.isEmpty())
                    send("login: ");
                else if (line.equalsIgnoreCase("guest"))
                {
                    String g;
                    do
                        g = "guest" + (1000 + server.random.nextInt(9000));
                    while (server.findClient(g) != null);
                    name = g;
                    guest = true;
                    break;
                }
                else
                {
                    send("password: ");
                    String pass = nextLine();
                    if (pass == null)
                        return false;
                    String[] account = server.accounts.get(line.toLowerCase());
                    if (account != null && account[1].equals(pass.trim()))
                    {
                        name = account[0];
                        break;
                    }
                    datagram(69);
                    send("**** Login failed: invalid name or password. ****\n\nlogin: ");
                }
                line = null;
            }
            datagram(0, name, "");
            send("\n**** Welcome to the stub chess server, " + name + "! ****\n\n");
            prompt();
            // Scripted tells from "Ann" and "Ben" follow every login after 400 ms, although no
            // connected client has those names; on the real server, tells come only from other
            // users.
            server.later(400, () -> {
                tellFrom("Ann", "Hello " + name + ", welcome!");
                tellFrom("Ben", "Fancy a game later?");
            });
            return true;
        }

        private void commandLoop() throws IOException
        {
            String line;
            while ((line = nextLine()) != null)
            {
                line = line.trim();
                if (line.startsWith("/"))
                    line = line.substring(1); // "/tell ..." and lines the channel tabs send as commands
                if (line.startsWith("level2settings="))
                    setLevel2(line);
                if (line.isEmpty() || line.startsWith("level2settings="))
                {
                    prompt();
                    continue;
                }
                int sp = line.indexOf(' ');
                String command = sp < 0 ? line : line.substring(0, sp);
                String args = sp < 0 ? "" : line.substring(sp + 1).trim();
                if (command.equalsIgnoreCase("quit"))
                {
                    send("Thank you for using the stub chess server.\n");
                    return;
                }
                if (!server.dispatch(this, command, args))
                    send(command + ": Command not found.\n");
                prompt();
            }
        }
    }
}
