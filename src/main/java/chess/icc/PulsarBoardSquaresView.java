/*
 * Draws a chess game on an Android View and turns taps into moves against the native engine or a
 * second player. The view paints squares, pieces, move highlights, the crazyhouse holdings column,
 * a promotion picker, clocks, player lines and replay arrows. Taps go through handleMoveTap, which
 * checks the selection against the game state's generated moves and hands finished moves to
 * sendMove. sendMove records the move, regenerates moves, runs checkResult, plays a sound, and
 * then either starts RunPulsar for an engine reply or swaps the clocks. setOffsets computes the
 * geometry on every draw, and the hit tests reuse it. The from and to fields hold the selection:
 * -1 for none, 0–63 for board squares, and values above crazySquareOffset for holdings slots.
 */
package chess.icc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.constraint.solver.widgets.Rectangle;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class PulsarBoardSquaresView extends View  {
		
	
	/**
	 * Index of the piece set in the piece bitmap tables. It is static, so the constructor and
	 * updateSettings change it for every instance of the view.
	 */
	static int Pieces = 4;
	static int boardBackground = 1;
	/**
	 * Tile style codes compared with tileType. Codes below MAX_TILES (3) are drawn from tile
	 * bitmaps. For every other code, BLUE, GREEN, TAN and TAN2 pick fill colors, and any other
	 * value falls to the last color of each chain.
	 */
	static int CHERRY = 2;
	static int BLUE =3;
	static int GREEN=4;
	static int MARBLE=0;
	static int OLIVE=1;
	static int TAN=5;
	static int TAN2=6;
	static int GREEN2=7;
	/**
	 * Current tile style code. It is static like Pieces, and onDraw reads it to choose between
	 * bitmaps and flat fills.
	 */
	static int tileType = 0;
	
	/**
	 * Selected source. -1 means nothing is selected, 0–63 is a board index row*8+col counted from
	 * the top-left square, and a holdings slot s is stored as crazySquareOffset + s + 1.
	 */
	int from = -1;
	/**
	 * Target chosen after from. It is kept while the promotion picker is open and reset to -1
	 * after every move attempt.
	 */
	int to = -1;
	/**
	 * Base added to holdings slot numbers, so slot codes (101–110) never collide with board
	 * indexes 0–63.
	 */
	int crazySquareOffset = 100;
	/**
	 * crazyXOffset is the inset of the holdings column from the board's right edge. crazyY is the
	 * height of each of the ten holding cells; setOffsets sets both.
	 */
	int crazyXOffset,crazyY;
	
	/**
	 * When true, setOffsets uses a zero top offset in place of the device-dependent one.
	 */
	boolean embedded = false;
	/**
	 * Set by setControls: true for the portrait layout (width not greater than height).
	 * getArrowHeight and getArrowWidth use it to choose between two arrow layouts.
	 */
	boolean vertical = false;
	
	/**
	 * Pixel position of square 0's top-left corner; every square, highlight and hit test is
	 * measured from here.
	 */
	int boardX,boardY; //top left , row 0
	Bitmap woodGrain;
	/**
	 * Side of one square in pixels. setOffsets keeps both values equal.
	 */
	int squareX,squareY; 
	/**
	 * Margin reserved for the rank and file labels when coordinates are shown: 30 px in the larger
	 * layout, 20 px otherwise.
	 */
	int coordinateDim;
	
	private Paint mPaint = new Paint();
	/**
	 * Source bitmaps of the four replay buttons, in the order jump-back, back, forward,
	 * jump-forward. This order matches the codes 1–4 that detectArrowClicked returns, minus one.
	 */
	Bitmap[] myarrows;
	/**
	 * Copies of myarrows scaled to the current square size, rebuilt on every draw.
	 */
	Bitmap[] mysizedarrows;	
	LanternOnAndroid.board myBoard;
	/**
	 * Copied from the shared settings at each draw.
	 */
	int lightSquareColor;
	int darkSquareColor;
	int backgroundColor;
	/**
	 * Bounds of the landscape info area that setConsoleBounds fills in. In landscape, the arrow
	 * positions are measured from these values.
	 */
	float consoleX,consoleY;
	int consoleWidth,consoleHeight;
	/**
	 * While true, onDraw overlays the promotion picker and handleMoveTap reads the next tap as a
	 * piece choice.
	 */
	boolean promotionShowing = false;
	Point dragPoint;
	
	
	/**
	 * Alias for this. Inside the anonymous Runnables and TimerTasks below, it still names the
	 * view.
	 */
	PulsarBoardSquaresView self = this;
	/**
	 * Game state shared by drawing, tap handling, clocks and the engine thread; it holds the
	 * board, move lists, generated moves and clock values.
	 */
	PulsarGameState mygame;
	PulsarSharedSettings mySettings;
	/**
	 * Layout selector compared with IPAD. Both start at 1, so the larger spacing is used unless
	 * IDIOM is changed.
	 */
	int IDIOM=1;
	int IPAD = 1;
	/**
	 * Overwrites the static style fields, which affects all instances, and the instance sound
	 * flag, then asks for a redraw so the new styles show.
	 */
	void updateSettings(int pieceType, int boardType, boolean playSounds) {
		Pieces = pieceType;
		tileType=boardType;
		playSound = playSounds;
		invalidate();
	}
	
	/**
	 * Outlines every square that a generated move from the current selection can reach. It returns
	 * early when the setting is off, nothing is selected, or from lies between 64 and
	 * crazySquareOffset.
	 */
	void drawLegalToSquares(Canvas canvas, Paint mPaint) {


		if(!self.mySettings.showLegalMoves) return;

		if(self.from<0) return;

		if(self.from>63 && self.from<self.crazySquareOffset) return;

		int x,y;
		// The generated move arrays are 1-based and run up to genMovesTop inclusive.
		for (int i = 1; i <= self.mygame.genMovesTop; i++) {
            // Both kept branches require genMovesFrom[i] to equal from, and they only pass when
            // playerColor is "White" or "Black". Any other color string skips every move.
            if (self.mygame.playerColor.equals("White") && self.mygame.genMovesFrom[i] == self.from) {
            	;
            } else if (self.mygame.playerColor.equals("Black") && self.mygame.genMovesFrom[i] == self.from) {
            	;            	
            } else {
            	continue;
            }
            // Splits the target index into column and row; for example, target 27 gives x=3, y=3.
            x = self.mygame.genMovesTo[i] % 8;
            y = self.mygame.genMovesTo[i] / 8;
            
    		// The outline color depends on boardColorType: type 2 uses one color and every other
    		// type uses the second.
    		if (self.mySettings.boardColorType!=2)
    			mPaint.setColor(Color.parseColor("#14D714"));    	
    		else
    			mPaint.setColor(Color.parseColor("#1450C8"));

            drawColoredLineAroundSquare(canvas,mPaint,x,y);
		}
		
		return;
}


/**
 * Draws a frame four pixels thick just inside the square at column x, row y. Each pass draws one
 * line per edge and steps add from 0 to 3 toward the center. For example, with boardX=20,
 * squareX=50 and x=2, the left edge lines fall at 120–123 and the right edge lines at 170 down to
 * 167.
 */
void drawColoredLineAroundSquare(Canvas canvas,Paint mPaint,int x,int y) {

	int endX,endY,startX,startY;
	for (int add = 0; add < 4; add++) {
        startX = self.boardX + x * self.squareX;
        startY = self.boardY + y * self.squareY + add;
        endX = startX + self.squareX;
        endY = self.boardY + y * self.squareY + add;
        canvas.drawLine(startX, startY, endX, endY, mPaint);

        startX = self.boardX + x * self.squareX + add;
        startY = self.boardY + y * self.squareY;
        endX = self.boardX + x * self.squareX + add;
        endY = self.boardY + (y+1) * self.squareY;
        canvas.drawLine(startX, startY, endX, endY, mPaint);

        startX = self.boardX + (x + 1) * self.squareX - add;
        startY = self.boardY + y * self.squareY;
        endX = self.boardX + (x + 1) * self.squareX - add;
        endY = self.boardY + (y + 1) * self.squareY;
        canvas.drawLine(startX, startY, endX, endY, mPaint);

        startX = self.boardX + (x + 0) * self.squareX;
        startY = self.boardY + (y + 1) * self.squareY - add;
        endX = self.boardX + self.squareX + x * self.squareX;
        endY = self.boardY + (y + 1) * self.squareY - add;
        canvas.drawLine(startX, startY, endX, endY, mPaint);
	}

}


/**
 * Stores the chosen styles, loads the four arrow bitmaps, creates fresh game and settings objects,
 * and installs the tap listener. When the new game has the player as Black with no moves yet, it
 * starts the engine's first move.
 */
public PulsarBoardSquaresView(Context context,LanternOnAndroid.board myboard,int PIECESTYLE, int TILESTYLE,boolean PLAYSOUND) {
		super(context);
		myBoard = myboard;
		Pieces = PIECESTYLE;
		tileType = TILESTYLE;
		playSound = PLAYSOUND;
		
		
		
		// Sized for the four replay buttons; onDraw scales all four.
		myarrows = new Bitmap[4];
		mysizedarrows = new Bitmap[4];
		
		mygame = new PulsarGameState ();
		mySettings = new PulsarSharedSettings();

		myarrows[0] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_back_x2);
		myarrows[1] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_back );
		myarrows[2] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_forward);
		myarrows[3] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_forward_x2);

	
		// Every touch is passed to handleMoveTap, which ignores all actions except ACTION_DOWN.
		this.setOnTouchListener(new OnTouchListener() {
 		  		public boolean onTouch(View v, MotionEvent event) {
 		  			handleMoveTap(v,event);
 		  			// Returning false leaves the event unconsumed, so the View's own touch
 		  			// handling still runs after handleMoveTap.
 		  			return false;
 		  		}

		}       		
	);	

		// When the player is Black in a new game, the engine moves first, through RunPulsar as
		// after every move, so the search stays off the UI thread.
		if (mygame.playerColor.equals("Black") && mygame.moveList.size()==0) {
			new RunPulsar().start();
		}
		
	}
	
	/**
	 * Width factor for the arrow bitmaps. onDraw sets it to 0.9 before scaling, and
	 * detectArrowClicked uses it for the hit width.
	 */
	float arrowStretch = 1.0f;
    int maxColors = 3;
    int appearance = 0;
    int maxPieces = 6;
    /**
     * Number of tile styles that have bitmaps. onDraw scales only indexes 0–2, and any tileType of
     * 3 or more is painted with flat colors.
     */
    int MAX_TILES = 3;     
    
    /**
     * Repeating clock timer. startStopClock cancels it and replaces it with a new one.
     */
    Timer myTimer;
    /**
     * Set by setOffsets when at least 0.6 square of height is left under the board. It moves the
     * arrows and the lower player line down by a quarter square.
     */
    boolean lowerArrows = false;
    

    
	/**
	 * Synchronized on the view, so a draw never interleaves with handleMoveTap or with the engine
	 * thread applying its move. Geometry comes first, then text controls, bitmap scaling, squares,
	 * legal targets and holdings, and the promotion overlay last so that it sits on top.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		backgroundColor = mySettings.boardBackgroundColor;
		setBackgroundColor(backgroundColor);
		
		int w = canvas.getWidth();
		int h = canvas.getHeight();


		// Must run before anything below, because every coordinate here and in the hit tests
		// depends on squareX, squareY, boardX and boardY.
		setOffsets(w,h);
		
		if (self.mySettings != null) {
           self.lightSquareColor = self.mySettings.lightSquareColor;   //default colors to use when aspect = custom
           self.darkSquareColor = self.mySettings.darkSquareColor;
		}
		
		setControls(canvas,w,h);  //console size and other controls
		

		//resize pieces
		for (int i=0; i<12;i++)
		    View2.mysizedpieces[Pieces][i] = Bitmap.createScaledBitmap(View2.mypieces[Pieces][i], squareX-2,squareY-2, false);

		// For example, with squareX=50 each arrow becomes 45 by 30 pixels: 0.9 of a square wide
		// and 3/5 of a square tall.
		for (int i=0; i<4;i++) {
			arrowStretch = 0.9f;
			
		    mysizedarrows[i] = Bitmap.createScaledBitmap(myarrows[i], (int)(squareX*arrowStretch),squareY*3 /5, false);
		}
		// Only the first MAX_TILES tile styles have bitmaps.
		for (int i=0; i< MAX_TILES;i++) {
		    View2.lightsizedbitmap[i] = Bitmap.createScaledBitmap(View2.lightbitmap[i], squareX, squareY, false);
		    View2.darksizedbitmap[i] = Bitmap.createScaledBitmap(View2.darkbitmap[i], squareX, squareY, false);
		}

		
		// Walks the 64 indexes with row 0 at the top (boardY); index i sits at row i/8, column
		// i%8.
		int row = 0;
		int col = 0;
		for (int i=0; i<64;i++) {

			row = i / 8;
			col = i % 8;
		
			Rectangle r = new Rectangle();
			r.x =  boardX+col * squareX;
			r.y =  boardY+row * squareX;
			r.width = squareX;
			r.height = squareX;
			// Square parity. Row 0 col 0 gives 1, which is odd and takes the light branch; row 0
			// col 1 gives 2 and row 1 col 0 gives 0, both even and both taking the dark branch.
			int color= ((row + 1) % 2 + col);
			int left = r.x;
			int top = r.y;
			int bottom = r.y + r.height;
			int right = r.x + r.width;
			Rect item = new Rect(left, top, right, bottom);
	
		  	int thisSquare = row*8+col;
		  	
            // The selected source square gets a highlight fill in place of its tile.
            if (thisSquare==self.from) {
            	mPaint.setColor(Color.parseColor("#C81D10"));   			
            } else if (color % 2 == 0) {					/* dark square codes */
            	

            	if (tileType==BLUE)
            		mPaint.setColor(Color.parseColor("#47A3E9"));
            	else if (tileType==GREEN) 
            		mPaint.setColor(Color.parseColor("#00A080"));
            	else if (tileType==TAN) 
            		mPaint.setColor(Color.parseColor("#A0522D"));
            	else if (tileType==TAN2) 
            		mPaint.setColor(Color.parseColor("#BD7C56"));
            	else
            		mPaint.setColor(Color.parseColor("#405E44"));
            	
            } else {
            	
            	
				if (tileType==BLUE)
					mPaint.setColor(Color.parseColor("#FFFFF0"));
				else if (tileType==GREEN) 
					mPaint.setColor(Color.parseColor("#F0F0E0"));
				else if (tileType==TAN) 
					mPaint.setColor(Color.parseColor("#D2B48C"));
				else if (tileType==TAN2) 
					mPaint.setColor(Color.parseColor("#F6D6AB"));
				else 
					mPaint.setColor(Color.parseColor("#8DB687"));

            }
            
        	 mPaint.setStyle(Paint.Style.FILL);
             // Tile bitmaps are used only for unselected squares in a bitmap style. The color
             // picked above is used only on the fill path, that is, for the selected square or for
             // tileType 3 and up.
             if (thisSquare != self.from && tileType < MAX_TILES) {
            	 if (color % 2 == 0)
            	     canvas.drawBitmap(View2.darksizedbitmap[tileType], r.x, r.y, null);
            	 else
            		 canvas.drawBitmap(View2.lightsizedbitmap[tileType], r.x, r.y, null);
             } else 
            	 canvas.drawRect(item, mPaint);  /*draw board */ 
             
             // displayBoard holds the piece codes to draw, with 0 for an empty square.
             if (mygame.displayBoard[thisSquare]>0) //have a piece to draw so draw it
            	   drawPiece(canvas,mPaint,r,mygame.displayBoard[thisSquare]);


             // The last move is stored in unflipped indexes. When flipType is "1", the view
             // mirrors it through the board center with 63-i, so 12 becomes 51.
             int temp_from =  mygame.lastFrom;
             int temp_to =  mygame.lastTo;
             
             
             if (mygame.flipType.equals("1")) {
            	 temp_from = 63- temp_from;
            	 temp_to = 63 - temp_to;
             }

     		  	// A second color marks the last move while replay shows an earlier position
     		  	// (scrollMoveTop behind moveTop).
     		  	int lastMoveColor = Color.parseColor("#D71414");
     		  	if (mygame.scrollMoveTop != mygame.moveTop){
     		  		lastMoveColor = Color.parseColor("#d714C8");
     		  	}
                if (thisSquare==temp_from ) {
                    mPaint.setColor(lastMoveColor);  
                    drawColoredLineAroundSquare(canvas,mPaint,col,row);     	                	
                } else if (thisSquare==temp_to) {
                    mPaint.setColor(lastMoveColor);    
                    drawColoredLineAroundSquare(canvas,mPaint,col,row);
                }
            
		}  	//for loop through all board squares
	
		
		
		// Drawn after all squares, so the outlines lie over the tiles and pieces.
		drawLegalToSquares(canvas,mPaint);  //draw or highlight where legal moves can go

		/**************** crazyhouse draw code *********************/
		if (mygame.ratingType.equals("Crazyhouse")) {			
		int c;
		int thisSquare;
		for (int i=0; i<10; i++) {
			c=-1;
		// Turns a selected holdings code back into its slot (from-offset-1). When not flipped, the
		// slot is rotated by five to match the cell order below. For example, from 103 gives slot
		// 2, which is highlighted in cell 7, and cell 7 shows slot 2.
		if (self.from> self.crazySquareOffset) {
			c=self.from - self.crazySquareOffset - 1;
			if (!mygame.flipType.equals("1")) c = (c+5) % 10;
		}
			
            if (i==c) {
            	mPaint.setColor(Color.parseColor("#C81D10"));   			
            } else if (i % 2 == 0) {					/* dark square codes */
            	

            	if (tileType==BLUE)
            		mPaint.setColor(Color.parseColor("#47A3E9"));
            	else if (tileType==GREEN) 
            		mPaint.setColor(Color.parseColor("#00A080"));
            	else if (tileType==TAN) 
            		mPaint.setColor(Color.parseColor("#A0522D"));
            	else if (tileType==TAN2) 
            		mPaint.setColor(Color.parseColor("#BD7C56"));
            	else
            		mPaint.setColor(Color.parseColor("#405E44"));
            	
            } else {
            	
				if (tileType==BLUE)
					mPaint.setColor(Color.parseColor("#FFFFF0"));
				else if (tileType==GREEN) 
					mPaint.setColor(Color.parseColor("#F0F0E0"));
				else if (tileType==TAN) 
					mPaint.setColor(Color.parseColor("#D2B48C"));
				else if (tileType==TAN2) 
					mPaint.setColor(Color.parseColor("#F6D6AB"));
				else 
					mPaint.setColor(Color.parseColor("#8DB687"));

			
            	}
            
			// item is the full cell used for flat fills. r is raised by a fifth of a cell and is
			// used to place the tile bitmap and the piece.
			Rect item = new Rect(boardX+8 * squareX+crazyXOffset, boardY+(9-i)*crazyY, boardX+9 * squareX+crazyXOffset, 
		    	boardY+(9-i)*crazyY+crazyY);
		    Rectangle r = new Rectangle();
			r.x = boardX+8 * squareX+crazyXOffset;
			r.y = boardY+(9-i)*crazyY - (int)(crazyY*.2f);
			r.width = squareX - crazyXOffset;
			r.height = crazyY-(int)(crazyY*2.0f/3.0f);
             
             if (tileType < MAX_TILES && i != c) {
            	 if (i % 2 == 0)
            	     canvas.drawBitmap(View2.darksizedbitmap[tileType], r.x, r.y, null);
            	 else
            		 canvas.drawBitmap(View2.lightsizedbitmap[tileType], r.x, r.y, null);
             } else 
            	 canvas.drawRect(item, mPaint);  /*draw board */ 
             
             // Flipped boards show holdings[i] in cell i. Otherwise cell i shows slot i-5 or i+5,
             // which swaps the two halves of the column.
             if (mygame.flipType.equals("1")) {
             if (mygame.holdings[i]>0) {
            	 int piece = i;
            	 // Maps slot to piece code: slots 0–4 become 1–5 and slots 5–9 become 7–11. For
            	 // example, slot 7 becomes 9. Codes 6 and 12, the king codes that
            	 // checkLegalMovesResult searches for, never appear.
            	 if (piece > 4 ) piece = piece+2;
            	 else piece ++;            	 
            	 drawPiece(canvas,mPaint,r,piece);
            	 // A count is written only when the slot holds more than one piece.
            	 if (mygame.holdings[i]>1) 
            		 drawPlunkCount(canvas,"" + mygame.holdings[i],r.x,(int)(r.y+crazyY*.2));            		            	 
             }
             } else {
            	  thisSquare = i - 5;
            	  if (i < 5) thisSquare = i + 5;
            	  
            	  if (mygame.holdings[thisSquare]>0) {
            		 int piece = thisSquare;
                 	 if (piece > 4 ) piece = piece+2;
                 	 else piece ++;     
                 	 drawPiece(canvas,mPaint,r,piece);
                  	 if (mygame.holdings[thisSquare]>1)  {
                  		 drawPlunkCount(canvas,"" + mygame.holdings[thisSquare],r.x,(int)(r.y+crazyY*.2));
                  	 }
                  		
                  }
             }
                          	             
		}
		
		
		
		}
		/**************** crazyhouse draw code end *********************/

		
		if (promotionShowing == true) drawPromotionView(canvas);
}

	/**
	 * Draws replay button arrow near height y, raised by a third of a square. Back buttons fade to
	 * alpha 30 when replay is at the start, and forward buttons fade when it is at the latest
	 * move; otherwise alpha is 80.
	 */
	void drawArrow(int arrow, float x, float y, Canvas canvas) {
		
		try {
		Paint paint    = new Paint();
   		 paint.setAlpha(80);

   		 if ((arrow==0 || arrow==1) && mygame.scrollMoveTop < 1) {
   			 paint.setAlpha(30);
   		 } else if ((arrow==2 || arrow==3) && mygame.scrollMoveTop == mygame.moveTop) {
   			 paint.setAlpha(30);
   		 }
		
		
		canvas.drawBitmap(mysizedarrows[arrow], x, y-squareY/3, paint);
		} catch (Exception ex) {
			canvas.drawText("exception " ,250, 40, mPaint);
		}
		
	}

	  /**
	   * Piece code p (1–12) selects bitmap p-1 from the current set. The 2-pixel offset centers
	   * the bitmap, which is 2 pixels smaller than the square.
	   */
	  void drawPiece(Canvas canvas,Paint mPaint, Rectangle padRect, int piece) {
		  try {
    	   canvas.drawBitmap(View2.mysizedpieces[Pieces][piece-1], padRect.x+2, padRect.y+2, null);
 		   
		} catch (Exception ex) {
			canvas.drawText("exception " ,250, 40, mPaint);
		}
	}
	
	  /**
	   * Paints a white band over board rows 1 and 2, then a row of candidate pieces at 1.5 squares
	   * down. The side comes from the move count: an odd number of recorded moves selects the
	   * second piece set (code + 6).
	   */
	  void drawPromotionView(Canvas canvas) {
		  
		  Paint p = new Paint();
		  p.setStyle(Paint.Style.FILL);
		  p.setColor(Color.WHITE);
		  Rect item = new Rect();
		  item.top = boardY+self.squareY;
		  item.bottom = boardY+self.squareY*3;
		  item.right = boardX + self.squareX*8;
		  item.left= boardX;
		  canvas.drawRect(item, p);
		  
		  
		  int color = 0;
		  int num_promotion_pieces = 4;
		  if (self.mygame.ratingType.equals("Giveaway")) num_promotion_pieces = 5;
		  if (self.mygame.moveList.size() % 2 == 1) color = 1;				 
			// br runs from num_promotion_pieces+1 down to 2. In normal chess these are codes 5 to
			// 2, placed at x = 2, 3, 4 and 5 squares. Giveaway adds code 6 and shifts the row one
			// square right.
			for (int br = num_promotion_pieces+1; br > 1; br--) {

				Rectangle padRect = new Rectangle();
				padRect.x = self.squareX*2+ (int)(self.squareX*1.0*(num_promotion_pieces-br+1));
				padRect.y = boardY + (int)(squareX*1.5);
				padRect.width = (int)(squareX*.9);
				padRect.height = (int)(squareX*.9);
                    
				drawPiece(canvas,p,padRect,br+color*6);
			}
			
		  
	  }
	  
	  /**
	   * Repeats the picker geometry from drawPromotionView and returns the br of the piece hit
	   * (2–5, or 2–6 in Giveaway), without the color offset, or -1 when the tap misses. Edges use
	   * strict comparisons, so a tap exactly on a border misses.
	   */
	  int getPromotionPieceClicked(int x, int y) {
		  int num_promotion_pieces = 4;
		  
		  if ("Giveaway".equals(self.mygame.ratingType)) num_promotion_pieces = 5;
		  int color = self.mygame.moveList.size() % 2;
			for (int br = num_promotion_pieces+1; br > 1; br--) {

				Rectangle padRect = new Rectangle();
				padRect.x = self.squareX*2+ (int)(self.squareX*1.0*(num_promotion_pieces-br+1));
				padRect.y = boardY + (int)(squareX*1.5);
				padRect.width = (int)(squareX*.9);
				padRect.height = (int)(squareX*.9);
				if (x > padRect.x && x< padRect.x+padRect.width && y> padRect.y && y < padRect.y+padRect.height)
					return br;				
			}
			
		  
				
		  return -1;
		  
	  }
	  
	 
	  /**
	   * Extra vertical room used while examining: 40 px in the larger layout, 25 px otherwise, and
	   * 0 when not examining.
	   */
	  int getExamineOffset() {
		  int offset = 0;
		  if (self.mygame.iamexamining) {
		    if(self.IDIOM == IPAD) offset = 40;
			 else offset = 25;
		  }
		  return offset;
	  }
	
	  /**
	   * Derives the square size, board origin, label margin, holding cell height and lowerArrows
	   * from the canvas size. Portrait example: 1080x1920 in the larger layout, not examining and
	   * without coordinates, gives glassOffset 336 and squares of 135 (1080/8). The board then
	   * starts at y=336, leaving 168 px spare, which exceeds 0.6 square, so lowerArrows is true.
	   */
	  void setOffsets(int width,int height) {
		    int examineOffset = getExamineOffset();
		    self.coordinateDim = 20;
			if(self.IDIOM == IPAD) self.coordinateDim = 30;
			
			int offset;
			if (self.IDIOM == IPAD)  offset = 90 + examineOffset;
			else offset = 50 + examineOffset;
			
			// In landscape, heightCount becomes a thirteenth of the height; for 1920x1080 this is
			// 83, so widthAvailable becomes 1080-83 = 997 and squares are 124.
			int heightCount = 60;
			if (width > height) {
				heightCount = height/13;
			}
			
			// The offset from the lines above is overridden: it is 0 when embedded, and
			// examineOffset+95 when IDIOM differs from IPAD.
			if (self.embedded) offset = 0;
			else if (self.IDIOM != IPAD) offset = examineOffset + 95;
							
			// Top margin is 40% of the amount by which height exceeds width; landscape uses a
			// fixed 10 px.
			int glassOffset = (height-width)*4/10;
			if (width > height) glassOffset = 10;
	
			int widthAvailable = width;
			if (width<height) {

				int widthCheck = width - offset;
				int heightCheck = height - offset - glassOffset;

				// The full width is replaced only when it reaches heightCheck; the larger of
				// widthCheck and heightCheck is then used.
				if (width>=heightCheck) {

					if (widthCheck<heightCheck)
						widthAvailable = heightCheck;
					else {
						widthAvailable = widthCheck;
					}
				}
			} else {
				widthAvailable = height - heightCount;
			}
		
			int running = height - glassOffset;
			
			// The label margin is removed before dividing, so the labels and the board share
			// widthAvailable.
			if (self.mySettings.showCoordinates) widthAvailable = widthAvailable-self.coordinateDim;
			
			self.squareX =  (widthAvailable/8);
			self.squareY =  squareX;  //keep square aspect
			
			if (self.mygame.ratingType.equals("Crazyhouse")) {
				 // Crazyhouse splits the width into nine columns, so the holdings column fits
				 // beside the board; 997 px gives squares of 110.
				 squareX = widthAvailable/9;
				 squareY = squareX;  //keep square aspect
			}
			
			// Ten holding cells share 90% of widthAvailable, using integer math: 997 gives
			// 997*9/10 = 897, then 89 per cell.
			self.crazyY = widthAvailable*9/10/10;
			self.crazyXOffset = 5;
			

			self.boardX = 0;
			if (self.mySettings.showCoordinates) {
				self.boardX += self.coordinateDim;
			}
			
		self.boardY = glassOffset;
		
		
		// Space left below the board inside the area under the top margin decides whether the
		// arrows and lower player line move down.
		int remaining = running- (self.boardY+self.squareY*8);
		if (remaining > (int)(self.squareY*.6)) self.lowerArrows = true;
		else self.lowerArrows = false;
	}

	/**
	 * Lays out the info area right of the board in landscape only; portrait returns at once. It
	 * starts 5 px past the last column (the ninth in crazyhouse), at y=200, three squares tall,
	 * and stretches to 10 px from the right edge. The arrow positions are read from it.
	 */
	void setConsoleBounds(int w,int h) {
		if (w < h) return;
		
		setOffsets(w,h);
		getExamineOffset();
		
		
		if (w > h) {
			    self.consoleY = 200;
	 		    self.consoleX = self.boardX+squareX*8+5;
	 		    if (self.mygame.ratingType.equals("Crazyhouse"))  self.consoleX = self.boardX+squareX*9+5;
	 		    self.consoleWidth = (int)(w -( self.consoleX + 10));
	 		    self.consoleHeight = squareY*3;
			
		}
		
	}


	/**
	 * Writes a holdings count in text 0.4 square high. Horizontal placement comes from boardX and
	 * squareX (the column's left edge plus 5% of a square), and the text is dropped 0.8 square
	 * below the given y.
	 */
	void drawPlunkCount(Canvas canvas,String s,int x, int y) {
	   		  Paint p = new Paint();
	   		  p.setTextSize(squareX*.4f);
	   		  p.setColor(Color.BLACK);
	   		  canvas.drawText(s,boardX+squareX*8+(int)(squareX*.05),y+(int)(squareX*.8),p);

	  }
	
	/**
	 * Draws game info, player names, ratings and clocks: a column right of the board in landscape,
	 * or lines above and below the board in portrait. It then draws the replay arrows while
	 * examining and, when enabled, the coordinates. It sets vertical before the arrows are placed,
	 * because their position depends on it.
	 */
	void setControls(Canvas canvas, int w, int h) {
		
		
		 if(w > h) {     //phones draw horizontal controls

			 self.vertical = false;
		 Paint p = new Paint();
		 p.setTextSize(squareX*.4f);
		 
		 // Local value that hides the field of the same name; the text column starts 8 px right of
		 // the last board column.
		 float consoleX =   boardX+squareX*8+8;
		 if (self.mygame.ratingType.equals("Crazyhouse"))
			 consoleX =   boardX+squareX*9+8;
		 
		 float lineY = p.getTextSize()+10;
		 // One line listing initial time, increment, rated flag and variant.
		 String gameDesc = "" +  self.mygame.initialTime;  // gameinfo
		 gameDesc =  gameDesc + " " + self.mygame.increment;
		 gameDesc =  gameDesc  + " " + self.mygame.rated;
		 gameDesc =  gameDesc  + " " + self.mygame.ratingType;
		 canvas.drawText(gameDesc,consoleX,lineY, p);
		 lineY = (int)(squareX*2.0);

		 String lm = "";
		 if (!self.mygame.lastMove.equals("none"))
				lm = ""  + " " + self.mygame.lastMove;

		 
		 canvas.drawText(lm,consoleX,lineY, p);

	     // In landscape, the opponent's name and clock go near the top and the player's side goes
	     // 6 squares plus 40 px below the board top. The Black lines that follow use whichever
	     // slot is free.
	     if (self.mygame.playerColor.equals("Black")) {
	       lineY = p.getTextSize()+80;

	         String persona = ""+ self.mygame.whiteName;
	         if (!self.mygame.whiteTitle.equals(""))
	          persona = persona+"("+self.mygame.whiteTitle+")";
	         canvas.drawText(persona,consoleX, lineY, p);
	         
	         String plyrTime = ""+ self.mygame.whiteClock;
		       canvas.drawText(plyrTime,consoleX+20, lineY+(squareY/2), p);
		       

	       }		 
	 	
		 
		 if (self.mygame.playerColor.equals("Black")) lineY = self.boardY + squareY*6+40;
		 else lineY = p.getTextSize()+80;
	       String persona = ""+ self.mygame.blackName;
         if (!self.mygame.blackTitle.equals(""))
         persona = persona+"("+self.mygame.blackTitle+")";
         canvas.drawText(persona,consoleX, lineY, p);
         
	     String plyrTime = ""+ self.mygame.blackClock;
	       canvas.drawText(plyrTime,consoleX+20, lineY+(squareY/2), p);
	       

	       if (self.mygame.playerColor.equals("White")) {
	       lineY = self.boardY + squareY*6+40;

	       persona = ""+ self.mygame.whiteName;
         if (!self.mygame.whiteTitle.equals(""))
         persona = persona+"("+self.mygame.whiteTitle+")";
         canvas.drawText(persona,consoleX, lineY, p);
         
	       plyrTime = ""+ self.mygame.whiteClock;
       canvas.drawText(plyrTime,consoleX+20, lineY+(squareY/2), p);
	       }

	  
       // Game number at 2.5 squares and ratings at 3 and 3.5 squares; the opponent's rating comes
       // first.
       lineY = squareY*2.5f;
       
       String gameInfo = ""+ self.mygame.gameNumber;       	     
       canvas.drawText(gameInfo,consoleX+20, lineY, p);

       lineY = squareY*3;
	 String rating = ""+ self.mygame.whiteELO;       	     
	 String rating2 = ""+ self.mygame.blackELO;       	     
     if (self.mygame.playerColor.equals("White"))
     { 
    	 canvas.drawText(rating2,consoleX, lineY, p);
    	    lineY = squareY*3.5f;
         canvas.drawText(rating,consoleX, lineY, p);

     } else {
         canvas.drawText(rating,consoleX, lineY, p);
 	    lineY = squareY*3.5f;
     canvas.drawText(rating2,consoleX, lineY, p);
     }

		 
		 } else {  //tall screens draw top to bottom controls
			 Paint p = new Paint();
			 p.setTextSize(squareX*.4f);
			 self.vertical = true;
	 		   
	 		 float offset = getExamineOffset();
	 		   
	 		   float consoleX = boardX+squareX*6;
	 		   
	 		   int gap=1;
	 		   // Clock text is raised 5 px in the smaller layout when not examining, and 1 px
	 		   // otherwise.
	 		   if (self.IDIOM != IPAD) if (!self.mygame.iamexamining) gap = 5;

	 		   float playerX = boardX + 15;
	 		   float playerY = boardY-5;


	 		   // Same quarter-square shift that getArrowHeight applies, so the lower player line
	 		   // stays clear of the arrows.
	 		   float playerAreaY = self.squareY*0.25f;
	 		   if (!self.lowerArrows) playerAreaY = 0;

	 		   
	 		   String gameInfo = " ";       	     
	 		   gameInfo =  ""+ self.mygame.gameNumber;
	 		   gameInfo =  gameInfo  + " " + self.mygame.initialTime;
	 		   gameInfo =  gameInfo + " " + self.mygame.increment;
	 		   gameInfo =  gameInfo  + " " + self.mygame.rated;
	 		   gameInfo =  gameInfo  + " " + self.mygame.ratingType;
	 		   // The larger layout adds the last move to the info line; the smaller one writes it
	 		   // separately at arrow height just below.
	 		   if (!self.mygame.lastMove.equals("none") && self.IDIOM == IPAD)		 
	 		   gameInfo =  gameInfo  + "   " +self.mygame.lastMove;
	 		   canvas.drawText(gameInfo,playerX, playerY, p);
	 		   
	 		   
	 		   String rating2 = "";

	 			   playerY = getArrowHeight();
	 			   if (!self.mygame.lastMove.equals("none") && self.IDIOM != IPAD)		 
	 			   canvas.drawText("" +self.mygame.lastMove,playerX, playerY, p);
	
	 		   // When the player is Black, White's name, rating and clock go above the board, and
	 		   // Black's go below it.
	 		   if (self.mygame.playerColor.equals("Black")) {
	 			   playerY = self.boardY - p.getTextSize()-5;
	  		  		 
	 			   String persona = ""+ self.mygame.whiteName;
	 			   if (!self.mygame.whiteTitle.equals(""))
	 				   persona = persona+"("+self.mygame.whiteTitle+")";

	 			   persona += " ";
	 			   canvas.drawText(persona + self.mygame.whiteELO,playerX, playerY, p);

	 			   rating2 = ""+ self.mygame.whiteClock;
	 			   // The gap is subtracted only when the line is more than 50 px down, so text
	 			   // near the top edge is not pushed off the canvas.
	 			   if (playerY>50) playerY -= gap;
			      if (self.IDIOM == IPAD)  canvas.drawText(rating2, consoleX, playerY-5, p);
			       else canvas.drawText(rating2, consoleX, playerY-5, p);
	 		  	}		 
	 		  	
	 		   
	 		   if (self.mygame.playerColor.equals("Black")) {
	 			   // The lower line sits 8.6 squares below boardY, plus the examine offset, the
	 			   // label margin and the lowerArrows shift.
	 			   playerY = (float)(self.squareY*8.6)+self.boardY+offset+self.coordinateDim+playerAreaY;
	 			   
	 		   }
 		       else  playerY = self.boardY - p.getTextSize()-5;
	 			 
	 		       String persona = ""+ self.mygame.blackName;
	 		       if (!self.mygame.blackTitle.equals("")) persona = persona+"("+self.mygame.blackTitle+")";
	 		       persona += " ";
	 		       canvas.drawText(persona + self.mygame.blackELO,playerX, playerY, p);

	 		   rating2 = ""+ self.mygame.blackClock;
	 		  if (playerY>50) playerY -= gap;
			       if (self.IDIOM == IPAD)  canvas.drawText(rating2, consoleX, playerY-5, p);
			       else canvas.drawText(rating2, consoleX, playerY-5, p);

	if (self.mygame.playerColor.equals("White")) {
		  // Player White: White's line goes below the board; Black's was already placed above it.
		  playerY = (float)(self.squareY*8.6)+self.boardY+offset+self.coordinateDim+playerAreaY;
	   		  
	   		  String whitePersona = ""+ self.mygame.whiteName;
	         if (!self.mygame.whiteTitle.equals(""))
	         whitePersona = whitePersona+"("+self.mygame.whiteTitle+")";
	         whitePersona += " ";
	         canvas.drawText(whitePersona + self.mygame.whiteELO,playerX, playerY, p);

			       rating2 = ""+ self.mygame.whiteClock;
			       playerY -= gap;
			       if (self.IDIOM == IPAD)  canvas.drawText(rating2, consoleX, playerY-5, p);
			       else canvas.drawText(rating2, consoleX, playerY-5, p);
		}
			 
		 }   
		Paint p = new Paint();
		p.setTextSize(squareX*.4f);
		   
		   if(self.mygame.iamexamining) {
			   float arrowrow = 0;
			  
			   // In landscape, the console bounds must be set before the arrow positions are read,
			   // because getArrowWidth and getArrowHeight are measured from them.
			   if (w > h) setConsoleBounds(w,h);
			   arrowrow = getArrowHeight();
			   drawArrow(0, getArrowWidth("1"), arrowrow, canvas);
			   drawArrow(1, getArrowWidth("2"), arrowrow, canvas);
			   drawArrow(2, getArrowWidth("3"), arrowrow, canvas);
			   drawArrow(3, getArrowWidth("4"), arrowrow, canvas);
		   }
		   
		
		   if (self.mySettings.showCoordinates) {
				p.setTextSize(squareX*.25f);
		    // Rank labels run 8 down to 1 from the top for a White player, and 1 up to 8 for
		    // Black, matching the board orientation.
		    for (int f=0; f < 8; f++) {
		    	String num = (f+1)+"";
		    	if (self.mygame.playerColor.equals("White")) {
		    		num =  (8 -f) +"";
		    	}
		    	canvas.drawText(num,2, boardY+squareY*f+squareX/6, p);
		    }
		    // File letters run a to h left to right for White; a Black player sees them reversed,
		    // through 8-f.
		    for (int f=0; f < 8; f++) {
		    	String column = (f+1) +"";
		    	if (self.mygame.playerColor.equals("Black")) {
		    		column =  (8 -f) +"";
		    	}
		    	String l = getColumnLetter(column);
		    	canvas.drawText(l,boardX+f*squareX+squareX/4, boardY+(int)(squareY*8.2), p);
		    }
		   }

	}

	boolean isTall() {
		return true;
	}

	
	/**
	 * Any column other than "1" to "7" gives "h".
	 */
	String getColumnLetter(String column) {
	       if(column.equals("1")) return "a";		 
		   	else if(column.equals("2")) return "b";
		   	else if(column.equals("3")) return "c";		 
		   	else if(column.equals("4")) return "d";
		   	else if(column.equals("5")) return "e";
		   	else if(column.equals("6")) return "f";
		   	else if(column.equals("7")) return "g";
		   	else return "h";
	}

	/**
	 * In portrait, the arrow row lies 8.5 squares below the board top (8.3 without coordinates),
	 * plus the lowerArrows shift. In landscape, it lies 5 px under the console. detectArrowClicked
	 * uses the same value, so drawing and hit testing agree.
	 */
	float getArrowHeight() {

		float playerAreaY = self.squareY*0.25f;
		 if (!self.lowerArrows) playerAreaY = 0;

		float arrowrow =  0;
		if (self.vertical) {
			if (self.mySettings.showCoordinates)
			arrowrow = (float)(self.squareY*8.5)+self.boardY+playerAreaY;
			else arrowrow = (float)(self.squareY*8.3)+self.boardY+playerAreaY;
			
		} else {
			arrowrow = self.consoleY+self.consoleHeight+5;
		}
		return arrowrow;
	}
	
	/**
	 * x position of replay button "1" to "4". Portrait places them at fixed fractions of a square
	 * from boardX; landscape spreads them across the console. Any other string gives 0.
	 */
	float getArrowWidth(String arrow) {
		float w = 0;
		if (vertical) {
			if (arrow.equals("1")) w = (float)(self.boardX+self.squareX*1.9);
			else if (arrow.equals("2")) w = (float)(self.boardX+self.squareX*3.1);
			else if (arrow.equals("3")) w = (float)(self.boardX+self.squareX*4.0);
			else if (arrow.equals("4")) w = (float)(self.boardX+self.squareX*5.2);
		}
	 else {

		 if (arrow.equals("1")) {
			 w = self.consoleX+50;
		 }  else if (arrow.equals("2")) {
			 w = self.consoleX+self.consoleWidth/2-75;		 
		} else if (arrow.equals("3")) {
			 w = self.consoleX+self.consoleWidth/2+75;
		} else if (arrow.equals("4")) {
			 w = self.consoleX+self.consoleWidth-100;
		}
	}

		return w;
	}
	
	
	
	/**
	 * Synchronized with onDraw and the engine thread's move application. It acts only on
	 * ACTION_DOWN, and the checks run in a fixed order: engine's turn, promotion choice, replay
	 * arrows, finished game, scrolled-back view, reselection, source selection, and target
	 * selection.
	 */
	synchronized boolean handleMoveTap(View view, MotionEvent event) {
		
		// Even moveTop means White is to move. A mismatch with the player's color during an engine
		// game means the engine has the move.
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN) {
			// While the engine has the move in a running game, the board is its own.
			if (self.mySettings.enginePlay && self.mygame.gameNumber.equals("") && (self.mygame.moveTop % 2 == 0) != self.mygame.playerColor.equals("White")) return true;
			Point tap = new Point();
			tap.x = (int) event.getX();
			tap.y = (int) event.getY();
            /*start promotion code*/

			if (self.promotionShowing ==true) {
				// A tap outside the picker keeps it open and the pending from and to unchanged.
				int p = getPromotionPieceClicked(tap.x,tap.y);
				if (p==-1) return true;
				String promopiece = "Q";
				// Maps br back to a piece letter. 6 (K) can only come up in Giveaway, where five
				// pieces are offered.
				if (p==6) promopiece = "K";
				else if (p==5) promopiece = "Q";
				else if (p==4) promopiece = "R";
				else if (p==3) promopiece = "B";
				else if (p==2) promopiece = "N";
				// Uses the from and to saved when the picker opened, then clears them and closes
				// the picker.
				sendMove(self.from,self.to,promopiece);
				self.to=self.from=-1;
				self.promotionShowing = false;					
				invalidate();

				return true;
			}	
			
			
			if (self.mygame.iamexamining==true) {
				// Replay codes: 1 jumps to the start, 2 steps back, 3 steps forward, 4 jumps to
				// the latest move. Each clears the selection and rebuilds the shown position from
				// the move list. Taps outside the arrows fall through to the move logic.
				int i = detectArrowClicked(tap.x,tap.y);
				if (i>0) {
					if (i==1) {
					self.to = self.from = -1;
					self.mygame.scrollMoveTop =0;
					self.mygame.lastTo = -1;
					self.mygame.lastFrom = -1;
					self.mygame.reloadMovesFromMoveList();
					self.invalidate();					
					}	
					if (i==2) {
					self.to = self.from = -1;
						if (self.mygame.scrollMoveTop >0) {						
							self.mygame.scrollMoveTop--;						
						}						
						// At the start position there is no last move to frame.
						if (self.mygame.scrollMoveTop ==0) {
							self.mygame.lastTo = -1;
							self.mygame.lastFrom = -1;
						}
						self.mygame.reloadMovesFromMoveList();
						self.invalidate();


					}
					if (i==3) {
						self.to = self.from = -1;
						if (self.mygame.scrollMoveTop < self.mygame.moveTop) {						
							self.mygame.scrollMoveTop++;
						}							
						self.mygame.reloadMovesFromMoveList();
						self.invalidate();

					}	
					if (i==4) {
						self.to = self.from = -1;
						
							self.mygame.scrollMoveTop = self.mygame.moveTop;
						
						self.mygame.reloadMovesFromMoveList();
						self.invalidate();

					}
					return true;
				} 
				
			} 


			// A non-empty gameNumber holds a result text written by checkResult, so moves are
			// refused after the game ends.
			if (!self.mygame.gameNumber.equals("")) {  //finished game so do nothing
				return true;
			}
			
			
			// Moves can only be made from the latest position, not while replay shows an earlier
			// one.
			if (self.mygame.moveTop != self.mygame.scrollMoveTop) return true;	

			int newSquareClicked;
			
			/* switch the selection to another of my own pieces */
			if (self.from >-1 && !self.promotionShowing) {

				newSquareClicked = detectSquareClicked(tap.x,tap.y);
				if (newSquareClicked != self.from ){
					// Tapping another piece of the side to move replaces the selection. White uses
					// codes 1–6 with an even move count, and Black uses 7–12 with an odd count.
					if ( newSquareClicked>-1 && self.mygame.board[newSquareClicked] > 0) {
						// new from - selected a piece
						if (self.mygame.playerColor.equals("White") && self.mygame.board[newSquareClicked]<7 && self.mygame.moveList.size()%2==0) {
							self.from = newSquareClicked;
							invalidate();
							return true;
						} else if (!self.mygame.playerColor.equals("White") && self.mygame.board[newSquareClicked]>6 && self.mygame.moveList.size()%2==1) {
							self.from = newSquareClicked;
							invalidate();
							return true;
						}
					}
				}
			} 
			
			/* select from square */

			if (self.from<0) {
				// A board tap is dropped when the square is empty or the piece is not the side to
				// move's; IMovedMyPiece also rejects -1 and 64–99. A holdings tap is dropped when
				// that slot is empty. Either must then start a generated move.
				self.from = detectSquareClicked(tap.x,tap.y);
				if (self.from<self.crazySquareOffset 
				   && ((self.from>-1 && self.from<64 && self.mygame.board[self.from] == 0) || !IMovedMyPiece(self.from)))  //empty or invalid square 
					self.from = -1;
				else if (self.from >self.crazySquareOffset && (self.from-self.crazySquareOffset-1) >-1 && self.mygame.holdings[self.from-self.crazySquareOffset-1]<1)
				  self.from = -1;	
				
				if (!checkIfPsuedoLegalFrom()) self.from = -1;			
			} else {
				
				// Tapping the selected square again clears the selection; holdings taps only
				// return a code here when they hit the selected slot.
				self.to = detectSquareClicked(tap.x,tap.y);			
				if (self.to>-1) {
				//moved to same square already selected - deselect it
				if (self.to == self.from) {
					self.to = self.from = -1;
					invalidate();
					return true;
				}
				
				//has to be a legal move
				if (self.from<self.crazySquareOffset && checkIfPsuedoLegal()) {
					// a pawn reaching the last rank needs a promotion piece
					boolean promotionMove = false;

					// A board move is a promotion when a piece of code 1 or 7 lands on index 0–7
					// or 56–63. The picker then opens and sendMove waits for the choice.
					if ((self.to>=56||self.to<=7)&&self.from>=0 && (self.mygame.board[self.from]==7 || self.mygame.board[self.from]==1)) promotionMove=true;
					
					if (promotionMove == false) {
						sendMove(self.from,self.to,"");
						self.to = self.from = -1;
						return true;
					} else {
						self.promotionShowing = true;

						invalidate();
						return true;
					}
				}
				// A holdings drop onto an occupied square is cancelled; onto an empty one, it is
				// sent with no promotion letter.
				if (self.from >=self.crazySquareOffset) {
				/* crazyhouse drop */

				if (self.to > -1 && self.mygame.board[self.to] >0) {
					self.to = self.from = -1;
					invalidate();
					return true; 					
				}

				sendMove(self.from,self.to,"");
				self.to = self.from = -1;
				return true;
					
				}
				// Any other target, such as a move not in the generated list, just clears the
				// selection.
				self.to = self.from = -1;
				}
			}
		invalidate();
		return true;
	}
		return false;

	}
	
	/**
	 * Side to move comes from moveTop parity, with even meaning White. Indexes outside 0–63 give
	 * false. An empty square passes for White because 0 is not above 6, which is why handleMoveTap
	 * tests for emptiness separately.
	 */
	boolean IMovedMyPiece(int b) {  // true if square b holds a piece of the side to move

	    if(self.mygame.moveTop % 2 == 0) { /*white to  move */
	    	if (b<0 || b>63 || self.mygame.board[b] > 6) return false;
	    } else if (self.mygame.moveTop % 2 == 1) {
	    	if (b<0 || b>63 || self.mygame.board[b] < 7) return false;
	    }

	    return true;
	}
	
