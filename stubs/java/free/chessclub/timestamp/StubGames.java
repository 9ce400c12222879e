// A plain stand-in for the chess server's games (observe, match, examine), used by the tests and the start; it is not the real server.
package free.chessclub.timestamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The games of StubChessServer, run from what the clients send: `observe <n>` / `observe <name>` (a game
 * between two of its own players, moving every few hundred ms), `match <name>` (the client plays White, the
 * stand-in answers each legal move with a random legal move of its own), `examine` (a scratch game) with
 * `forward`/`backward`, and `primary`, `flip`, `kibitz`, `resign`. Moves are checked by its own small move
 * generator and sent in Smith notation (datagram 24); clocks (56) come from its own time keeping.
 */
public class StubGames implements StubChessServer.Commands
{
    static final int OBSERVED = 0, PLAYED = 1, EXAMINED = 2;
    static final String[] PLAYERS = {"Ann", "Ben", "Carl", "Dora", "Erik", "Fay"};
    static final String[] COUNTRIES = {"USA", "GBR", "DEU", "FRA", "IND", "BRA"};
    static final int LIVE_PLIES = 8, MOVE_MS = 300;

    final StubChessServer server;
    public final Map<Integer, Game> games = new ConcurrentHashMap<>();
    final Map<StubChessServer.Client, Game> primary = new ConcurrentHashMap<>();
    int nextNumber = 100;

    public StubGames(StubChessServer server) { this.server = server; }

    /** The games of this server. */
    public static StubGames of(StubChessServer server)
    {
        for (StubChessServer.Commands h : server.handlers)
            if (h instanceof StubGames)
                return (StubGames) h;
        return null;
    }

    /** Starts a game the client plays against the stand-in's player opponent (for seeks and matches). */
    public static Game startPlayedGame(StubChessServer.Client c, String opponent, boolean clientWhite, int minutes, int increment)
    {
        return of(c.server).played(c, opponent, clientWhite, minutes, increment);
    }

    /** Starts examining a game from its moves ("e2e4" ...), as a game list's examine does. */
    public static Game startExaminedGame(StubChessServer.Client c, String white, String black, List<String> moves)
    {
        StubGames g = of(c.server);
        Game game = g.new Game(g.number(), EXAMINED, white, black, 0, 0);
        for (String m : moves)
            game.play(game.parse(m), false);
        g.follow(c, game, 15);
        return game;
    }

    synchronized int number() { return nextNumber++; }

    public boolean handle(StubChessServer.Client c, String command, String args)
    {
        String cmd = command.toLowerCase();
        Game g = primary.get(c);
        if (cmd.matches("[a-h][1-8][a-h][1-8].*") && g != null)
            g.clientMove(c, command);
        else if (cmd.equals("observe") && !args.isEmpty())
            observe(c, args);
        else if (cmd.equals("match") && !args.isEmpty())
            played(c, args.split(" ")[0], true, 5, 0);
        else if (cmd.equals("examine") && args.isEmpty())
        {
            c.send("Starting a game in examine (scratch) mode.\n");
            follow(c, new Game(number(), EXAMINED, c.name, c.name, 0, 0), 15);
        }
        else if (cmd.equals("primary") && games.containsKey(number(args)))
            primary.put(c, games.get(number(args)));
        else if (g == null && cmd.matches("forward|backward|flip|kibitz|resign"))
            c.send("You are not playing, examining or observing a game.\n");
        else if (cmd.equals("forward") || cmd.equals("backward"))
            g.step(c, cmd.equals("forward") ? number(args.isEmpty() ? "1" : args) : -number(args.isEmpty() ? "1" : args));
        else if (cmd.equals("flip"))
            c.datagram(39, "" + g.number, (g.flipped = !g.flipped) ? "1" : "0");
        else if (cmd.equals("kibitz"))
            g.send(26, "" + g.number, c.name, "", "1", args);
        else if (cmd.equals("resign") && g.type == PLAYED && !g.over)
            g.end(c.name + " resigns", c.name.equals(g.white) ? "0-1" : "1-0");
        else
            return false;
        return true;
    }

