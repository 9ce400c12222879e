package chess.icc;

import java.io.File;
import java.util.ArrayList;

/**
 * A PGN file split into its games, with the list entries the explorer shows and the moves of a
 * game turned from SAN into squares by PulsarGameState's rules.
 */
class PgnFileClass
{
	ArrayList<PgnGameClass> gameList = new ArrayList<PgnGameClass>();
	File theFile;
	/** Players of the game last opened with getMoveListForGameAt. */
	String whiteName = "";
	String blackName = "";

	/** Splits the text into games: a tag line after move text starts the next game. */
	void spliceIntoGames(String data)
	{
		PgnGameClass game = null;
		String moveText = "";
		boolean inMoves = false;
		for (String line : data.split("\r?\n")) {
			String trimmed = line.trim();
			if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
				if (game == null || inMoves) {
					if (game != null)
						finishGame(game, moveText);
					game = new PgnGameClass();
					moveText = "";
					inMoves = false;
				}
				int quote = trimmed.indexOf('"');
				if (quote > 1 && trimmed.lastIndexOf('"') > quote)
					game.tags.put(trimmed.substring(1, quote).trim(), trimmed.substring(quote + 1, trimmed.lastIndexOf('"')));
			} else if (game != null && !trimmed.equals("")) {
				inMoves = true;
				moveText += trimmed + " ";
			}
			if (game != null)
				game.pgnText += line + "\n";
		}
		if (game != null)
			finishGame(game, moveText);
	}

	/** Keeps the SAN moves of the move text: no comments, variations, numbers, NAGs or result. */
	void finishGame(PgnGameClass game, String moveText)
	{
		String text = moveText.replaceAll("\\{[^}]*\\}", " ").replaceAll(";[^\n]*", " ");
		while (text.contains("("))
			text = text.replaceAll("\\([^()]*\\)", " ");
		for (String token : text.split("\\s+")) {
			token = token.replaceAll("^\\d+\\.+", "");
			if (token.equals("") || token.startsWith("$") || token.equals("*") || token.equals("1-0")
					|| token.equals("0-1") || token.equals("1/2-1/2"))
				continue;
			game.sanMoves.add(token);
		}
		gameList.add(game);
	}

	String getGameEntryForGameAt(int i, boolean shortForm)
	{
		PgnGameClass game = gameList.get(i);
		String entry = game.tag("White") + " - " + game.tag("Black") + "  " + game.tag("Result");
		if (!shortForm)
			entry += "  " + game.tag("Date");
		return entry;
	}

	String getDetailGameEntryForGameAt(int i)
	{
		PgnGameClass game = gameList.get(i);
		return game.tag("Event") + ", " + game.tag("Site") + ", " + game.tag("Date") + ", "
				+ (game.sanMoves.size() + 1) / 2 + " moves";
	}

	/** The game's SAN moves; its players become whiteName and blackName. */
	ArrayList<String> getMoveListForGameAt(int i)
	{
		PgnGameClass game = gameList.get(i);
		whiteName = game.tag("White");
		blackName = game.tag("Black");
		return game.sanMoves;
	}

	String getPgnData(int i)
	{
		return gameList.get(i).pgnText;
	}

	/**
	 * Plays up to max of the game's SAN or coordinate moves on a fresh PulsarGameState, matching
	 * each against its legal moves, and stores them as squares; it stops at the first move that
	 * matches none.
	 */
	void generateCoordinateMovesForGameAt(int i, int max)
	{
		PgnGameClass game = gameList.get(i);
		PulsarGameState rules = new PulsarGameState();
		game.from = new int[max];
		game.to = new int[max];
		game.promotion = new int[max];
		game.moveTop = 0;
		for (int ply = 0; ply < game.sanMoves.size() && ply < max; ply++) {
			String san = game.sanMoves.get(ply).replaceAll("[+#!?]", "").replace('0', 'O');
			rules.fetchMoves();
			int k;
			for (k = 1; k <= rules.genMovesTop; k++)
				if (rules.genMovesTo[k] >= 0 && rules.genMovesFrom[k] >= 0 && rules.genMovesFrom[k] < 64
						&& sanMatches(san, rules, rules.genMovesFrom[k], rules.genMovesTo[k]))
					break;
			if (k > rules.genMovesTop)
				break;
			int from = rules.genMovesFrom[k];
			int to = rules.genMovesTo[k];
			String promotionLetter = "";
			int promotion = 0;
			int equals = san.matches(COORDINATE_MOVE) ? 3 : san.indexOf('=');
			if (equals > 0 && equals + 1 < san.length()) {
				promotionLetter = san.substring(equals + 1, equals + 2);
				promotion = "PNBRQ".indexOf(promotionLetter) + 1 + (ply % 2) * 6;
			}
			rules.makeMove(rules.getMoveFromSquare(from) + rules.getMoveFromSquare(to) + promotionLetter);
			rules.moveTop++;
			game.from[ply] = from;
			game.to[ply] = to;
			game.promotion[ply] = promotion;
			game.moveTop++;
		}
	}

	/** A move as the program's own writers save it: from and to squares and a promotion letter. */
	static final String COORDINATE_MOVE = "[a-h][1-8][a-h][1-8][NBRQ]?";

	/** Whether the SAN or coordinate move (without check marks) names the move from -> to here. */
	boolean sanMatches(String san, PulsarGameState rules, int from, int to)
	{
		if (san.matches(COORDINATE_MOVE))
			return san.startsWith(rules.getMoveFromSquare(from) + rules.getMoveFromSquare(to));
		int piece = (rules.board[from] - 1) % 6 + 1;
		if (san.equals("O-O") || san.equals("O-O-O"))
			return piece == 6 && to - from == (san.equals("O-O") ? 2 : -2);
		String move = san.replace("x", "");
		if (move.indexOf('=') > 0)
			move = move.substring(0, move.indexOf('='));
		int type = "PNBRQK".indexOf(move.charAt(0)) + 1;
		if (type > 0)
			move = move.substring(1);
		else
			type = 1;
		if (type != piece || move.length() < 2)
			return false;
		String square = move.substring(move.length() - 2);
		String hint = move.substring(0, move.length() - 2);
		for (char c : hint.toCharArray())
			if (rules.getMoveFromSquare(from).indexOf(c) < 0)
				return false;
		return square.equals(rules.getMoveFromSquare(to));
	}
}
