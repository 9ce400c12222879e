package chess.icc;

import android.graphics.Color;

/**
 * Settings of the game against the computer, read by PulsarBoardSquaresView and PulsarGameState.
 * Nothing in the program changes them, so these values are what runs.
 */
public class PulsarSharedSettings {
    boolean showLegalMoves = true;   // frame the target squares of the selected piece
    int boardColorType = 0;          // 2 frames legal targets in blue, otherwise green
    int boardBackgroundColor = Color.WHITE;
    int lightSquareColor = Color.parseColor("#F6D6AB");
    int darkSquareColor = Color.parseColor("#BD7C56");
    boolean showCoordinates = true;
    boolean enginePlay = true;       // the computer answers each move
    boolean pulsarSounds = true;
}