    static int number(String s)
    {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    void observe(StubChessServer.Client c, String args)
    {
        Game g = null;
        int n = number(args);
        for (Game x : games.values())
            if (!x.over && (x.number == n || x.white.equalsIgnoreCase(args) || x.black.equalsIgnoreCase(args)))
                g = x;
        if (g == null)
        {
            int k = server.random.nextInt(PLAYERS.length);
            // When no running game matches the name, a new game is invented with that name as
            // White, where a real server would have no game for a player who is not playing.
            String white = n < 0 ? args : PLAYERS[k], black = PLAYERS[(k + 1 + server.random.nextInt(PLAYERS.length - 1)) % PLAYERS.length];
            g = new Game(n < 0 ? number() : n, OBSERVED, white, black, 5, 0);
            for (int i = 0, plies = 4 + server.random.nextInt(4); i < plies && !g.pos.legal().isEmpty(); i++)
                g.play(g.randomMove(), false);
            g.since = System.currentTimeMillis();
            server.later(MOVE_MS, g::botMove);
            server.later(1000, g::tick);
        }
        c.send("You are now observing game " + g.number + ".\n");
        follow(c, g, 18);
    }

    Game played(StubChessServer.Client c, String opponent, boolean clientWhite, int minutes, int increment)
    {
        Game g = new Game(number(), PLAYED, clientWhite ? c.name : opponent, clientWhite ? opponent : c.name, minutes, increment);
        c.send("{Game " + g.number + " (" + g.white + " vs. " + g.black + ") Creating unrated blitz match.}\n");
        follow(c, g, 15);
        server.later(1000, g::tick);
        if (!clientWhite)
            server.later(MOVE_MS, g::botMove);
        return g;
    }

    /** The client starts following g: the start datagram, the moves so far, countries and clocks. */
    void follow(StubChessServer.Client c, Game g, int dg)
    {
        games.put(g.number, g);
        g.watchers.add(c);
        primary.put(c, g);
        synchronized (g)
        {
            // Rating fields are always 1500 and 1400 and the category is always "Blitz", whatever
            // the game; the real server sends the players' actual values.
            c.datagram(dg, "" + g.number, g.white, g.black, "0", "Blitz", "0", "" + g.minutes, "" + g.increment, "" + g.minutes,
                "" + g.increment, g.type == PLAYED ? "1" : "0", "", "1500", "1400", "" + g.number, "", "");
            List<String> fields = new ArrayList<>(List.of("" + g.number, "*"));
            fields.addAll(g.moves.subList(0, g.at));
            c.datagram(25, fields.toArray(new String[0]));
            for (String p : new String[] {g.white, g.black})
                c.datagram(152, p, "" + g.number, COUNTRIES[Math.abs(p.hashCode()) % COUNTRIES.length]);
            g.clocks(c);
        }
    }

    /** One game: its line of moves (at of them on the board), clocks and followers. */
    public class Game
    {
        final int number, type, minutes, increment;
        public final String white, black;
        final List<int[]> line = new ArrayList<>();
        final List<String> moves = new ArrayList<>();
        final CopyOnWriteArraySet<StubChessServer.Client> watchers = new CopyOnWriteArraySet<>();
        Pos pos = new Pos();
        int at, livePlies;
        long whiteMs, blackMs, since = System.currentTimeMillis();
        boolean over, flipped;

        Game(int number, int type, String white, String black, int minutes, int increment)
        {
            this.number = number;
            this.type = type;
            this.white = white;
            this.black = black;
            this.minutes = minutes;
            this.increment = increment;
            whiteMs = blackMs = minutes * 60000L;
        }

        /** The board as datagram 25 gives a position: a8 b8 .. h1, '-' for an empty square. */
        public synchronized String position()
        {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 64; i++)
                sb.append(pos.b[(7 - i / 8) * 8 + i % 8]);
            return sb.toString().replace('.', '-');
        }

        void send(int dg, String... fields)
        {
            for (StubChessServer.Client c : watchers)
                c.datagram(dg, fields);
        }

        long left(boolean whiteClock)
        {
            long ms = whiteClock ? whiteMs : blackMs;
            return type != EXAMINED && !over && pos.white == whiteClock ? ms - (System.currentTimeMillis() - since) : ms;
        }

        void clocks(StubChessServer.Client c)
        {
            if (type == EXAMINED)
                return;
            c.datagram(56, "" + number, "W", "" + left(true), pos.white && !over ? "1" : "0");
            c.datagram(56, "" + number, "B", "" + left(false), !pos.white && !over ? "1" : "0");
        }

        /** Every second while the game runs: the clock of the side to move. */
        void tick()
        {
            watchers.removeIf(c -> !server.clients.contains(c));
            if (over || watchers.isEmpty())
                return;
            for (StubChessServer.Client c : watchers)
                clocks(c);
            server.later(1000, this::tick);
        }

        /** The legal move the text names (from, to, then an optional promotion letter), or null. */
        int[] parse(String text)
        {
            String t = text.toLowerCase().replace("=", "");
            int from = (t.charAt(1) - '1') * 8 + t.charAt(0) - 'a', to = (t.charAt(3) - '1') * 8 + t.charAt(2) - 'a';
            char promote = t.length() > 4 ? Character.toUpperCase(t.charAt(4)) : 'Q';
            for (int[] m : pos.legal())
                if (m[0] == from && m[1] == to && (m[2] == 0 || m[2] == promote))
                    return m;
            return null;
        }

        /** Makes a legal move, cutting off the moves after it, and sends it as datagram 24 when asked. */
        synchronized void play(int[] m, boolean send)
        {
            String smith = pos.smith(m);
            while (line.size() > at)
            {
                line.remove(line.size() - 1);
                moves.remove(moves.size() - 1);
            }
            long now = System.currentTimeMillis();
            if (pos.white)
                whiteMs -= now - since - increment * 1000L;
            else
                blackMs -= now - since - increment * 1000L;
            since = now;
            line.add(m);
            moves.add(smith);
            at++;
            pos = pos.make(m);
            if (!send)
                return;
            send(24, "" + number, smith);
            for (StubChessServer.Client c : watchers)
                clocks(c);
            // A game here ends only by checkmate, stalemate or resignation; no draw by repetition,
            // fifty moves or insufficient material, and no loss on time, although the clocks keep
            // running down.
            if (type != EXAMINED && pos.legal().isEmpty())
                end(pos.attacked(pos.king(), !pos.white) ? (pos.white ? white : black) + " checkmated" : "Game drawn by stalemate",
                    pos.attacked(pos.king(), !pos.white) ? (pos.white ? "0-1" : "1-0") : "1/2-1/2");
        }

        synchronized void clientMove(StubChessServer.Client c, String text)
        {
            int[] m = parse(text);
            boolean turn = type == EXAMINED || (type == PLAYED && c.name.equals(pos.white ? white : black));
            if (over || !turn || m == null)
            {
                c.datagram(42, "" + number, text, over || !turn ? "not your move" : "illegal move");
                return;
            }
            play(m, true);
            if (type == PLAYED && !over)
                server.later(MOVE_MS, this::botMove);
        }

        int[] randomMove()
        {
            List<int[]> legal = pos.legal();
            return legal.get(server.random.nextInt(legal.size()));
        }

        /** The stand-in's own move; an observed game goes on by itself and ends after LIVE_PLIES. */
        synchronized void botMove()
        {
            if (over || watchers.isEmpty())
                return;
            play(randomMove(), true);
            if (type != OBSERVED || over)
                return;
            // A fixed kibitz from "Gus" about the last move is sent at the second live ply of
            // every observed game.
            if (++livePlies == 2)
                send(26, "" + number, "Gus", "", "1", "I like " + moves.get(at - 1));
            if (livePlies == LIVE_PLIES)
                end(white + " resigns", "0-1");
            else
                server.later(MOVE_MS, this::botMove);
        }

        /** Examine: forward (n > 0) replays the moves of the line, backward takes them off (datagram 23). */
        synchronized void step(StubChessServer.Client c, int n)
        {
            if (type != EXAMINED)
            {
                c.send("You are not examining a game.\n");
                return;
            }
            for (; n > 0 && at < line.size(); n--)
            {
                int[] m = line.get(at);
                send(24, "" + number, moves.get(at));
                pos = pos.make(m);
                at++;
            }
            if (n < 0 && at > 0)
            {
                int back = Math.min(-n, at);
                at -= back;
                pos = new Pos();
                for (int i = 0; i < at; i++)
                    pos = pos.make(line.get(i));
                send(23, "" + number, "" + back);
            }
        }

        synchronized void end(String description, String score)
        {
            over = true;
            for (StubChessServer.Client c : watchers)
            {
                c.send("{Game " + number + " (" + white + " vs. " + black + ") " + description + "} " + score + "\n");
                clocks(c);
            }
            // The result code is always "Res" and the opening code always "A00", even after
            // checkmate or stalemate, where a real result would name how the game ended and which
            // opening was played.
            send(16, "" + number, "0", "Res", score, description, "A00");
            send(17, "" + number);
            for (StubChessServer.Client c : watchers)
                primary.remove(c, this);
        }
    }

