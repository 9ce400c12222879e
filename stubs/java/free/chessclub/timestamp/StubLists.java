// A plain stand-in for the chess server's lists (seeks, events, notify lists, game lists), part of the
// stand-in server StubChessServer; it is not the real server.
package free.chessclub.timestamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import free.chessclub.timestamp.StubChessServer.Client;

/**
 * Keeps the server's seeks (its own players' and those of the users' "seek" commands; "play <index>"
 * starts a game and removes the seek, datagram 51), an events list (103/104: watch, relay and video
 * entries), each user's notify list ("+notify <name>") with regulars who come, play and go (64/67/65),
 * and stored games listed by "history <name>" and "liblist <name>" (72/73) that "examine" opens.
 * A tick every 500 ms greets new logins with the seeks and events and moves the regulars on.
 */
public class StubLists implements StubChessServer.Commands
{
    static class Seek
    {
        int index, rating, wild, time, inc, color = -1;
        String name, titles = "";
        boolean rated, computer;
        Client owner; // null for the server's own players
    }

    static class Game
    {
        String white, black, result, date, moves, library;
        int whiteRating, blackRating, time, inc;
    }

    /** A regular of the server: online for part of an 8-step cycle, playing for part of that. */
    static class Regular
    {
        String name;
        int rating, offset, game;
        boolean online, playing;
        Seek seek;
        Regular(String name, int rating, int offset) { this.name = name; this.rating = rating; this.offset = offset; }
    }

    final StubChessServer server;
    final Map<Integer, Seek> seeks = new LinkedHashMap<>();
    final Map<Integer, String[]> events = new LinkedHashMap<>(); // index -> description join watch info
    final Map<Client, Set<String>> notify = new HashMap<>();
    final Set<Client> greeted = new HashSet<>();
    final List<Regular> regulars = List.of(new Regular("Ann", 1650, 0), new Regular("Ben", 1480, 4));
    final List<Game> games = new ArrayList<>();
    int nextSeek = 11, nextEvent = 1, nextGame = 300, ticks;

    public StubLists(StubChessServer server)
    {
        this.server = server;
        addSeek(computerSeek("Rook", 2100, 1, 0));
        addSeek(computerSeek("Pawnbot", 1200, 5, 2));
        addSeek(computerSeek("Rook", 2150, 30, 0));
        game("bob", 1520, "alice", 1610, "0-1", "2026-11-02", "f2f3 e7e5 g2g4 d8h4", null);
        game("alice", 1600, "bob", 1515, "1-0", "2026-11-05", "e2e4 e7e5 f1c4 b8c6 d1h5 g8f6 h5f7", null);
        game("bob", 1530, "Ann", 1650, "1/2-1/2", "2026-11-09", "d2d4 d7d5 c2c4 e7e6 b1c3 g8f6", null);
        game("Legall", 0, "Saint Brie", 0, "1-0", "1750-01-01", "e2e4 e7e5 f1c4 d7d6 g1f3 c8g4 b1c3 g7g6 f3e5 g4d1 c4f7 e8e7 c3d5", "bob");
        game("Morphy", 0, "Allies", 0, "1-0", "1858-11-02", "e2e4 e7e5 g1f3 d7d6 d2d4 c8g4 d4e5 g4f3 d1f3 d6e5 f1c4 g8f6", "bob");
        event("LIVE Stub Open round 3: board 1", "", "observe 101");
        event("Stub Open round 2 annotated", "examine bob %1", "");
        event("ICC TV video: the Opera game", "http://localhost/video/opera", "");
        server.later(500, this::tick);
    }

    Seek computerSeek(String name, int rating, int time, int inc)
    {
        Seek s = new Seek();
        s.name = name;
        s.titles = "C";
        s.computer = true;
        s.rating = rating;
        s.time = time;
        s.inc = inc;
        s.rated = true;
        return s;
    }

    void game(String white, int wr, String black, int br, String result, String date, String moves, String library)
    {
        Game g = new Game();
        g.white = white;
        g.whiteRating = wr;
        g.black = black;
        g.blackRating = br;
        g.result = result;
        g.date = date;
        g.moves = moves;
        g.library = library;
        g.time = 5;
        games.add(g);
    }

