// A plain stand-in for the chess server's channels, part of the stand-in server StubChessServer: not the real server.
package free.chessclub.timestamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Channels for the stand-in server: "+channel n" joins channel n, "tell n text" goes to every member
 * (datagram 28 channel name titles text type, or a text line for a client with 28 off), "last n" sends the
 * channel's last lines the same way. Two stand-in members, present in every channel, talked there before
 * anyone came, greet whoever joins, now and then answer a tell, and talk from time to time.
 */
public class StubChannels implements StubChessServer.Commands
{
    static final String[] BOTS = {"Cleo", "Dan"};
    static final int LAST = 10;

    final StubChessServer server;
    final Map<Integer, CopyOnWriteArrayList<StubChessServer.Client>> members = new ConcurrentHashMap<>();
    /** channel -> lines said there, each {name, titles, text} */
    final Map<Integer, List<String[]>> history = new ConcurrentHashMap<>();

    public StubChannels(StubChessServer server)
    {
        this.server = server;
        server.later(4000, this::chat);
    }

    public boolean handle(StubChessServer.Client c, String command, String args)
    {
        String[] p = args.split(" ", 2);
        int n;
        try { n = Integer.parseInt(p[0]); } catch (NumberFormatException e) { return false; }
        if (command.equalsIgnoreCase("+channel"))
        {
            members(n).addIfAbsent(c);
            c.send("[" + n + "] added to your channel list.\n");
            String bot = bot();
            server.later(300, () -> say(n, bot, "Welcome to channel " + n + ", " + c.name + "!"));
        }
        else if (command.equalsIgnoreCase("last"))
        {
            List<String[]> h = history(n);
            synchronized (h)
            {
                for (String[] line : h.subList(Math.max(0, h.size() - LAST), h.size()))
                    to(c, n, line);
            }
        }
        else if (command.equalsIgnoreCase("tell"))
        {
            if (!members(n).contains(c))
            {
                c.send("You are not in channel " + n + ".\n");
                return true;
            }
            String text = p.length > 1 ? p[1] : "";
            say(n, c.name, text);
            if (server.random.nextBoolean())
            {
                String bot = bot();
                server.later(600, () -> say(n, bot, c.name + ", \"" + text + "\"? I'd say so too."));
            }
        }
        else
            return false;
        return true;
    }

    CopyOnWriteArrayList<StubChessServer.Client> members(int n)
    {
        return members.computeIfAbsent(n, k -> new CopyOnWriteArrayList<>());
    }

    /** A new channel's history holds what the two stand-in members said before anyone joined. */
    List<String[]> history(int n)
    {
        return history.computeIfAbsent(n, k -> {
            List<String[]> h = Collections.synchronizedList(new ArrayList<>());
            h.add(new String[] {BOTS[0], "", "Morning, " + BOTS[1] + "."});
            h.add(new String[] {BOTS[1], "", "Hi " + BOTS[0] + ", channel " + k + " is quiet today."});
            return h;
        });
    }

    String bot() { return BOTS[server.random.nextInt(BOTS.length)]; }

    /** A line said on channel n: kept in its history and sent to every member still connected. */
    void say(int n, String name, String text)
    {
        String[] line = {name, "", text};
        history(n).add(line);
        for (StubChessServer.Client m : members(n))
            if (server.clients.contains(m))
                to(m, n, line);
    }

    void to(StubChessServer.Client c, int n, String[] line)
    {
        if (c.isOn(28))
            c.datagram(28, String.valueOf(n), line[0], line[1], line[2], "1");
        else
            c.send(line[0] + (line[1].isEmpty() ? "" : "(" + line[1] + ")") + "(" + n + "): " + line[2] + "\n");
    }

    /** From time to time a stand-in member talks on each channel someone is in. */
    void chat()
    {
        for (Map.Entry<Integer, CopyOnWriteArrayList<StubChessServer.Client>> e : members.entrySet())
        {
            List<String> names = new ArrayList<>();
            for (StubChessServer.Client m : e.getValue())
                if (server.clients.contains(m))
                    names.add(m.name);
            if (!names.isEmpty())
                say(e.getKey(), bot(), names.size() + " of you here; anyone for a game, "
                        + names.get(server.random.nextInt(names.size())) + "?");
        }
        server.later(4000 + server.random.nextInt(4000), this::chat);
    }
}