/**
 * True when any generated move (1-based, up to genMovesTop) starts at from; an empty list gives
 * false.
 */
boolean checkIfPsuedoLegalFrom() {
		 
		 boolean found = false;
		 for (int i = 1; i <= self.mygame.genMovesTop; i++) {
			 if (self.mygame.genMovesFrom[i] == self.from) {
				 found = true;
			 }
		 }
		 return found;
	}
	
	/**
	 * from and to must both be board indexes 0–63, since both index the board. Captures of one's
	 * own color (codes 1–6 against 1–6, or 7–12 against 7–12) are rejected before the list is
	 * scanned for an exact from–to pair.
	 */
	boolean checkIfPsuedoLegal() {
		
		 int p1 = self.mygame.board[self.from];
		 int p2 = self.mygame.board[self.to];
		 /* returns false if the target holds my own piece */
		if ((p1>0 && p1<7 && (p2>0 && p2<7)) || (p1>6 && p1<13 && (p2>6 && p2<13)))
			return false;
		
		
		 boolean found = false;
		 for (int i = 1; i <= self.mygame.genMovesTop; i++) {
			 if (self.mygame.genMovesFrom[i] == self.from &&
				 self.mygame.genMovesTo[i] == self.to) {
				 found = true;
			 }
		 }
		 return found;
	}

	
	/**
	 * Returns 1–4 for the replay button hit, or 0. The band is half a square above and below the
	 * arrow row; the x ranges start at getArrowWidth for each button.
	 */
	int detectArrowClicked(float x,float y) {

		float dim = (float) (squareY*0.5);
		float row = getArrowHeight();

		if (y <= row-dim || y >= row+dim) return 0;
		
		float col = getArrowWidth("1");	
		
	float newdim = self.squareX*arrowStretch;
		
		if(x>col && x < col+newdim)
			return 1;

		col = getArrowWidth("2");
		
		if(x>col && x < col+newdim)
			return  2;

		col = getArrowWidth("3");
		
		// The third button's hit width is 0.6 square (dim*1.2), while the others use
		// squareX*arrowStretch.
		if(x>col && x < col+dim*1.2)
			return 3;

		col = getArrowWidth("4");

		if(x>col && x < col+newdim)
			return 4;
		
		
		return 0; 
	}
	
	
	/**
	 * Maps a tap to a board index row*8+col, or to a holdings code in crazyhouse, or -1. The board
	 * is checked first, so the column beside it is only tested for taps off the board.
	 */
	int detectSquareClicked(float x,float y) {
		
		for (int row=0; row<8;row++) {
			for (int col=0;col<8;col++) {
				 if( x>=boardX+col*squareX
						&& x<boardX+((col+1)*squareX)
						&& y>=boardY+(row*squareY)
						&&  y< boardY + (row+1)*squareY) {
					return (row*8)+col;
				}
			}
		}
		
		//check crazyhouse holdings
		if (self.mygame.ratingType.equals("Crazyhouse")) {
			
			if (

					   x>=self.boardX+self.squareX*8+self.crazyXOffset 
					    && x<=self.boardX+self.squareX*9 	    
						&& y>=self.boardY
						&&  y<= self.boardY + self.squareY*8) 	{
					 
						 // Cells are counted from the top: a tap at y-boardY=200 with crazyY=89
						 // falls in band 2, which gives row 7, the cell drawn for i=7.
						 int row =  9-(((int)y-boardY)/self.crazyY);
			 
				if (row < 0) return -1;
				if (row > 9) return -1;

				int t=0;

				// Unflipped boards rotate rows by five to get the slot, as onDraw does: row 7
				// gives slot 2 and code 103. While anything is selected, only the already selected
				// slot returns its code and any other slot gives -1.
				if (self.mygame.flipType.equals("0")) {
						if (row<5) t = row+5; 
						else t = row-5;
						
						if (self.from>=0 && (self.from-self.crazySquareOffset) != t+1) return -1;
						else return(t+1+self.crazySquareOffset);						
				}
				else {
					t = row;
						if (self.from>=0 && (self.from-self.crazySquareOffset) != t+1) return -1;
						else return(t+1+self.crazySquareOffset);	
				}
                            			
			}
			
			}
		
		return -1;
	}
	
	
		/**
		 * Loads the player's clock with the time saved after the previous move and adds
		 * timeControl seconds at each control boundary. With timeControlMoves 40, White gets the
		 * bonus when moveTop is a multiple of 80. The player's first move (moveTop 1 for Black, 2
		 * for White) starts from the full timeControl. timeControlMoves must be nonzero because it
		 * is a modulo divisor.
		 */
		void startPlayerClock() {
		       
		   int milliseconds = 0;
		   if (self.mygame.moveTop>0)
		    milliseconds = (int) self.mygame.times[self.mygame.moveTop-1];
		   
		   if ((self.mygame.playerColor.equals("White")) && (self.mygame.moveTop % (self.mygame.timeControlMoves*2)) == 0) {
			   milliseconds += (self.mygame.timeControl*1000);
		   }
		    if (self.mygame.playerColor.equals("Black") &&  self.mygame.moveTop == 1)
		     milliseconds = self.mygame.timeControl*1000;

		    if (self.mygame.playerColor.equals("White") &&  self.mygame.moveTop == 2)
		     milliseconds = self.mygame.timeControl*1000;

		  	if (self.mygame.playerColor.equals("White"))
		  	    self.mygame.runningClockUpdate("W", milliseconds+"", "1");
		  	else 
		  	  	    self.mygame.runningClockUpdate("B", milliseconds+"", "1");	

		  	startStopClock("1");
		}
		
		/**
		 * Loads the opponent's clock: the full timeControl on moves 1 and 2, and otherwise the
		 * time stored at moveTop-1. A Black player's opponent gets the bonus on each boundary, and
		 * the clock is started for the color opposite to the player.
		 */
		void startComputerClock() {

			int milliseconds = 0;

			if (self.mygame.moveTop == 1 ||  self.mygame.moveTop == 2)
		     milliseconds = self.mygame.timeControl*1000;
		    

		    else if (self.mygame.moveTop >1)
			     milliseconds  =  (int) (self.mygame.times[self.mygame.moveTop-1]);
			 int moveTop = self.mygame.moveTop;
			if ((self.mygame.playerColor.equals("Black")) && (moveTop % (self.mygame.timeControlMoves*2)) == 0) {
			  	   milliseconds += (self.mygame.timeControl*1000);
			  	}  
			  	if (self.mygame.playerColor.equals("White"))
			  	    self.mygame.runningClockUpdate("B", milliseconds+"", "1");
			  	else 
			  	  	    self.mygame.runningClockUpdate("W", milliseconds+"", "1");	

			startStopClock("1");
		}
		
		/**
		 * Remaining time is the running clock minus the time since it started. It is stored in
		 * times[moveTop], which the next start reads back, and the tick timer is stopped.
		 */
		void stopComputerClock() {

			double backMS = self.mygame.runningClockMs - (System.currentTimeMillis() - self.mygame.currentClockStartMs);
		    backMS = backMS /1000;  //to seconds
		    backMS = backMS * 1000;//whole milliseconds

		    int moveTop = self.mygame.moveTop;
			if ((self.mygame.playerColor.equals("White")) && (moveTop % (self.mygame.timeControlMoves*2)) == 0) {
				   backMS += (self.mygame.timeControl)*1000;
				   self.mygame.blackClock =  self.mygame.getClockFromSeconds(""+(backMS/1000));
			  	}
			self.mygame.times[self.mygame.moveTop] = backMS;
			
			startStopClock("0");
		}

		/**
		 * Same as stopComputerClock for the player's side. The boundary bonus for a Black player
		 * is tested on moveTop+1.
		 */
		void stopPlayerClock() {
		   double backMS = self.mygame.runningClockMs - (System.currentTimeMillis() - self.mygame.currentClockStartMs);
		    backMS = backMS /1000;  //to seconds
		    backMS = backMS * 1000;//whole milliseconds

			if ((self.mygame.playerColor.equals("Black")) && ((self.mygame.moveTop+1) % (self.mygame.timeControlMoves*2)) == 0) {
				   backMS += (self.mygame.timeControl)*1000;
				   self.mygame.blackClock =  self.mygame.getClockFromSeconds(""+(backMS/1000));
			  	}
			self.mygame.times[self.mygame.moveTop] = backMS;

			
			startStopClock("0");

		}
		/**
		 * Builds the move text from the two squares plus any promotion letter. It appends that to
		 * the move list and a mirrored copy (each square through 63-i) to the reverse list, then
		 * reloads and regenerates moves so that checkResult and the next tap see the new position.
		 */
		void sendMove(int x,int y, String promo) {
			String m = "";
				m += self.mygame.getMoveFromSquare(x);
				m += self.mygame.getMoveFromSquare(y);
				m += promo;  //promotion

				self.mygame.addMoveToMoveList(m); 

			String mr = "";


			// A crazyhouse drop already carries an '@' in its text, so its first two characters
			// are reused in place of a mirrored source square.
			if (mygame.ratingType.equals("Crazyhouse") && m.contains("@")) {
				mr += m.length() > 2 ? m.substring(0,2 ) : "" ;
			} else {
				mr += self.mygame.getMoveFromSquare(63-x);
			}
			mr += self.mygame.getMoveFromSquare(63-y);

			

			/*reverse code */
			mr += promo;

			self.mygame.addMoveToReverseMoveList(mr);

			
			
			self.mygame.reloadMovesFromMoveList();
			invalidate();
			self.mygame.fetchMoves();
 
				boolean gameResult = false;

				 // checkResult(false) is used when the human player has just moved, which is
				 // always the case in engine games. Otherwise parity picks false after the
				 // player's move and true after the second player's.
				 if (self.mySettings.enginePlay) gameResult = checkResult(false);
				 else if (self.mygame.playerColor.equals("White") && self.mygame.moveTop % 2 == 1) gameResult = checkResult(false);
				 else if (self.mygame.playerColor.equals("White") && self.mygame.moveTop % 2 == 0) gameResult = checkResult(true);
				 else if (self.mygame.playerColor.equals("Black") && self.mygame.moveTop % 2 == 0) gameResult = checkResult(false);
				 else if (self.mygame.playerColor.equals("Black") && self.mygame.moveTop % 2 == 1) gameResult = checkResult(true);				 


				 
				 if (gameResult) {
					 setResultCode();
				 }
				 
				 if (self.mySettings.pulsarSounds && gameResult)
					 playSound("gameend");	
				 else if (self.mySettings.pulsarSounds)
					 playSound("move");	
				 

				 
					 // An ongoing engine game hands the reply to a worker thread. In two-player
					 // timed games, the clock of the side that moved stops and the other starts; a
					 // finished timed game only stops the mover's clock.
					 if (!gameResult && self.mySettings.enginePlay) {
						 RunPulsar rp =  new RunPulsar();
						 rp.start();
					 } else {
					 if (!gameResult && !self.mySettings.enginePlay && self.mygame.timedGame) {
						 if (self.mygame.playerColor.equals("White")) {
						 if (self.mygame.moveList.size() % 2 == 1) {
						    // The player's own clock is stopped only once moveTop exceeds 1; the
						    // opponent's clock starts after every player move.
						    if (self.mygame.moveTop>1)
							  stopPlayerClock();
							startComputerClock();
						  } else {
							 stopComputerClock();
							 startPlayerClock();
						 }
					 } else {
						 if (self.mygame.moveList.size() % 2 == 0) {
						    stopPlayerClock();
							startComputerClock();
						  } else {
							  stopComputerClock();
							 startPlayerClock();
						 }
					 }
					} else  if (gameResult && !self.mySettings.enginePlay && self.mygame.timedGame) {
						 if (self.mygame.playerColor.equals("White")) {
						 if (self.mygame.moveList.size() % 2 == 1) {
							 stopPlayerClock();
						  } else {

							  stopComputerClock();
							    }
						 } else {
						 if (self.mygame.moveList.size() % 2 == 0) {
							 stopPlayerClock();
						 		} else {
							  stopComputerClock();
						 		}
						 }
					}
				 
				 	invalidate();
					 }
		}






		/**
		 * Worker thread, so the book lookup, the native search and the minimum delay stay off the
		 * UI thread.
		 */
		class RunPulsar extends Thread {
			 public void run() {
				   _getAPulsarMove();
			 }
		}