    public synchronized boolean handle(Client c, String command, String args)
    {
        String[] a = args.isEmpty() ? new String[0] : args.split("\\s+");
        switch (command.toLowerCase())
        {
            case "seek":
                return seek(c, a);
            case "unseek":
                for (Seek s : new ArrayList<>(seeks.values()))
                    if (s.owner == c)
                        removeSeek(s.index);
                return true;
            case "play":
                return play(c, args);
            case "+notify":
                if (a.length == 0)
                    return false;
                notifyOf(c).add(a[0].toLowerCase());
                c.send(a[0] + " added to your notify list.\n");
                String state = online(a[0]);
                if (state != null)
                    c.datagram(64, a[0], state);
                return true;
            case "history":
            case "liblist":
                gameList(c, command.toLowerCase(), a.length > 0 ? a[0] : c.name);
                return true;
            case "examine":
                return examine(c, a);
            default:
                return false;
        }
    }

    /** seek <time> <inc> [r|u] [w|b] */
    boolean seek(Client c, String[] a)
    {
        Seek s = new Seek();
        try
        {
            s.time = Integer.parseInt(a[0]);
            s.inc = Integer.parseInt(a[1]);
        }
        catch (RuntimeException e)
        {
            c.send("Usage: seek <time> <increment> [r|u] [w|b]\n");
            return true;
        }
        for (int i = 2; i < a.length; i++)
        {
            s.rated = a[i].startsWith("r") || (s.rated && !a[i].startsWith("u"));
            s.color = a[i].startsWith("w") ? 1 : a[i].startsWith("b") ? 0 : s.color;
        }
        s.owner = c;
        s.name = c.name;
        // Every registered user's seek carries a fixed 1500 rating, and a guest's carries 0, in
        // this stub; the real server shows the seeker's own rating.
        s.rating = c.guest ? 0 : 1500;
        addSeek(s);
        c.send("Your seek has been posted with index " + s.index + ".\n");
        return true;
    }

    boolean play(Client c, String args)
    {
        Seek s;
        try
        {
            s = seeks.get(Integer.parseInt(args.trim()));
        }
        catch (NumberFormatException e)
        {
            return false; // "play <name>" is not a seek
        }
        if (s == null)
            c.send("That seek is not available.\n");
        else if (s.owner == c)
            c.send("You cannot play your own seek.\n");
        else
        {
            removeSeek(s.index);
            boolean seekerWhite = s.color == 1 || (s.color == -1 && server.random.nextBoolean());
            // The game is started with the accepting client alone, and the seeker only gets a
            // message that the stub plays the seek for them; on the real server both users sit at
            // the same board.
            StubGames.startPlayedGame(c, s.name, !seekerWhite, s.time, s.inc);
            if (s.owner != null)
                s.owner.send(c.name + " accepts your seek " + s.index + "; the stand-in plays it for you.\n");
            if (s.computer)
                server.later(5000, () -> addSeek(computerSeek(s.name, s.rating, s.time, s.inc)));
        }
        return true;
    }

    static String ratingType(int time, int inc)
    {
        int minutes = time + inc * 2 / 3;
        return minutes < 3 ? "Bullet" : minutes < 15 ? "Blitz" : "Standard";
    }

    synchronized void addSeek(Seek s)
    {
        s.index = nextSeek++;
        seeks.put(s.index, s);
        for (Client c : greeted)
            sendSeek(c, s);
    }

    void sendSeek(Client c, Seek s)
    {
        c.datagram(50, "" + s.index, s.name, s.titles, "" + s.rating, "0", "" + s.wild, ratingType(s.time, s.inc),
                "" + s.time, "" + s.inc, s.rated ? "1" : "0", "" + s.color, "0", "9999", s.owner == null ? "1" : "0", "0", "");
    }

    void removeSeek(int index)
    {
        if (seeks.remove(index) != null)
            for (Client c : greeted)
                c.datagram(51, "" + index, "0");
    }

    void event(String description, String join, String watch)
    {
        int index = nextEvent++;
        events.put(index, new String[] {description, join, watch, ""});
        for (Client c : greeted)
            sendEvent(c, index);
    }

    void sendEvent(Client c, int index)
    {
        String[] e = events.get(index);
        c.datagram(103, "" + index, "0", e[0], e[1], e[2], e[3], "");
    }

    void removeEvent(String watch)
    {
        for (Map.Entry<Integer, String[]> e : new ArrayList<>(events.entrySet()))
            if (e.getValue()[2].equals(watch))
            {
                events.remove(e.getKey());
                for (Client c : greeted)
                    c.datagram(104, "" + e.getKey());
            }
    }

