package chess.icc;

import android.widget.TabHost;

/**
 * Shared board layout and game-tracking values; fields are package-visible with no accessors.
 */
public class gameVariables
{
	  int height;
	  int width;
	  int line1Y; //status is here
	  int line2Y;
	  String textColor;
	  /**
	   * LookingAt is used as an index into this array, so it must stay within its length.
	   */
	  gamestate[] mygame;
	  boolean keepgoing;
	  int maxGames;  //maximum # of simultaneous games
	  int openGames;
	  int LookingAt; //what are we looking at? game#, live, play ; this is the array index
	  boolean zoomState;
	  boolean longBoard;
	  String moveHighlightColor="#551A8B"; //apparently this CAN be modified
	  TabHost host; //the tabs are accessible from this, pointer

	  String clickString="";
	  int kibheight=0;
	  int kibtextheight=20;
	  String myname="";
	  
	  //whether the board is currently in the background
	  boolean boardInBackground=false;  
	  int line3Y;  

	  gameVariables() {}
}
