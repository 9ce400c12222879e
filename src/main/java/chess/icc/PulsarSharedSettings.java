package chess.icc;

/**
 * Settings of the game against the computer. PulsarGameState only holds a reference; the computer
 * game (PulsarBoardSquaresView) fills in its members.
 */
class PulsarSharedSettings
{
}