//runs in a worker thread when started by RunPulsar
		void _getAPulsarMove() {
			 // Start time for the minimum thinking delay below.
			 long nowMS =  System.currentTimeMillis();
			 
			  // A book move that fails the legality check is discarded. A four-character book move
			  // is flipped when the player is Black.
			  String bookMove = self.mygame.getABookMove();
					// check move first
				if (!self.mygame.verifyBookMoveIsLegal(bookMove)) bookMove = ""; 
				if (bookMove.length() ==4 && self.mygame.playerColor.equals("Black")) bookMove = self.mygame.flipWhiteBookMoveToBlack(bookMove);
	
				// The engine's clock starts before it thinks, so the search time counts against
				// it.
				if (self.mygame.timedGame) {
					 stopPlayerClock();
					startComputerClock();						}
             if  ( bookMove.equals("")) {

                 int drawBoardCount = 2000;
                 
                 // Flattens the 2000 by 75 position history into one array for the native call;
                 // entry [i][j] goes to i*75+j.
                 int drawb[] = new int[drawBoardCount*75];
					for(int i=0;i<drawBoardCount;i++) {
						for (int j=0;j<75;j++) {
							drawb[i*75+j] = self.mygame.drawboards[i][j];
						}
					}

             	// True only while the native search is running.
             	gettingAPulsarMove = true;
                 bookMove = getAnEngineMove(false, self.mygame.maxDepth,self.mygame.moveTop,self.mygame.maxDifficulties,
                		self.mygame.timeControl,self.mygame.timeControlMoves,self.mygame.ratingType,
                		self.mygame.whiteChecks,self.mygame.blackChecks,self.mygame.playerColor,
                         self.mygame.postop,drawb,
                         self.mygame.board, self.mygame.whiteplops,
                        self.mygame.blackplops,self.mygame.whitepawns,self.mygame.blackpawns,
                        self.mygame.whiteenpassant,
                        self.mygame.blackenpassant,
                        self.mygame.castleRights.k1w,
                        self.mygame.castleRights.r1w,
                        self.mygame.castleRights.r2w,
                        self.mygame.castleRights.k1b,
                        self.mygame.castleRights.r1b,
                        self.mygame.castleRights.r2b);
                 gettingAPulsarMove = false;
                 if (!self.mygame.gameNumber.equals(""))
                    return;  //game ended while the engine was thinking
             }
             
		// make sure at least 500ms are used
             
             if (self.mygame.maxDepth <= self.mygame.maxDifficulties) {
				// Applies only when maxDepth is at most maxDifficulties; for example, a 120 ms
				// search sleeps 380 ms more.
				long delay = 500 - (System.currentTimeMillis()-nowMS);
				if (delay>0) {
					try {
						Thread.sleep(delay);
					}
					catch(Exception e) {}
				}
             }
             
			 // The move is applied while holding the view, so taps and draws on the UI thread
			 // never see it half done.
			 synchronized (self) {
			 // Move text holds the from square in characters 0–1, the to square in 2–3, and an
			 // optional promotion letter in character 5. A drop keeps its '@' text in place of a
			 // square name, in both the normal and the mirrored record.
			 bookMove = bookMove.trim();
			 String f = bookMove.substring(0,2);

			 String t = bookMove.substring(2,4);
			 boolean hasAt = f.contains("@");
			 
			 int from = self.mygame.getSquareFromMove(f);
			 int to = self.mygame.getSquareFromMove(t);
			 
			String moveText = "";
			moveText += !hasAt ? self.mygame.getMoveFromSquare(from) : f;
			moveText += self.mygame.getMoveFromSquare(to);
			if (bookMove.length()==5) {
				moveText += bookMove.substring(4, 5);
			}

			self.mygame.addMoveToMoveList(moveText); 

			String mr = "";
			mr += !hasAt ? self.mygame.getMoveFromSquare(63-from) : f;
			mr += self.mygame.getMoveFromSquare(63-to);
			if (bookMove.length()==5) {
				mr += bookMove.substring(4, 5);
			}
			self.mygame.addMoveToReverseMoveList(mr);
			self.mygame.reloadMovesFromMoveList();
			self.mygame.fetchMoves();

			// true marks a move by the engine side, as in sendMove.
			boolean gameResult = checkResult(true);
			 String g="";

			 if (gameResult) {
				 g = self.mygame.gameNumber;
				 setResultCode();
			 }

			 if (gameResult) self.mygame.gameNumber = g;  //setResultCode does not change gameNumber
			 
				 // Clock changes and redraws are posted to the UI thread. Timed games stop the
				 // engine's clock and restart the player's unless the game has ended.
				 LanternOnAndroid.myLantern.runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  if (self.mygame.timedGame)		   {

						  stopComputerClock();
							 if (gameResult == false)
								 startPlayerClock();	
							 else {
								 invalidate();
							 }
					  } else 
						invalidate();
					  
						  if (gameResult && self.mySettings.pulsarSounds)
							 playSound("gameend");						 
					 
				  }
				 });
			 }
		}

		/**
		 * Stores the result in resultCode: "0" for a win after an odd moveTop, "1" for a win after
		 * an even one, and "2" when gameNumber begins with "Stalemate" or "Draw". Otherwise it is
		 * left unchanged; the game is saved to PGN in every case.
		 */
		void setResultCode() {
			  if ((self.mygame.moveTop % 2 == 1) && 
					 (self.mygame.gameNumber.endsWith( "Wins"))) {
				 self.mygame.resultCode = "0";
			 } 
			  
			  if ((self.mygame.moveTop % 2 == 0) && 
					 (self.mygame.gameNumber.endsWith( "Wins"))) {
				 self.mygame.resultCode = "1";
			 }
			  
			  if ((self.mygame.gameNumber.startsWith( "Stalemate")) || (self.mygame.gameNumber.startsWith( "Draw")) ) {
					self.mygame.resultCode = "2";

			  }
			  self.mygame.saveToPgn();
		}
		
		
	 /**
	  * Appends the current board to the position history as a 1-based array (index 0 unused). For
	  * a White player, colors are swapped, so 3 becomes 9 and 10 becomes 4; postop is advanced
	  * before the copy.
	  */
	 void updatePulsarDrawBoards() {
        boolean shouldFlip = self.mygame.playerColor.equals("White"); //swap piece colors when playing white
		int board[] = new int[65];
		for (int i=0;i<64;i++) {
			if (shouldFlip == false)
			board[i+1] = self.mygame.board[i];
			else {
		    if (self.mygame.board[i] == 0) board[i+1] = 0;
		    else if (self.mygame.board[i] == 1) board[i+1] = 7;
		    else if (self.mygame.board[i] == 2) board[i+1] = 8;
		    else if (self.mygame.board[i] == 3) board[i+1] = 9;
		    else if (self.mygame.board[i] == 4) board[i+1] = 10;
		    else if (self.mygame.board[i] == 5) board[i+1] = 11;
		    else if (self.mygame.board[i] == 6) board[i+1] = 12;
		    else if (self.mygame.board[i] == 7) board[i+1] = 1;
		    else if (self.mygame.board[i] == 8) board[i+1] = 2;
		    else if (self.mygame.board[i] == 9) board[i+1] = 3;
		    else if (self.mygame.board[i] == 10) board[i+1] = 4;
		    else if (self.mygame.board[i] == 11) board[i+1] = 5;
		    else if (self.mygame.board[i] == 12) board[i+1] = 6;
			}

		}

		self.mygame.postop++;
		for (int i=1;i<65;i++) {
	        self.mygame.positions[self.mygame.postop][i] = board[i];
		}
		   
	}

