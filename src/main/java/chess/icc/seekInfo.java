package chess.icc;

/*
	One seek as the seek graph draws it: the index "play <index>" takes, the text shown on a tap,
	its colours (compCol, when not 0, fills instead of col), "r"/"u" for rated, and the seeker's kind;
	minutes (time + inc * 2 / 3) and row (of its rating) place it in the grids.
*/
public class seekInfo
{
	String index;
	String seekText;
	int col;
	int compCol;
	String rated;
	boolean computer;
	boolean onNotify;
	String wild;
	int minutes;
	int row;
}