    /** A position: board a1=0 .. h8=63 ('.' empty, PNBRQK White, pnbrqk Black), side, castling rights, en passant square. */
    static class Pos
    {
        static final int[][] KNIGHT = {{1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2}};
        static final int[][] LINES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        /**
         * Only the board, side to move, castling rights and en passant square are kept; there is
         * no move counter and no position history.
         */
        char[] b = "RNBQKBNRPPPPPPPP................................pppppppprnbqkbnr".toCharArray();
        boolean white = true;
        String castle = "KQkq";
        int ep = -1;

        boolean mine(int s) { return b[s] != '.' && Character.isUpperCase(b[s]) == white; }

        int king()
        {
            return new String(b).indexOf(white ? 'K' : 'k');
        }

        static int to(int s, int df, int dr)
        {
            int f = s % 8 + df, r = s / 8 + dr;
            return f < 0 || f > 7 || r < 0 || r > 7 ? -1 : r * 8 + f;
        }

        /** Whether a piece of the side byWhite attacks s: walk out from s along each line and knight jump. */
        boolean attacked(int s, boolean byWhite)
        {
            for (int[] d : KNIGHT)
            {
                int t = to(s, d[0], d[1]);
                if (t >= 0 && b[t] == (byWhite ? 'N' : 'n'))
                    return true;
            }
            for (int i = 0; i < LINES.length; i++)
            {
                int[] d = LINES[i];
                for (int t = to(s, d[0], d[1]), dist = 1; t >= 0; t = to(t, d[0], d[1]), dist++)
                {
                    if (b[t] == '.')
                        continue;
                    char p = b[t];
                    if (Character.isUpperCase(p) == byWhite)
                    {
                        p = Character.toUpperCase(p);
                        if (p == 'Q' || p == (i < 4 ? 'R' : 'B') || (dist == 1 && p == 'K')
                            || (dist == 1 && p == 'P' && i >= 4 && d[1] == (byWhite ? -1 : 1)))
                            return true;
                    }
                    break;
                }
            }
            return false;
        }

