package chess.icc;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The openings explorer's game: PulsarGameState's board, move lists and rules (board index 0 = a8,
 * White always at the bottom, both sides played by the user), plus the position key, the book and
 * ECO look-ups, the PGN game being stepped through and the engine commands for analysis.
 * Flip turns displayBoard only; board keeps its orientation for the rules and the key.
 */
public class OpeningsGameState extends PulsarGameState
{
	Databasehelper myDbHelper;
	EcoDatabaseHelper myEcoDbHelper;
	ConcurrentLinkedQueue<String> engineQueue;
	TextView materialLabel;
	boolean userFlip = false;
	String myOpeningCode = "";
	String myOpeningCodeFull = "";
	/** Index of the PGN game loaded from myFile, -1 for none. */
	int pgnEntry = -1;
	String pgnListing = "";
	PgnFileClass myFile;
	ArrayList<String> realPgnMoveList = new ArrayList<String>();
	ArrayList<String> pgnMoveList = new ArrayList<String>();
	ArrayList<String> pgnReverseMoveList = new ArrayList<String>();

	/**
	 * PulsarGameState's constructor sets up the start position and its moves; the book and the
	 * label are left alone until the explorer's views exist (the helpers are still unset while it
	 * runs, so fetchMoves below reads no book then).
	 */
	OpeningsGameState(Databasehelper dbHelper, EcoDatabaseHelper ecoHelper, ConcurrentLinkedQueue<String> queue, TextView label)
	{
		myDbHelper = dbHelper;
		myEcoDbHelper = ecoHelper;
		engineQueue = queue;
		materialLabel = label;
		moveNumber = "";
		iamexamining = true;
	}

	/** Makes the ray tables incheck and the move generators read; pgnWriter relies on them. */
	static void initializePosRookPosBishop()
	{
		if (possrook == null) {
			possrook = new int[5][65];
			possbish = new int[5][65];
		}
		generatepossible();
	}

	/**
	 * The key of the position on board with the side to move of ply (even: White): letters and
	 * digits only (it names tables), a 64-bit FNV-1a hash of the squares, the side and the castle
	 * squares, written as 16 hex digits.
	 */
	String getKey(int ply)
	{
		long hash = 0xcbf29ce484222325L;
		int[] values = new int[71];
		for (int i = 0; i < 64; i++)
			values[i] = board[i];
		values[64] = ply % 2;
		values[65] = castleRights.k1w;
		values[66] = castleRights.r1w;
		values[67] = castleRights.r2w;
		values[68] = castleRights.k1b;
		values[69] = castleRights.r1b;
		values[70] = castleRights.r2b;
		for (int i = 0; i < values.length; i++) {
			hash ^= (values[i] & 0xff);
			hash *= 0x100000001b3L;
		}
		String key = Long.toHexString(hash);
		while (key.length() < 16)
			key = "0" + key;
		return key;
	}

	/** Shows the ECO code and name of the position, if the ECO book names it; else keeps the last one. */
	void populateOpening(String key)
	{
		String ecoName = myEcoDbHelper.fetchEco(key);
		if (ecoName.equals(""))
			return;
		myOpeningCode = ecoName;
		myOpeningCodeFull = ecoName.substring(ecoName.indexOf(' ') + 1);
	}

	/**
	 * Legal moves of the shown position (scrollMoveTop gives the side to move, as the taps use),
	 * then its book moves into the grid, its opening name and, while analysis runs, the engine.
	 */
	@Override
	void fetchMoves()
	{
		int realMoveTop = moveTop;
		moveTop = scrollMoveTop;
		super.fetchMoves();
		moveTop = realMoveTop;
		if (myDbHelper == null)
			return;
		String key = getKey(scrollMoveTop);
		myDbHelper.fetchMoves(key, scrollMoveTop);
		populateOpening(key);
		if (OpeningsView.analysisShowing && OpeningsView.stopShowing)
			updateEngine();
	}

	/** The engine analyses the shown position: the moves up to scrollMoveTop from the start. */
	void updateEngine()
	{
		String moves = "";
		for (int i = 0; i < scrollMoveTop && i < moveList.size(); i++)
			moves += " " + moveList.get(i).toLowerCase();
		engineQueue.add("stop\n");
		engineQueue.add("position startpos" + (moves.equals("") ? "" : " moves" + moves) + "\n");
		engineQueue.add("go infinite\n");
	}

	/** Moves from a PGN come as "e7e8=Q"; the rules read the promotion as "e7e8Q". */
	@Override
	void addMoveToMoveList(String s)
	{
		super.addMoveToMoveList(s.replace("=", ""));
	}

	/** White stays at the bottom of board; the last-move squares are kept as played. */
	@Override
	void initializeBoard()
	{
		super.initializeBoard();
		flipType = "0";
	}

	@Override
	void copyToDisplayBoard()
	{
		for (int i = 0; i < 64; i++)
			displayBoard[i] = userFlip ? board[63 - i] : board[i];
	}

	/** Flip turns only what is shown; taps are turned back by the board view. */
	@Override
	void flipBoard()
	{
		copyToDisplayBoard();
	}

	@Override
	void setMaterialCount()
	{
		super.setMaterialCount();
		materialLabel.setText(initialTime);
	}
}