// returns true if game over

	boolean checkResult(boolean iPlayed) {

		if (iPlayed == false) {
			
			// Atomic: foundk tracks the opponent's king (code 6 when the player is Black, 12 when
			// White) and foundK the player's king. Whichever is missing decides the winner.
			if (self.mygame.ratingType.equals("Atomic")) {
				boolean foundk = false;
				boolean foundK = false;

				for (int i=0; i<64; i++) {
						if (self.mygame.board[i] == 6 && self.mygame.playerColor.equals("Black")) foundk = true;
						else if (self.mygame.board[i] == 12 && self.mygame.playerColor.equals("White")) foundk = true;
						else if (self.mygame.board[i] == 12 && self.mygame.playerColor.equals("Black")) foundK = true;
						else if (self.mygame.board[i] == 6 && self.mygame.playerColor.equals("White")) foundK = true;
				}
				
				if (!foundk) {
					self.mygame.gameNumber = "" + "Player Wins";
					return true;
				} else if (!foundK) {
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				}

			} else if (self.mygame.ratingType.equals("Three Checks")) {
				// Three Checks: checkmate (1) or stalemate (2) from the generated moves first,
				// then a third check by the player's color wins.
				int result =  checkLegalMovesResult();
				if (result ==1) {
					self.mygame.gameNumber = "" + "Player Wins";
					return true;
				} else if (result ==2) {
					self.mygame.gameNumber = "Stalemate";
					return true;
				} else if (self.mygame.whiteChecks == 3  && self.mygame.playerColor.equals("White")) {
					self.mygame.gameNumber = "Player Wins";
					return true;
				} else if (self.mygame.blackChecks == 3 && self.mygame.playerColor.equals("Black")) {
					self.mygame.gameNumber = "Player Wins";
					return true;
				} 

				
			} else if (self.mygame.ratingType.equals("Loser's")) {
				// Loser's: with n=6 for a Black player, codes 7–11 are the player's pieces other
				// than the king. When none are left, the player wins. The same test on the
				// opponent's codes follows, and a mate or stalemate result then goes to the
				// opponent.
				boolean foundk = false;
				int n = 0;
				int m = 0;
				if (self.mygame.playerColor.equals("Black")) n = 6;
				else n = 0;
				for (int i=0; i<64; i++) {
					if (self.mygame.board[i] > 0 && (self.mygame.board[i]>n && self.mygame.board[i]<n+6))
						foundk = true;
				}
				
				if (!foundk) {
					self.mygame.gameNumber = "" + "Player Wins";
					return true;
				} else {
					if (self.mygame.playerColor.equals("White")) m = 6;
					else m = 0;
					foundk = false;
					for (int i=0; i<64; i++) {
						if (self.mygame.board[i] > 0 && (self.mygame.board[i]>m && self.mygame.board[i]<m+6))
							foundk = true;
					}
					
					if (!foundk) {
						if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
						else  self.mygame.gameNumber = "" + "Player2 Wins";
						return true;
					} 
					int result =  checkLegalMovesResult();
					if (result ==1 || result ==2) {
						if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
						else self.mygame.gameNumber = "" + "Player2 Wins";
						return true;
					}
				}
			} else if (self.mygame.ratingType.equals("Giveaway")) {
				// Giveaway uses the same scheme with the king included (codes up to n+6). It adds
				// an insufficient-material draw, and a side with no generated move loses.
				boolean foundk = false;
				int n = 0;
				int m = 0;
				if (self.mygame.playerColor.equals("Black")) n = 6;
				else n = 0;
				for (int i=0; i<64; i++) {
					if (self.mygame.board[i] > 0 && (self.mygame.board[i]>n && self.mygame.board[i]<n+7))
						foundk = true;
				}
				
				if (!foundk) {
					self.mygame.gameNumber = "" + "Player Wins";
					return true;
				} else {
					if (self.mygame.playerColor.equals("White")) m = 6;
					else m = 0;
					foundk = false;
					for (int i=0; i<64; i++) {
						if (self.mygame.board[i] > 0 && (self.mygame.board[i]>m && self.mygame.board[i]<m+7))
							foundk = true;
					}
					
					if (!foundk) {
						if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
						else  self.mygame.gameNumber = "" + "Player2 Wins";
						return true;
					} 
					
					
					if (self.mygame.checkForInsufficientDraw()) {
						self.mygame.gameNumber = "Draw/Material";
						return true;
					}
					foundk = false;
					for (int j=1; j<=self.mygame.genMovesTop; j++) {
						if (self.mygame.genMovesFrom[j] !=-1 && self.mygame.genMovesTo[j] !=  -1)
						foundk = true;
					}
					if (!foundk) {
						if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
						else  self.mygame.gameNumber = "" + "Player2 Wins";
						return true;
					} 
				}
			} else if (self.mygame.ratingType.equals("Crazyhouse")) {
				int result =  checkLegalMovesResult();
				if (result ==1) {
					self.mygame.gameNumber = "" + "Player Wins";
					return true;
				} else if (result ==2) {
					self.mygame.gameNumber = "Stalemate";
					return true;
				} 
			} else if (self.mygame.ratingType.equals("Chess")) {
				int result =  checkLegalMovesResult();
				if (result ==1) {
					self.mygame.gameNumber = "" + "Player Wins";
					return true;
				} else if (result ==2) {
					self.mygame.gameNumber = "Stalemate";
					return true;
				} else if (self.mygame.checkForInsufficientDraw()) {
					self.mygame.gameNumber = "Draw/Material";
					return true;			
				}
			}

			
			// Reached after any variant that did not end the game: threefold repetition, then
			// exactly 100 in the fifty-move counter.
			if (self.mygame.checkForRepDrawResult()) {
				self.mygame.gameNumber = "Draw/Rep";
				return true;
			}
				
			if (self.mygame.fiftyMoveCounter == 100) {
				self.mygame.gameNumber = "Draw/50";
				return true;
			}
			
		} else {

			// Mirror of the branch above for the opponent's move: the same tests with the roles of
			// player and opponent swapped in the color checks and winner names.
			if (self.mygame.ratingType.equals("Atomic")) {
				boolean foundk = false;
				boolean foundK = false;

				for (int i=0; i<64; i++) {
						if (self.mygame.board[i] == 6 && self.mygame.playerColor.equals("White")) foundk = true;
						else if (self.mygame.board[i] == 12 && self.mygame.playerColor.equals("Black")) foundk = true;
						else if (self.mygame.board[i] == 12 && self.mygame.playerColor.equals("White")) foundK = true;
						else if (self.mygame.board[i] == 6 && self.mygame.playerColor.equals("Black")) foundK = true;
				}
				
				if (!foundk) {
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				} else if (!foundK) {
					self.mygame.gameNumber = "Player Wins";
					return true;
				}

			}  else if (self.mygame.ratingType.equals("Three Checks")) {
				int result =  checkLegalMovesResult();
				if (result ==1) {
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				} else if (result ==2) {
					self.mygame.gameNumber = "Stalemate";
					return true;
				} else if (self.mygame.whiteChecks == 3  && self.mygame.playerColor.equals("Black")) {
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				} else if (self.mygame.blackChecks == 3 && self.mygame.playerColor.equals("White")) {
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				} 


			}   else if (self.mygame.ratingType.equals("Loser's")) {
				boolean foundk = false;
				int n = 0;
				int m = 0;
				if (self.mygame.playerColor.equals("White")) n = 6;
				else n = 0;
				for (int i=0; i<64; i++) {
					if (self.mygame.board[i] > 0 && (self.mygame.board[i]>n && self.mygame.board[i]<n+6))
						foundk = true;
				}
				
				if (!foundk) {
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				} else {
					if (self.mygame.playerColor.equals("Black")) m = 6;
					else m = 0;
					foundk = false;
					for (int i=0; i<64; i++) {
						if (self.mygame.board[i] > 0 && (self.mygame.board[i]>m && self.mygame.board[i]<m+6))
							foundk = true;
					}
					
					if (!foundk) {
						 self.mygame.gameNumber = "" + "Player Wins";
						return true;
					} 
					int result =  checkLegalMovesResult();
					if (result ==1 || result ==2) {
						 self.mygame.gameNumber = "" + "Player Wins";
						return true;
					}
				}
			}else if (self.mygame.ratingType.equals("Giveaway")) {
				boolean foundk = false;
				int n = 0;
				int m = 0;
				if (self.mygame.playerColor.equals("White")) n = 6;
				else n = 0;
				for (int i=0; i<64; i++) {
					if (self.mygame.board[i] > 0 && (self.mygame.board[i]>n && self.mygame.board[i]<n+7))
						foundk = true;
				}
				
				if (!foundk) {
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				} else {
					if (self.mygame.playerColor.equals("Black")) m = 6;
					else m = 0;
					foundk = false;
					for (int i=0; i<64; i++) {
						if (self.mygame.board[i] > 0 && (self.mygame.board[i]>m && self.mygame.board[i]<m+7))
							foundk = true;
					}
					
					if (!foundk) {
						 self.mygame.gameNumber = "" + "Player Wins";
						return true;
					} 
					
					if (self.mygame.checkForInsufficientDraw()) {
							 self.mygame.gameNumber = "" + "Draw/Material";
							return true;
							
					}	

					foundk = false;
					for (int j=1; j<=self.mygame.genMovesTop; j++) {
						if (self.mygame.genMovesFrom[j] !=-1 && self.mygame.genMovesTo[j] !=  -1)
						foundk = true;
					}
					if (!foundk) {
						 self.mygame.gameNumber = "" + "Player Wins";
						return true;
					} 
				}
			} else if (self.mygame.ratingType.equals("Crazyhouse")) {
				int result =  checkLegalMovesResult();
				if (result ==1) {					
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				} else if (result ==2) {
					self.mygame.gameNumber = "Stalemate";
					return true;
				} 

				
			} else if (self.mygame.ratingType.equals("Chess")) {
				int result =  checkLegalMovesResult();
				if (result ==1) {					
					if (self.mySettings.enginePlay)  self.mygame.gameNumber = "" + "Pulsar Wins";
					else  self.mygame.gameNumber = "" + "Player2 Wins";
					return true;
				} else if (result ==2) {
					self.mygame.gameNumber = "Stalemate";
					return true;
				} else if (self.mygame.checkForInsufficientDraw()) {
					self.mygame.gameNumber = "Draw/Material";
					return true;			
				}

			}

			if (self.mygame.checkForRepDrawResult()) {
				self.mygame.gameNumber = "Draw/Rep";
				return true;
			}
				
			if (self.mygame.fiftyMoveCounter == 100) {
				self.mygame.gameNumber = "Draw/50";
				return true;
			}
			
			return false;

		}		 
		return false;
	 }

		 /**
		  * Returns 0 when any generated move has both squares set. With no moves, it finds the
		  * king of the side to move (6 for even moveTop, 12 for odd) and returns 1 if that king is
		  * in check (mate) or 2 if not (stalemate). A missing king also gives 0.
		  */
		 int checkLegalMovesResult() {

			 for (int i = 1; i <= self.mygame.genMovesTop; i++) {
				 if (self.mygame.genMovesFrom[i] !=-1 && self.mygame.genMovesTo[i] !=  -1)
					return  0;
			 }

			int king = 6;
			int square = -1;
			
		    if (self.mygame.moveTop % 2 == 1)   king=12;
		    for (int i=0; i<64; i++) {
		    	if (self.mygame.board[i] == king) {
		    		// incheck takes the square as a 1-based index, hence i+1.
		    		square = i+1;
		    		break;
		    	}				    	
		    }
		    if (square == -1) return 0;
		    
			// copy board for function
			int board[] = new int[64];
			// incheck gets a fresh copy, so whatever it does to its array leaves the game board as
			// it was.
			for (int j=0;j<64; j++)
				board[j] = self.mygame.board[j];
		    if (PulsarGameState.incheck(square,board,self.mygame.playerColor) == 1)
		    	return 1;
		    else return 2;
		    
		}
		  
		 /**
		  * "0" cancels the tick timer and returns. Any other value replaces it with a new Timer,
		  * because a cancelled Timer cannot be scheduled again. The new task runs every 100 ms
		  * after a 100 ms delay and posts timerTicked to the UI thread.
		  */
		 void startStopClock(String onoff) {
			 
				if (onoff.equals("0")) {
				   if (myTimer != null) 
				   	   try {
				   		   myTimer.cancel();
				   		   myTimer.purge();
				   } catch (Exception e) {}
				   return;
				} else {

				   if (myTimer != null)
					   try {
						   myTimer.cancel();
						   myTimer.purge();
						   myTimer = new Timer();
					   } catch (Exception e) {}
				   else myTimer = new Timer();
				   
				   myTimer.scheduleAtFixedRate(new TimerTask() {
					    @Override
					    public void run() {
					        LanternOnAndroid.myLantern.runOnUiThread(new Runnable() {
					            @Override
					            public void run() {
					                timerTicked();
					            }
					        }); 
					    }
					}, 100, 100);
				   
				}
		  }
		
		/**
		 * Updates the text of whichever clock is running, White first. Remaining seconds are the
		 * running clock minus seconds elapsed, with the current time truncated to whole seconds.
		 * Example: 300000 ms, start at 1000000 ms and now 1012900 ms give 300-(1012-1000) = 288.
		 */
		void timerTicked() {
			if(self.mygame.whiteClockRunning) {
			      try {
			    	  double clockSeconds = self.mygame.runningClockMs /1000.0f;
			    	  double currTime = System.currentTimeMillis()/1000L;
			    	  double clockDiff =  self.mygame.currentClockStartMs/1000.0;
			    	  int temp = (int) (clockSeconds-(currTime-clockDiff));
			          self.mygame.whiteClock = self.mygame.getClockFromSeconds(""+temp);
			      } catch (Exception ex) {};
			      self.invalidate();
				}
			else if(self.mygame.blackClockRunning) {
				 try {
				   double clockSeconds = self.mygame.runningClockMs /1000.0f;
				   double currTime = System.currentTimeMillis()/1000L;
			       double clockDiff =  self.mygame.currentClockStartMs/1000.0;
		    	   int temp = (int) (clockSeconds-(currTime-clockDiff));
			       self.mygame.blackClock = self.mygame.getClockFromSeconds(""+temp);

			    } catch (Exception ex) {};

			      self.invalidate();
				}
		}
		 

		  /**
		   * Player for the sound in progress; non-null means a sound is still playing.
		   */
		  private MediaPlayer mp = null;
		  /**
		   * Sound flag set by the constructor and updateSettings. sendMove also checks
		   * mySettings.pulsarSounds, so both must be on.
		   */
		  boolean playSound = false;
		  
			/**
			 * Plays "move", "gamestart" or "gameend"; any other type does nothing. While a sound
			 * is busy, the request is retried every 100 ms on the calling thread's looper. Each
			 * player is released 100 ms after its length, which frees the slot for the next sound.
			 */
			void playSound(final String type) {
				if (playSound == false) return;
				if (mp != null) {
					// a sound is still playing, retry shortly
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								PulsarBoardSquaresView.this.playSound(type);
							} catch (Exception e) {

							}
						}
					}, 100);
					
					return;
				}
				try {
				if (type.equals("move")) {
					mp = MediaPlayer.create(LanternOnAndroid.myLantern,R.raw.move_hit_hurt);
					int duration = 100 + mp.getDuration();
					mp.start();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								PulsarBoardSquaresView.this.mp.release();
								PulsarBoardSquaresView.this.mp=null;
							} catch (Exception e) {

							}
					}
					}, duration);
				} else if (type.equals("gamestart")) {
					mp = MediaPlayer.create(LanternOnAndroid.myLantern,R.raw.ios_game_start);
					int duration = 100+ mp.getDuration();
					mp.start();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								PulsarBoardSquaresView.this.mp.release();
								PulsarBoardSquaresView.this.mp=null;
							} catch (Exception e) {

							}
						}
					}, duration);
				} else if (type.equals("gameend")) {
					mp = MediaPlayer.create(LanternOnAndroid.myLantern,R.raw.ios_game_end);
					int duration = 100+mp.getDuration();
					mp.start();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								PulsarBoardSquaresView.this.mp.release();
								PulsarBoardSquaresView.this.mp=null;
							} catch (Exception e) {

							}
						}
					}, duration);
				}
				} catch (Exception e){};
				
			}

			public boolean gettingAPulsarMove = false;
		
			
			 /**
			  * Native engine search reached through JNI. Its result is parsed by _getAPulsarMove
			  * as two 2-character squares plus an optional promotion letter; the game state is
			  * passed in flat int arrays.
			  */
			 public native String  getAnEngineMove(boolean useletterfilter, int maxDepth,int moveTop, int maxDifficulties, int timeControl, int timeControlMoves, String ratingType, int whiteChecks, int blackChecks, String playerColor,
					int postop,int[] drawboards,
					int[] board,int[] whiteplops,int[] blackplops,int[] whitepawns,
					int[] blackpawns,int[] whiteenpassant,int[] blackenpassant,int k1w,int r1w, int r2w,int k1b, int r1b,int r2b);
			       		
			 
}
