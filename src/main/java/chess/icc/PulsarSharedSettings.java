package chess.icc;

import android.graphics.Color;

/**
 * Settings of the game against the computer, read by PulsarBoardSquaresView (PulsarGameState only
 * holds a reference). Nothing in the program changes them, so these values are what runs.
 */
class PulsarSharedSettings
{
	/** Frame the target squares of the selected piece. */
	boolean showLegalMoves = true;
	/** 2 frames legal targets in blue instead of green. */
	int boardColorType = 0;
	int boardBackgroundColor = Color.WHITE;
	int lightSquareColor = Color.parseColor("#F6D6AB");
	int darkSquareColor = Color.parseColor("#BD7C56");
	boolean showCoordinates = true;
	/** The computer answers each move. */
	boolean enginePlay = true;
	boolean pulsarSounds = true;
}