        /** The legal moves {from, to, promotion letter or 0}. */
        List<int[]> legal()
        {
            List<int[]> pseudo = new ArrayList<>(), out = new ArrayList<>();
            int up = white ? 1 : -1;
            for (int s = 0; s < 64; s++)
            {
                if (!mine(s))
                    continue;
                char p = Character.toUpperCase(b[s]);
                if (p == 'P')
                {
                    int t = to(s, 0, up);
                    if (t >= 0 && b[t] == '.')
                    {
                        pawn(pseudo, s, t);
                        int t2 = to(t, 0, up);
                        if ((s / 8 == 1 || s / 8 == 6) && (s / 8 == 1) == white && b[t2] == '.')
                            pseudo.add(new int[] {s, t2, 0});
                    }
                    for (int df = -1; df <= 1; df += 2)
                    {
                        t = to(s, df, up);
                        if (t >= 0 && ((b[t] != '.' && !mine(t)) || t == ep))
                            pawn(pseudo, s, t);
                    }
                    continue;
                }
                int[][] dirs = p == 'N' ? KNIGHT : p == 'R' ? java.util.Arrays.copyOf(LINES, 4)
                    : p == 'B' ? java.util.Arrays.copyOfRange(LINES, 4, 8) : LINES;
                boolean slides = p == 'B' || p == 'R' || p == 'Q';
                for (int[] d : dirs)
                    for (int t = to(s, d[0], d[1]); t >= 0 && !mine(t); t = slides ? to(t, d[0], d[1]) : -1)
                    {
                        pseudo.add(new int[] {s, t, 0});
                        if (b[t] != '.')
                            break;
                    }
                int home = white ? 4 : 60;
                if (p == 'K' && s == home && !attacked(s, !white))
                {
                    if (castle.indexOf(white ? 'K' : 'k') >= 0 && b[s + 1] == '.' && b[s + 2] == '.' && !attacked(s + 1, !white))
                        pseudo.add(new int[] {s, s + 2, 0});
                    if (castle.indexOf(white ? 'Q' : 'q') >= 0 && b[s - 1] == '.' && b[s - 2] == '.' && b[s - 3] == '.' && !attacked(s - 1, !white))
                        pseudo.add(new int[] {s, s - 2, 0});
                }
            }
            for (int[] m : pseudo)
            {
                Pos n = make(m);
                n.white = white;
                if (!n.attacked(n.king(), !white))
                    out.add(m);
            }
            return out;
        }

