package chess.icc;

/*
	One game on the board tab.
*/
public class gamestate
{
}
