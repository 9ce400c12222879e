package chess.icc;

import android.graphics.Color;

/**
 * Look and behaviour of the openings explorer: the colours of the book grid and the analysis
 * area, the board's frame colours and coordinates, and the engine and sound switches.
 */
class OpeningsSharedSettings
{
	int moveAreaHeaderColor = Color.parseColor("#C8C8C8");
	int moveAreaBackgroundColor = Color.parseColor("#FFFFFF");
	int moveAreaSecondaryBackgroundColor = Color.parseColor("#E6E6F0");
	int analysisAreaBackgroundColor = Color.parseColor("#FFFFFF");
	/** 5 is the dark analysis area, shown with white text. */
	int analysisAreaColorType = 0;
	/** 2 frames legal targets in blue instead of green. */
	int boardColorType = 0;
	boolean showCoordinates = true;
	/** The explorer has no computer opponent: both sides are the user's. */
	boolean enginePlay = false;
	boolean pulsarSounds = true;
	/** Holdings squares drawn with the board tile boardTile (Crazyhouse only). */
	boolean useBoardTile = false;
	int boardTile = 0;
	boolean force32Bit = false;
}