        static void pawn(List<int[]> moves, int s, int t)
        {
            if (t / 8 == 0 || t / 8 == 7)
                for (char c : "QRBN".toCharArray())
                    moves.add(new int[] {s, t, c});
            else
                moves.add(new int[] {s, t, 0});
        }

        Pos make(int[] m)
        {
            Pos n = new Pos();
            n.b = b.clone();
            n.white = !white;
            char p = Character.toUpperCase(b[m[0]]);
            if (p == 'P' && m[1] == ep)
                n.b[m[1] - (white ? 8 : -8)] = '.';
            n.b[m[1]] = m[2] == 0 ? b[m[0]] : white ? (char) m[2] : Character.toLowerCase((char) m[2]);
            n.b[m[0]] = '.';
            if (p == 'K' && Math.abs(m[1] - m[0]) == 2)
            {
                int rook = m[1] > m[0] ? m[0] + 3 : m[0] - 4, rookTo = (m[0] + m[1]) / 2;
                n.b[rookTo] = n.b[rook];
                n.b[rook] = '.';
            }
            n.ep = p == 'P' && Math.abs(m[1] - m[0]) == 16 ? (m[0] + m[1]) / 2 : -1;
            n.castle = castle;
            int[] squares = {4, 4, 7, 0, 60, 60, 63, 56};
            for (int i = 0; i < squares.length; i++)
                if (m[0] == squares[i] || m[1] == squares[i])
                    n.castle = n.castle.replace("" + "KQKQkqkq".charAt(i), "");
            return n;
        }

        /** Smith notation: from, to, then the piece taken (E en passant, c/C castling), then a promotion. */
        String smith(int[] m)
        {
            String s = square(m[0]) + square(m[1]);
            char p = Character.toUpperCase(b[m[0]]);
            if (p == 'P' && m[1] == ep)
                s += "E";
            else if (b[m[1]] != '.')
                s += Character.toLowerCase(b[m[1]]);
            else if (p == 'K' && Math.abs(m[1] - m[0]) == 2)
                s += m[1] > m[0] ? "c" : "C";
            return m[2] == 0 ? s : s + (char) m[2];
        }

        static String square(int s)
        {
            return "" + (char) ('a' + s % 8) + (char) ('1' + s / 8);
        }
    }
}
