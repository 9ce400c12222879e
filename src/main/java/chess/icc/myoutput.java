package chess.icc;

/*
	A piece of text and its color, queued for display in the console.
*/
public class myoutput
{
	/**
	 * col is a color string such as "#FF0000".
	 */
	String data,col;	//information to use, color(as string).
	int consoleNumber;
	int game=0;
	int tab=-1;
	String dialogType="";
	int gameboard=-1;
	int gamelooking=-1;
	int channelNumber=-1;
	myoutput()
	{
		// By default the text is white and empty, with consoleNumber -1.
		col="#FFFFFF";
		data="";
		consoleNumber=-1;
	}
}
