package chess.icc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One game of a PGN file: its text, tags and SAN moves, and once generated its moves as squares
 * (a8 = 0, h1 = 63; castling as the king's two-square move) with the promotion piece per ply
 * (2..5 White N B R Q, 8..11 Black, 0 none).
 */
class PgnGameClass
{
	String pgnText = "";
	HashMap<String, String> tags = new HashMap<String, String>();
	ArrayList<String> sanMoves = new ArrayList<String>();
	int moveTop = 0;
	int[] from = new int[0];
	int[] to = new int[0];
	int[] promotion = new int[0];

	int getFrom(int ply)
	{
		return from[ply];
	}

	int getTo(int ply)
	{
		return to[ply];
	}

	/** The tag's value, "?" when the game lacks it. */
	String tag(String name)
	{
		String value = tags.get(name);
		return value == null ? "?" : value;
	}
}