    Set<String> notifyOf(Client c)
    {
        return notify.computeIfAbsent(c, k -> new HashSet<>());
    }

    /** The notify state ("P" playing, "" idle) of an online name, or null when it is not online. */
    String online(String name)
    {
        for (Regular r : regulars)
            if (r.name.equalsIgnoreCase(name))
                return r.online ? (r.playing ? "P" : "") : null;
        return greeted.contains(server.findClient(name)) ? "" : null;
    }

    /** Sends datagram dg about name to every client whose notify list holds it. */
    void tellNotifiers(int dg, String name, String... rest)
    {
        String[] fields = new String[rest.length + 1];
        fields[0] = name;
        System.arraycopy(rest, 0, fields, 1, rest.length);
        for (Client c : greeted)
            if (notifyOf(c).contains(name.toLowerCase()))
                c.datagram(dg, fields);
    }

    synchronized void tick()
    {
        for (Client c : new ArrayList<>(greeted))
            if (!server.clients.contains(c))
            {
                greeted.remove(c);
                notify.remove(c);
                for (Seek s : new ArrayList<>(seeks.values()))
                    if (s.owner == c)
                        removeSeek(s.index);
                tellNotifiers(65, c.name);
            }
        for (Client c : server.clients)
            if (c.name != null && greeted.add(c))
            {
                for (Seek s : seeks.values())
                    sendSeek(c, s);
                for (Integer index : events.keySet())
                    sendEvent(c, index);
                tellNotifiers(64, c.name, "");
            }
        ticks++;
        for (Regular r : regulars)
        {
            int step = (ticks + r.offset) % 8;
            if (step == 0)
            {
                r.online = true;
                tellNotifiers(64, r.name, "");
                r.seek = new Seek();
                r.seek.name = r.name;
                r.seek.rating = r.rating;
                r.seek.time = 3 + r.offset;
                r.seek.rated = true;
                addSeek(r.seek);
            }
            else if (step == 3 && r.online)
            {
                r.playing = true;
                r.game = nextGame++;
                removeSeek(r.seek.index);
                tellNotifiers(67, r.name, "P", "" + r.game);
                event("Blitz: " + r.name + " plays", "", "observe " + r.name);
            }
            else if (step == 6 && r.online)
            {
                r.online = r.playing = false;
                removeEvent("observe " + r.name);
                tellNotifiers(65, r.name);
            }
        }
        server.later(500, this::tick);
    }

    /** history / liblist: datagram 72, then a 73 row per game of that name. */
    void gameList(Client c, String command, String name)
    {
        c.datagram(72, command, name);
        List<Game> list = list(command, name);
        for (int i = 0; i < list.size(); i++)
        {
            Game g = list.get(i);
            c.datagram(73, "" + (i + 1), "" + (i + 1), "", g.date, "12:00", g.white, "" + g.whiteRating, g.black,
                    "" + g.blackRating, "1", ratingType(g.time, g.inc), "0", "" + g.time, "" + g.inc, g.result);
        }
        if (list.isEmpty())
            c.send("There are no games in " + name + "'s " + (command.equals("history") ? "history" : "library") + ".\n");
    }

    List<Game> list(String command, String name)
    {
        List<Game> list = new ArrayList<>();
        for (Game g : games)
            if (command.equals("history") ? g.library == null && (g.white.equalsIgnoreCase(name) || g.black.equalsIgnoreCase(name))
                    : name.equalsIgnoreCase(g.library))
                list.add(g);
        return list;
    }

    /** examine <name> <n> (history) or examine <name> %<n> (library); other forms are left to the board. */
    boolean examine(Client c, String[] a)
    {
        if (a.length != 2)
            return false;
        boolean library = a[1].startsWith("%");
        List<Game> list = list(library ? "liblist" : "history", a[0]);
        int n;
        try
        {
            n = Integer.parseInt(library ? a[1].substring(1) : a[1]);
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        if (n < 1 || n > list.size())
            c.send("There is no game " + a[1] + " for " + a[0] + ".\n");
        else
        {
            Game g = list.get(n - 1);
            StubGames.startExaminedGame(c, g.white, g.black, List.of(g.moves.split(" ")));
        }
        return true;
    }
}
