/*
 * Draws a chess board, player names, clocks, kibitz lines and a last-move arrow for the game at
 * gameV.mygame[gameV.LookingAt], and maps touches back to squares and move text. The constructor
 * decodes six 12-bitmap piece sets and three light/dark tile pairs. Each onDraw stores its canvas
 * and runs DrawBoard, which measures the canvas, sets the static origin and square sizes, rescales
 * the active bitmaps and paints squares, highlights and pieces. getSquare and isPlayerNameClicked
 * read the geometry and name boxes left by the latest draw. Board arrays are indexed by 63 minus
 * the screen-order index row*8+col, so index 0 is the bottom-right screen square.
 */
package chess.icc;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The bitmap arrays and geometry fields are static, so every instance shares them, and each new
 * instance's constructor replaces the arrays.
 */
public class View2 extends View  {
    /**
     * Set by DrawBoard; the bitmap scaling step runs while it is true.
     */
    boolean redraw;
    /**
     * Count of bitmap tile styles. tileType values below it draw tile bitmaps, and larger values
     * draw flat colours.
     */
    static int MAX_TILES = 3;
    /**
     * Square width and height in pixels from the latest DrawBoard, read back by getSquare to map
     * touches.
     */
    static int boardX, boardY;
    /**
     * Row of mypieces used for drawing; DrawBoard resets it to 4 when it falls outside
     * 0..maxPieces-1.
     */
    static int Pieces = 4;
    static int boardBackground = 3; // 0 dark, 1 light blue, 2 steel, 3 white

    /**
     * Tile style codes for tileType. 1 and 2 index the olight/odark and clight/cdark bitmaps; 3
     * and up select flat colour pairs in DrawBoard, and any unmatched code gets the GREEN2
     * colours.
     */
    static int OLIVE = 1;
    static int CHERRY = 2;
    static int BLUE = 3;
    static int GREEN = 4;
    static int TAN = 5;
    static int TAN2 = 6;
    static int GREEN2 = 7;

    /**
     * The default TAN2 is not below MAX_TILES, so the board starts with flat colour squares.
     */
    static int tileType = TAN2;
    static int MARBLE = 0;// not meant to be selected, just for value init
    /**
     * Top-left pixel of the board, rewritten on every DrawBoard and used by getSquare.
     */
    static int originY = 0, originX = 0;
    /**
     * True when the last DrawBoard laid out in landscape.
     */
    static boolean LandScape;
    /**
     * Name hit boxes for isPlayerNameClicked: [0] is the left x, [1] the text baseline y, [2] the
     * baseline minus the text size. They are filled during a landscape draw.
     */
    static int[] topNameCord = new int[3];
    static int[] botNameCord = new int[3];
    /**
     * Clock strings built by setClocks, for example " 3:07" or "-0:05".
     */
    String whiteTimeDisplay, blackTimeDisplay;
    /**
     * Set through setRotateGameButtons and shown only while more than one game is open; in
     * landscape getBoardY also reserves previousButton's height.
     */
    Button previousButton = null;
    Button nextButton = null;

    private Context ctx;
    private Drawable mDrawable;
    /**
     * Shared game list and layout values. gameV.mygame[gameV.LookingAt] is the game drawn, and it
     * must be non-null for drawing and touch mapping.
     */
    gameVariables gameV;
    /**
     * One Paint is reused for every draw step, so each step sets its own colour and text size
     * before drawing.
     */
    private Paint mPaint = new Paint();
    /**
     * Replaced by the canvas passed to onDraw. The layout helpers read its width and height, so
     * they reflect the latest draw.
     */
    private Canvas mCanvas = new Canvas();
    private String mWord = "HELLO";


    /**
     * Number of piece sets. Each set holds 12 bitmaps, white pawn to king at 0-5 and black at
     * 6-11, so a board code from 1 to 12 is the slot index plus one.
     */
    int maxPieces = 6;
    static Bitmap[][] mypieces;
    /**
     * DrawBoard replaces the active set's entries with bitmaps sized boardX-2 by boardY-2.
     */
    static Bitmap[][] mysizedpieces;
    /**
     * Indexed by tileType for tile styles below MAX_TILES.
     */
    static Bitmap[] lightbitmap;
    static Bitmap[] lightsizedbitmap;
    static Bitmap[] darkbitmap;
    static Bitmap[] darksizedbitmap;
    /**
     * Canvas size from the previous draw, compared in DrawBoard to set redraw.
     */
    int oldwidth, oldheight;


    ConcurrentLinkedQueue<myoutput> sendQueueConsole;


    /**
     * Decodes every piece and tile bitmap once here; later draws only rescale the active set and
     * tile pair.
     */
    public View2(Context ctx, gameVariables g,
                 ConcurrentLinkedQueue<myoutput> scq) {
        super(ctx);
        sendQueueConsole = scq;
        this.ctx = ctx;
        gameV = g;



        setFocusable(true);
        // Starting text colour for the dark background; DrawBoard sets it again from
        // boardBackground on each draw.
        gameV.textColor = "#F0E0E0";

        /* holds the chess piece bitmaps, mypieces we never alter,
            mysizedpieces the scaled ones that scale to our board
            we have a lot of sets so user can select among different
            styles they like.
         */
        mypieces = new Bitmap[maxPieces][12];
        mysizedpieces = new Bitmap[maxPieces][12];

        /*
         * holds the tiles bitmaps
         */
        lightbitmap = new Bitmap[MAX_TILES];
        darkbitmap = new Bitmap[MAX_TILES];
        // Indices 0, 1 and 2 match the codes MARBLE, OLIVE and CHERRY, which tileType uses to pick
        // a pair.
        lightbitmap[0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mlight);
        darkbitmap[0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mdark);
        lightbitmap[1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.olight);
        darkbitmap[1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.odark);
        lightbitmap[2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.clight);
        darkbitmap[2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.cdark);
        lightsizedbitmap = new Bitmap[MAX_TILES];
        darksizedbitmap = new Bitmap[MAX_TILES];
        lightsizedbitmap = lightbitmap;
        darksizedbitmap = darkbitmap;
        // Empty until setClocks runs during the first draw.
        whiteTimeDisplay = blackTimeDisplay = "";

        // Within each set the order is pawn, knight, bishop, rook, queen, king for white, then the
        // same for black, the same order getSubPlop uses for codes 1 to 12.
        mypieces[0][0] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET
                R.drawable.fantasy_wp);
        mypieces[0][1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_wn);
        mypieces[0][2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_wb);
        mypieces[0][3] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_wr);
        mypieces[0][4] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_wq);
        mypieces[0][5] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_wk);
        mypieces[0][6] = BitmapFactory.decodeResource(getResources(), R.drawable.fantasy_bp);
        mypieces[0][7] = BitmapFactory.decodeResource(getResources(),    // black set
                R.drawable.fantasy_bn);
        mypieces[0][8] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_bb);
        mypieces[0][9] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_br);
        mypieces[0][10] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_bq);
        mypieces[0][11] = BitmapFactory.decodeResource(getResources(),
                R.drawable.fantasy_bk);

        mypieces[1][0] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET two
                R.drawable.spatial_wp);
        mypieces[1][1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_wn);
        mypieces[1][2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_wb);
        mypieces[1][3] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_wr);
        mypieces[1][4] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_wq);
        mypieces[1][5] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_wk);
        mypieces[1][6] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_bp);
        mypieces[1][7] = BitmapFactory.decodeResource(getResources(),    // black set
                R.drawable.spatial_bn);
        mypieces[1][8] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_bb);
        mypieces[1][9] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_br);
        mypieces[1][10] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_bq);
        mypieces[1][11] = BitmapFactory.decodeResource(getResources(),
                R.drawable.spatial_bk);


        mypieces[2][0] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET three
                R.drawable.eyes_wp);
        mypieces[2][1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_wn);
        mypieces[2][2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_wb);
        mypieces[2][3] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_wr);
        mypieces[2][4] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_wq);
        mypieces[2][5] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_wk);
        mypieces[2][6] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_bp);
        mypieces[2][7] = BitmapFactory.decodeResource(getResources(),    // black set
                R.drawable.eyes_bn);
        mypieces[2][8] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_bb);
        mypieces[2][9] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_br);
        mypieces[2][10] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_bq);
        mypieces[2][11] = BitmapFactory.decodeResource(getResources(),
                R.drawable.eyes_bk);
        mypieces[3][0] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET
                R.drawable.merida_wp);
        mypieces[3][1] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET
                R.drawable.merida_wn);
        mypieces[3][2] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET
                R.drawable.merida_wb);
        mypieces[3][3] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET
                R.drawable.merida_wr);
        mypieces[3][4] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET
                R.drawable.merida_wq);
        mypieces[3][5] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET
                R.drawable.merida_wk);
        mypieces[3][6] = BitmapFactory.decodeResource(getResources(),
                R.drawable.merida_bp);
        mypieces[3][7] = BitmapFactory.decodeResource(getResources(),
                R.drawable.merida_bn);
        mypieces[3][8] = BitmapFactory.decodeResource(getResources(),
                R.drawable.merida_bb);
        mypieces[3][9] = BitmapFactory.decodeResource(getResources(),
                R.drawable.merida_br);
        mypieces[3][10] = BitmapFactory.decodeResource(getResources(),
                R.drawable.merida_bq);
        mypieces[3][11] = BitmapFactory.decodeResource(getResources(),
                R.drawable.merida_bk);

        mypieces[4][0] = BitmapFactory.decodeResource(getResources(), // WHITE
                // SET five
                R.drawable.alpha_wp);
        mypieces[4][1] = BitmapFactory.decodeResource(getResources(),    // WHITE
                R.drawable.alpha_wn);
        mypieces[4][2] = BitmapFactory.decodeResource(getResources(),    // WHITE
                R.drawable.alpha_wb);
        mypieces[4][3] = BitmapFactory.decodeResource(getResources(),    // WHITE
                R.drawable.alpha_wr);
        mypieces[4][4] = BitmapFactory.decodeResource(getResources(),    // WHITE
                R.drawable.alpha_wq);
        mypieces[4][5] = BitmapFactory.decodeResource(getResources(),    // WHITE
                R.drawable.alpha_wk);
        mypieces[4][6] = BitmapFactory.decodeResource(getResources(),
                R.drawable.alpha_bp);
        mypieces[4][7] = BitmapFactory.decodeResource(getResources(),    // black set
                R.drawable.alpha_bn);
        mypieces[4][8] = BitmapFactory.decodeResource(getResources(),
                R.drawable.alpha_bb);
        mypieces[4][9] = BitmapFactory.decodeResource(getResources(),
                R.drawable.alpha_br);
        mypieces[4][10] = BitmapFactory.decodeResource(getResources(),
                R.drawable.alpha_bq);
        mypieces[4][11] = BitmapFactory.decodeResource(getResources(),
                R.drawable.alpha_bk);

        mypieces[5][0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_wp);
        mypieces[5][1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_wn);
        mypieces[5][2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_wb);
        mypieces[5][3] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_wr);
        mypieces[5][4] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_wq);
        mypieces[5][5] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_wk);
        mypieces[5][6] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_bp);
        mypieces[5][7] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_bn);
        mypieces[5][8] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_bb);
        mypieces[5][9] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_br);
        mypieces[5][10] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_bq);
        mypieces[5][11] = BitmapFactory.decodeResource(getResources(),
                R.drawable.mongemix_bk);

        // Until the first draw scales them, the sized entries point at the loaded bitmaps, so no
        // slot is null.
        for (int i = 0; i < maxPieces; i++)
            for (int j = 0; j < 12; j++)
                mysizedpieces[i][j] = mypieces[i][j];


                // Zero sizes make the first DrawBoard see a size change.
                oldheight = oldwidth = 0;
    }

    // rotate the view game buttons
    void setRotateGameButtons(Button p, Button n)
    {
        previousButton = p;
        nextButton = n;
    }

    void setRotateGameButtonsVisiblity()
    {
        // Does nothing until both buttons have been supplied.
        if(previousButton == null || nextButton == null)
            return;
        if (gameV.openGames > 1) {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    void zoomTurnOff() {
        // Also puts every open game back on the full board, so the window helpers return the whole
        // 8 x 8 range.
        gameV.zoomState = false;
        for (int i = 0; i < gameV.maxGames; i++)
            if (gameV.mygame[i] != null)
                gameV.mygame[i].boardState = gameV.mygame[i].FULL_FULL;

    }

    // rotate to the next open game
    void rotateGame() {
        rotateGame(true);
    }

    // rotate the view games
    void rotateGame(boolean forward) {
        // The forward search runs from the slot after LookingAt to the end, then wraps from 0 to
        // just before LookingAt. The first non-null slot becomes current and a redraw is
        // requested. With no other open game, the forward search changes nothing and requests no
        // redraw.
        if (forward) {
            for (int i = gameV.LookingAt + 1; i < gameV.maxGames; i++) {
                if (gameV.mygame[i] != null) {
                    gameV.LookingAt = i;
                    invalidate();
                    return;
                }
            }
            for (int i = 0; i < gameV.LookingAt; i++) {
                if (gameV.mygame[i] != null) {
                    gameV.LookingAt = i;
                    invalidate();
                    return;
                }
            }
        } else {
            // The backward search mirrors it. Its wrap loop scans from the last slot down to 0, so
            // it can land on LookingAt itself.
            for (int i = gameV.LookingAt - 1; i > -1; i--) {
                if (gameV.mygame[i] != null) {
                    gameV.LookingAt = i;
                    invalidate();
                    return;
                }
            }
            for (int i = gameV.maxGames - 1; i >= 0; i--) {
                if (gameV.mygame[i] != null) {
                    gameV.LookingAt = i;
                    invalidate();
                    return;
                }
            }
        }
    }

    // board square under the touch point, or NOT_SELECTED
    int getSquare(float x, float y) {
        // Walks the visible window of squares. The loop counters are shifted to screen column and
        // row for the hit test and then restored, so the loops still step over board columns and
        // rows.
        int minx, maxx, miny, maxy;
        int backUpYLoc, backUpXLoc;
        minx = getMinX();
        miny = getMinY();
        maxx = getMaxX();
        maxy = getMaxY();
        for (int yloc = miny; yloc < maxy; yloc++) {
            backUpYLoc = yloc;
            for (int xloc = minx; xloc < maxx; xloc++) {
                backUpXLoc = xloc;
                // Screen position inside the window, which is what the pixel bounds are measured
                // from.
                xloc -= minx;
                yloc -= miny;
                if (x >= (xloc * boardX + originX)
                        && x < ((xloc + 1) * boardX + originX)) {
                    if (y >= (yloc * boardY + originY)
                            && y < ((yloc + 1) * boardY + originY)) {
                        // Returns the flipped board index. Example: unzoomed, with 135 px squares,
                        // originX 0 and originY 246, a touch at (140, 250) is screen column 1, row
                        // 0, giving 63 - 1 = 62.
                        return 63 - (backUpXLoc + backUpYLoc * 8);
                    }
                }
                xloc = backUpXLoc;
                yloc = backUpYLoc;
            }
        }
        // A touch outside every square falls through to the game's NOT_SELECTED value.
        return gameV.mygame[gameV.LookingAt].NOT_SELECTED;
    }

    /**
     * Reads the device configuration, not the canvas shape; a wide canvas in portrait
     * configuration is handled by getOriginY's last branch.
     */
    boolean isLandscape() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    // top of the board: fixed margin in landscape, centered vertically
    // in a tall portrait canvas
    int getOriginY() {
        // In landscape the board sits 5 px from the top. In a tall portrait canvas, a square size
        // is estimated from the width (a quarter width when zoomed, for the 4 rows shown) and a
        // quarter of the leftover height goes above the board. Example: width 1080 at density 3,
        // height 2000: (1080-60)/8=127, then (2000-127*8)/4=246.
        int tmpboardx;
        int rows = 8;
        int retval;
        if (isLandscape()) {
            return 5;
        }
        if (mCanvas.getHeight() > mCanvas.getWidth()) {
            tmpboardx = (int) (mCanvas.getWidth() - getPixelsByDensity(20)) / 8;
            if (gameV.mygame[gameV.LookingAt].boardState != gameV.mygame[gameV.LookingAt].FULL_FULL) {
                tmpboardx = (int) (mCanvas.getWidth() - getPixelsByDensity(30)) / 4;
                rows = 4;
            }
            retval = (mCanvas.getHeight() - (tmpboardx * rows)) / 4;
            return retval;
        } else {
            // Portrait configuration with a canvas wider than tall: the board starts 3 px below
            // gameV.line3Y.
            return gameV.line3Y + 3;
        }
    }


    // the board starts at the left edge
    int getOriginX() {
        // getSquare and paintLastMoveArrow add this offset, while DrawBoard's square drawing
        // starts at x 0 directly.
        return 0;
    }

    // square width from the canvas width
    int getBoardX(int w) {
        // One eighth of gameV.width, which DrawBoard sets from the canvas before calling this.
        // Example: 1080 px gives 135 px squares. Zoomed, a quarter of it less the rank labels.
        if (gameV.mygame[gameV.LookingAt].boardState != gameV.mygame[gameV.LookingAt].FULL_FULL)
            return (int) (gameV.width - getPixelsByDensity(30)) / 4;
        return gameV.width /8;
    }

    /**
     * Same as getOriginY in landscape and for a wide canvas, without the centring used for a tall
     * canvas.
     */
    int getOriginYOld() {
        if (isLandscape()) {
            return 5;
        }
        return gameV.line3Y + 3;
    }

    // square height from the space below the board origin
    int getBoardY(int h) {
        // Height left below the origin, split into 8 rows (4 when zoomed). In landscape, room is
        // also kept for a 5 px margin and the previous button plus 5 px. Example: 1754 px with
        // origin 246 gives 188 px rows.
        int pixelsperboardseg = gameV.height;
        if (isLandscape()) {
            pixelsperboardseg -= 5;
            if (previousButton != null)
                pixelsperboardseg -= previousButton.getHeight() + 5;
        }
        pixelsperboardseg -= getOriginY();
        pixelsperboardseg /= gameV.mygame[gameV.LookingAt].boardState != gameV.mygame[gameV.LookingAt].FULL_FULL ? 4 : 8;
        return pixelsperboardseg;
    }

    // what board do we show the pieces from and what are the bounds on our 8
    // x 8
    int getMinX() {
        // The full board shows columns 0..7. When zoomed, the 4-column window starts one column
        // left of zoomSquare's column and is clamped to 0..4, so it stays on the board. Example:
        // zoomSquare 19 is column 3, giving columns 2..5; column 7 gives 4..7.
        if (gameV.zoomState == false)
            return 0;
        if (gameV.mygame[gameV.LookingAt].boardState == gameV.mygame[gameV.LookingAt].FULL_FULL)
            return 0;
        if (gameV.mygame[gameV.LookingAt].zoomSquare % 8 == 0)
            return 0;
        if (gameV.mygame[gameV.LookingAt].zoomSquare % 8 == 1)
            return 0;
        if (gameV.mygame[gameV.LookingAt].zoomSquare % 8 == 6)
            return 4;
        if (gameV.mygame[gameV.LookingAt].zoomSquare % 8 == 7)
            return 4;
        return gameV.mygame[gameV.LookingAt].zoomSquare % 8 - 1;
    }

    // our y bounds for the 8 x 8 board
    int getMinY() {
        int square;
        // Rows are clamped the same way. zoomSquare 50 is row 6, which is at least 5, so rows 4..7
        // show; row 3 gives rows 2..5.
        if (gameV.zoomState == false)
            return 0;
        if (gameV.mygame[gameV.LookingAt].boardState == gameV.mygame[gameV.LookingAt].FULL_FULL)
            return 0;
        square = gameV.mygame[gameV.LookingAt].zoomSquare / 8;
        if (square == 0)
            return 0;
        if (square == 1)
            return 0;
        if (square >= 5)
            return 4;
        return square - 1;
    }

    /**
     * RowCount (8) is the full board width. When zoomed, ZoomCount (4) is the window size.
     */
    int getMaxX() {
        if (gameV.zoomState == false)
            return RowCount;     //8
        if (gameV.mygame[gameV.LookingAt].boardState == gameV.mygame[gameV.LookingAt].FULL_FULL)
            return RowCount;   //8
        return getMinX() + ZoomCount;   //4
    }

    int getMaxY() {
        // The end is exclusive and serves as the upper loop bound in getSquare and DrawBoard.
        if (gameV.zoomState == false)
            return RowCount;  //8
        if (gameV.mygame[gameV.LookingAt].boardState == gameV.mygame[gameV.LookingAt].FULL_FULL)
            return RowCount;  //8
        return getMinY() + ZoomCount;   //4
    }

    /**
     * A negative from marks a drop: its magnitude is the piece code, giving a prefix such as "N@"
     * before the target square. Otherwise the two coordinates are joined, for example "e2e4".
     */
    String getMove(int from, int to) {
        String move = "";

        if (from >= 0)
            move = getSubMove(from);
        else
            move = getSubPlop(-from);
        move += getSubMove(to);
        return move;
    }

    String getSubMove(int i) {
        String output = "";
        int square;

        // square runs 1..64 as 64 - i. column is square mod 8, with 0 meaning the last file, and
        // rank rounds square/8 up. Example, unflipped: i 12 gives square 52, column 4 (d) and rank
        // 7, mirrored to 9 - 7 = 2, so "d2".
        square = (63 - i) + 1;
        int flippedSquare = 65 - square;
        int column = square % 8;
        int rank = square / 8;
        if (column != 0)
            rank++;
        int movex;

        // When flipped, the file comes from i + 1 instead. Example: i 62 gives 63 mod 8 = 7 (file
        // g), and rank 1 stays unmirrored, so "g1".
        if (gameV.mygame[gameV.LookingAt].iflipped == 1)
            movex = flippedSquare % 8;
        else
            movex = column;
        if (movex == 1)
            output = output + "a";
        else if (movex == 2)
            output = output + "b";
        else if (movex == 3)
            output = output + "c";
        else if (movex == 4)
            output = output + "d";
        else if (movex == 5)
            output = output + "e";
        else if (movex == 6)
            output = output + "f";
        else if (movex == 7)
            output = output + "g";
        else if (movex == 0)
            output = output + "h";
        // Unflipped, ranks count down from the top of the screen, so they are mirrored.
        if (gameV.mygame[gameV.LookingAt].iflipped == 0)
            rank = 9 - rank;
        output += rank;
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stored before DrawBoard because the layout helpers read the canvas size from mCanvas.
        mCanvas = canvas;
        DrawBoard();

    }

    // returns the name of the player whose name line was touched, or empty
    String isPlayerNameClicked(int x, int y) {
        try {
            // A touch must be right of the text's left edge and strictly between its baseline and
            // top, in whichever order they are stored. Before any box is stored all entries are 0,
            // so no y can match.
            if (x > topNameCord[0]) {
                if (topNameCord[1] > topNameCord[2]) {
                    if (y > topNameCord[2] && y < topNameCord[1])
                        return getTopName();
                } else {
                    if (y > topNameCord[1] && y < topNameCord[2])
                        return getTopName();
                }
            }
            if (x > botNameCord[0]) {
                if (botNameCord[1] > botNameCord[2]) {
                    if (y > botNameCord[2] && y < botNameCord[1])
                        return getBotName();
                } else {
                    if (y > botNameCord[1] && y < botNameCord[2])
                        return getBotName();
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * The top of the board shows blackName when unflipped and whiteName when flipped. getBotName returns
     * the other name.
     */
    String getTopName() {
        try {
            if (gameV.mygame[gameV.LookingAt].iflipped == 0)
                return gameV.mygame[gameV.LookingAt].blackName;
            return gameV.mygame[gameV.LookingAt].whiteName;
        } catch (Exception e) {
            // A null game at LookingAt throws here, and the caller gets an empty name.
            return "";
        }
    }

    String getBotName() {
        try {
            if (gameV.mygame[gameV.LookingAt].iflipped == 0)
                return gameV.mygame[gameV.LookingAt].whiteName;
            else
                return gameV.mygame[gameV.LookingAt].blackName;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Density below 2 is raised to 2 when either stored dimension exceeds 1000 px. Example:
     * density 1.5 with width 1200 turns 16 dp into 32 px instead of 24. The width and height are
     * the values DrawBoard stored on its last pass.
     */
    float getPixelsByDensity(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        if(scale < 2.0f && ( gameV.width > 1000 || gameV.height>1000))
            scale = 2.0f;
        return dp * scale;
    }


    /**
     * Plain dp-to-px conversion without the density floor.
     */
    float getPixelsByDensityFlat(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    final static int RowCount = 8;
    final static int ZoomCount = 4;

    /**
     * The order matters: background and paint first, then canvas size, origin and square size,
     * then bitmap scaling, squares, borders and pieces, and last the text and arrow that sit over
     * them.
     */
    void DrawBoard() {
        // The outer catch swallows any exception, so drawing stops at the failing step and the
        // view keeps what was already painted.
        try {

            // The background choice also sets gameV.textColor: black text on the three light
            // backgrounds, light text on black.
            if (boardBackground == 1) {
                setBackgroundColor(Color.parseColor("#87CEEB"));
                gameV.textColor = "#000000";
            } else if (boardBackground == 2) {
                setBackgroundColor(Color.parseColor("#C0C0C0"));
                gameV.textColor = "#000000";
            } else if (boardBackground == 3) {
                setBackgroundColor(Color.WHITE);
                gameV.textColor = "#000000";
            } else {
                setBackgroundColor(Color.BLACK);
                gameV.textColor = "#F0E0E0";
            }
            setRotateGameButtonsVisiblity();

            // Keeps the piece-set index inside mypieces before it is used to pick bitmaps.
            if (Pieces >= maxPieces || Pieces < 0)
                Pieces = 4;


            mPaint.setStrokeWidth(getPixelsByDensity(2));
            mPaint.setTextSize(getPixelsByDensity(16));
            mPaint.setColor(Color.parseColor(gameV.textColor));

            gameV.width = mCanvas.getWidth();
            gameV.height = mCanvas.getHeight();

            // Portrait keeps 40 dp of height out of the board's space.
            if (!isLandscape())
                gameV.height -= (int)getPixelsByDensity(40);


            // redraw tile bitmaps and pieces anytime height or width geometery changes
            if (gameV.width != oldwidth || gameV.height != oldheight)
                redraw = true;
            else
                redraw = false;
            // Stored for the next draw's size comparison.
            oldwidth = gameV.width;
            oldheight = gameV.height;

            originX = getOriginX();
            // The origin is found before the square sizes, because getBoardY subtracts it from the
            // height.
            originY = getOriginY();
            boardX = getBoardX(gameV.width);
            boardY = getBoardY(gameV.height);

            // every change in board position during sliding changes this num as does future moves
            int i = gameV.mygame[gameV.LookingAt].movetop - 1;

            // Holds the position at the slider when the slider is behind movetop; otherwise the
            // live board supplies the pieces.
            int[] sliderBoard = new int[64];
            boolean moveListing = false;

            // when sliding through the game, show the board at the slider position
            if (gameV.mygame[gameV.LookingAt].sliderMove < gameV.mygame[gameV.LookingAt].movetop) {
                // Fills sliderBoard with the position at sliderMove, which is drawn instead of the
                // live board.
                gameV.mygame[gameV.LookingAt].getSliderBoard(gameV.mygame[gameV.LookingAt].sliderMove,
                        sliderBoard);
                // The move text follows the slider, showing the move that led to the position
                // shown.
                i = gameV.mygame[gameV.LookingAt].sliderMove - 1;
                moveListing = true;
            }

            // keep the squares square unless a long board is wanted
            if (gameV.longBoard == false) {
                // Example: squares 135 px wide and 188 px tall both become 135.
                if (boardX > boardY)
                    boardX = boardY;
                else if (boardY > boardX)
                    boardY = boardX;
            }

            int blackSquareAlert = 1;
            int minx, maxx, miny, maxy;


            minx = getMinX();
            miny = getMinY();
            maxx = getMaxX();
            maxy = getMaxY();
            // A zoom window keeps each square's board colour: its top-left square is light only
            // when its column plus row is even.
            blackSquareAlert += minx + miny;

            // Refreshes whiteTimeDisplay and blackTimeDisplay before the name lines use them.
            setClocks();

            int rowstart = 0;
            if (isLandscape()) {
                // In landscape the text column starts 10 px right of the 8-square board.
                rowstart = (8 * boardX) + 10;
            }

            String mylastmove = "";

            try {
                // The move number for index i is (i + 2) / 2, with "n. " for even indices and
                // "n.." for odd ones. Example: i 4 gives "3. " and i 5 gives "3..". With no moves
                // i is -1, the list lookup throws, and the text stays empty.
                int backi = 1 + (1 + i);
                backi /= 2;
                String numprefix = backi + ". ";
                if ((i % 2) == 1)
                    numprefix = backi + "..";
                mylastmove = gameV.mygame[gameV.LookingAt].whiteCountryCode + " " + gameV.mygame[gameV.LookingAt].whiteMaterialCount + "-" + gameV.mygame[gameV.LookingAt].blackMaterialCount
                        + " " + gameV.mygame[gameV.LookingAt].blackCountryCode + " " + numprefix + gameV.mygame[gameV.LookingAt].displayMoveList[i];
            } catch (Exception e) {
                mylastmove = "";
            }

            mPaint.setTextSize((int) getPixelsByDensity(14));

            int textsize = (int) getPixelsByDensity(12);
            mPaint.setTextSize(getPixelsByDensity(12));

            if (isLandscape()) {
                LandScape = true;
                // Landscape text sits right of the board: the game listing 1.5 rows down, the
                // names near rows 3 and 5, and the last move at 7.5 rows.
                mCanvas.drawText(gameV.mygame[gameV.LookingAt].gameListing, rowstart + gameV.width / 4, (int)(boardY*1.5), mPaint);
                int mynamey = originY - 5 + (3) * boardY;    // board sits under this thin line
                int othernamey = originY + boardY * 5;

                // Name text is one row height less 5 px, replaced by 18 dp when that exceeds 40
                // px.
                textsize = boardY - 5;
                if (boardY - 5 > 40)
                    textsize = (int) getPixelsByDensity(18);

                mPaint.setTextSize(textsize);
                try {
                    mPaint.setTextSize((int) (textsize * 0.7));
                    mCanvas.drawText(mylastmove, rowstart + 20, originY + (int) (boardY*7.5), mPaint);
                } catch (Exception e) {
                }
                mPaint.setTextSize(textsize);

                if (gameV.mygame[gameV.LookingAt].iflipped == 0) {
                    mCanvas.drawText(blackTimeDisplay + "  " + gameV.mygame[gameV.LookingAt].blackName, rowstart + 20, mynamey, mPaint);
                    // These boxes feed isPlayerNameClicked; the top edge is estimated as the
                    // baseline minus the text size.
                    topNameCord[0] = rowstart + 20;
                    topNameCord[1] = mynamey;
                    topNameCord[2] = mynamey - textsize;
                    mCanvas.drawText(whiteTimeDisplay + "  " + gameV.mygame[gameV.LookingAt].whiteName, rowstart + 20, othernamey, mPaint);
                    botNameCord[0] = rowstart + 20;
                    botNameCord[1] = othernamey;
                    botNameCord[2] = othernamey - textsize;
                } else {
                    mCanvas.drawText(whiteTimeDisplay + "  " + gameV.mygame[gameV.LookingAt].whiteName, rowstart + 20, mynamey, mPaint);
                    mCanvas.drawText(blackTimeDisplay + "  " + gameV.mygame[gameV.LookingAt].blackName, rowstart + 20, othernamey, mPaint);
                }

                mPaint.setTextSize(16);
            } else  // portrait style
             {
                LandScape = false;
                // Portrait puts the top player's clock and name 7 px above the board and the other
                // player's 8.3 rows down, below it.
                mPaint.setTextSize((int) getPixelsByDensity(18));
                int adjust = 10;
                if (gameV.mygame[gameV.LookingAt].iflipped == 0) {
                    mCanvas.drawText(blackTimeDisplay + "   " + gameV.mygame[gameV.LookingAt].blackName, adjust + rowstart, originY - 7, mPaint);
                    mCanvas.drawText(whiteTimeDisplay + "   " + gameV.mygame[gameV.LookingAt].whiteName, adjust + rowstart, originY + (int)(boardY*8.3), mPaint);
                } else {
                    mCanvas.drawText(whiteTimeDisplay + "   " + gameV.mygame[gameV.LookingAt].whiteName, adjust + rowstart, originY - 7, mPaint);
                    mCanvas.drawText(blackTimeDisplay + "   " + gameV.mygame[gameV.LookingAt].blackName, adjust + rowstart, originY + (int)(boardY*8.3), mPaint);
                }

                mPaint.setTextSize((int) getPixelsByDensity(16));
                // The game listing starts at mid-width, two thirds of the way down the space above
                // the board.
                mCanvas.drawText(gameV.mygame[gameV.LookingAt].gameListing, gameV.width/2,
                        originY-originY/3, mPaint);

                mPaint.setTextSize((int) getPixelsByDensity(16));
            }


            // draw all the squares and pieces in one loop

            redraw = true;
            // Scales only the active piece set and, for bitmap tiles, the active tile pair. Pieces
            // are 2 px smaller each way and drawn 2 px in from the square's corner.
            if (redraw) {
                for (int j = 0; j < 12; j++) {
                    mysizedpieces[Pieces][j] = Bitmap.createScaledBitmap(mypieces[Pieces][j], boardX - 2, boardY - 2, false);
                }

                if (tileType < MAX_TILES) {
                    lightsizedbitmap[tileType]   = Bitmap.createScaledBitmap(lightbitmap[tileType], boardX,boardY, false);
                    darksizedbitmap[tileType]    = Bitmap.createScaledBitmap(darkbitmap[tileType], boardX,boardY, false);
                }
            }

            // Both loop counters are shifted to 0-based screen positions within the window and
            // restored at the end of each body; ysquare and xsquare keep the board row and column.
            for (int yloc = miny; yloc < maxy; yloc++) {
                int ysquare = yloc;

                yloc -= miny;

                for (int xloc = minx; xloc < maxx; xloc++) {
                    int xsquare = xloc;

                    // xloc becomes the screen column, xsquare stays the board column; same for y
                    xloc -= minx;
                    // as we draw pictures, make selected and end tiles a desired color
                    boolean selected = false;
                    // square is the screen-order index row*8+col, compared with zoomSquare.
                    // reversedsquare = 63 - square indexes board[] and the selection, premove and
                    // last-move fields.
                    int square = ysquare * 8 + xsquare;
                    int reversedsquare = 63 - square;


                    // white tiles and black tiles
                    blackSquareAlert++;
                    // The counter advances before each square, and an even value means a light
                    // square.
                    if ((blackSquareAlert % 2) == 0) {

                        // While the game is being played, a premove's from and to squares get a
                        // red fill instead of the tile.
                        if (gameV.mygame[gameV.LookingAt].isPremove()) {
                            if (reversedsquare == gameV.mygame[gameV.LookingAt].premovefrom ||
                                    reversedsquare == gameV.mygame[gameV.LookingAt].premoveto) {
                                if (gameV.mygame[gameV.LookingAt].state == gameV.mygame[gameV.LookingAt].STATE_PLAYING) {

                                    mPaint.setColor(Color.parseColor("#E04040"));
                                    mCanvas.drawRect(xloc * boardX, originY + boardY * yloc,
                                            xloc * boardX + boardX, originY + boardY * yloc + boardY,
                                            mPaint);

                                    selected = true;
                                }
                            }
                        }
                        if (selected == false) {
                            // Bitmap tile for styles below MAX_TILES, otherwise a flat colour for
                            // the style.
                            if (tileType < MAX_TILES) {
                                mCanvas.drawBitmap(lightsizedbitmap[tileType], xloc * boardX, originY + boardY * yloc, null);
                            } else {
                                if (tileType == BLUE)
                                    mPaint.setColor(Color.parseColor("#FFFFF0"));
                                else if (tileType == GREEN)
                                    mPaint.setColor(Color.parseColor("#F0F0E0"));
                                else if (tileType == TAN)
                                    mPaint.setColor(Color.parseColor("#D2B48C"));
                                else if (tileType == TAN2)
                                    mPaint.setColor(Color.parseColor("#F6D6AB"));
                                else
                                    mPaint.setColor(Color.parseColor("#8DB687"));

                                mCanvas.drawRect(xloc * boardX, originY + boardY * yloc,
                                        xloc * boardX + boardX, originY + boardY * yloc + boardY,
                                        mPaint);

                            }
                        }
                    } else {  // dark square
                        if (gameV.mygame[gameV.LookingAt].isPremove()) {
                            if (reversedsquare == gameV.mygame[gameV.LookingAt].premovefrom ||
                                    reversedsquare == gameV.mygame[gameV.LookingAt].premoveto) {
                                if (gameV.mygame[gameV.LookingAt].state == gameV.mygame[gameV.LookingAt].STATE_PLAYING) {

                                    mPaint.setColor(Color.parseColor("#E04040"));
                                    mCanvas.drawRect(xloc * boardX, originY + boardY * yloc,
                                            xloc * boardX + boardX, originY + boardY * yloc + boardY,
                                            mPaint);

                                    selected = true;
                                }
                            }
                        }
                        if (selected == false) {
                            if (tileType < MAX_TILES)    // just checking before calling it
                            {
                                mCanvas.drawBitmap(darksizedbitmap[tileType], xloc * boardX, originY + boardY * yloc, null);
                            } else {
                                if (tileType == BLUE)
                                    mPaint.setColor(Color.parseColor("#47A3E9"));      // blue
                                else if (tileType == GREEN)
                                    mPaint.setColor(Color.parseColor("#00A080"));      // Green
                                else if (tileType == TAN)
                                    mPaint.setColor(Color.parseColor("#A0522D"));      // tan
                                else if (tileType == TAN2)
                                    mPaint.setColor(Color.parseColor("#BD7C56"));      // tan2
                                else
                                    mPaint.setColor(Color.parseColor("#405E44"));      // green-gray, GREEN2
                                mCanvas.drawRect(xloc * boardX, originY + boardY * yloc,
                                        xloc * boardX + boardX, originY + boardY * yloc + boardY,
                                        mPaint);
                            }
                        }

                    }


                    // border the selected, last-move and zoom squares

                    if (reversedsquare == gameV.mygame[gameV.LookingAt].selectedFrom ||
                            reversedsquare == gameV.mygame[gameV.LookingAt].lastfrom ||
                            reversedsquare == gameV.mygame[gameV.LookingAt].lastto ||
                            square == gameV.mygame[gameV.LookingAt].zoomSquare && gameV.mygame[gameV.LookingAt].boardState != gameV.mygame[gameV.LookingAt].FULL_FULL) {

                        // Colour priority: the selected piece is red, then the zoom square blue,
                        // then the last move. Java's && binds tighter than ||, so only the zoom
                        // test above depends on the board being zoomed.
                        if (reversedsquare == gameV.mygame[gameV.LookingAt].selectedFrom)
                            mPaint.setColor(Color.RED);
                        else if (square == gameV.mygame[gameV.LookingAt].zoomSquare)
                            mPaint.setColor(Color.BLUE);
                        else if (reversedsquare == gameV.mygame[gameV.LookingAt].lastfrom ||
                                reversedsquare == gameV.mygame[gameV.LookingAt].lastto) {

                            // Observed games use a fixed dark red for the last move; other games
                            // use gameV.moveHighlightColor.
                            if (gameV.mygame[gameV.LookingAt].state == gameV.mygame[gameV.LookingAt].STATE_OBSERVING) {
                                mPaint.setColor(Color.parseColor("#A01010"));        // last move color when observing
                            } else
                                mPaint.setColor(Color.parseColor(gameV.moveHighlightColor));
                        }

                        // draw the select box
                        mCanvas.drawLine(xloc * boardX, originY + boardY * yloc + 0, (xloc + 1) * boardX, originY + boardY * yloc + 0, mPaint);
                        mCanvas.drawLine(xloc * boardX, originY + boardY * yloc + boardY, (xloc + 1) * boardX, originY + boardY * yloc + boardY, mPaint);

                        mCanvas.drawLine(xloc * boardX, originY + boardY * yloc + 0,
                                xloc * boardX, originY + boardY * (yloc + 1), mPaint);
                        mCanvas.drawLine((xloc + 1) * boardX, originY + boardY * yloc + 0,
                                (xloc + 1) * boardX, originY + boardY * (yloc + 1), mPaint);
                    }

                    // get piece from sliderboard if not current display, else from board
                    int piece = 0;
                    // moveListing means the slider is behind the live position, so pieces come
                    // from sliderBoard.
                    if (moveListing == false)
                        piece = gameV.mygame[gameV.LookingAt].board[reversedsquare];
                    else
                        piece = sliderBoard[reversedsquare];

                    if (piece != 0) {
                        try {

                            // Board codes 1-12 map to bitmap slots 0-11 of the chosen set.
                            mCanvas.drawBitmap(mysizedpieces[Pieces][piece - 1], xloc * boardX + 2, originY + boardY * yloc + 2, null);


                        } catch (Exception e) {
                            mCanvas.drawText("exception ", 250, 40, mPaint);
                        }
                    }

                    mPaint.setColor(Color.parseColor(gameV.textColor));

                    // Zoomed boards label files under the bottom visible row, since the window
                    // hides the board edges.
                    if (gameV.mygame[gameV.LookingAt].boardState != gameV.mygame[gameV.LookingAt].FULL_FULL) {
                        if (ysquare == maxy - 1) {
                            mCanvas.drawText(getColumnString(xsquare),
                                    xloc * boardX + boardX / 2, (yloc + 1) * boardY + 25 + originY,
                                    mPaint);
                        }
                    }
                    // Restores the loop counter to the board column so the loop advances.
                    xloc = xsquare;
                }

                // One extra step per row makes the next row start on the other colour. Unzoomed,
                // row 0 starts at 2 (light) and ends at 9; the extra step makes row 1 start at 11
                // (dark).
                blackSquareAlert++;
                mPaint.setColor(Color.parseColor(gameV.textColor));
                // Zoomed rank labels sit just right of the 4-column window, centred on each row.
                if (gameV.mygame[gameV.LookingAt].boardState != gameV.mygame[gameV.LookingAt].FULL_FULL)
                    mCanvas.drawText(getRowString(ysquare), 5+boardX*4,
                            5 + originY + boardY * yloc + boardY/2,
                            mPaint);
                yloc = ysquare;

            }
            // Controls, kibitz lines and the arrow are drawn only for the full board with square
            // squares.
            if (gameV.mygame[gameV.LookingAt].boardState == gameV.mygame[gameV.LookingAt].FULL_FULL && gameV.longBoard == false) {
                int KibitzOffSet = 0;
                if (isLandscape()) {
                    // Landscape raises this line using kibtextheight from the previous draw, since
                    // it is set again further down.
                    KibitzOffSet = gameV.kibtextheight - boardY / 4;
                }
                double kibitzTextBigSep = 8.6;
                if (isLandscape()) {
                    mPaint.setTextSize((int) getPixelsByDensity(12));
                    kibitzTextBigSep = 4.0;
                }

                // Navigation symbols at fixed dp offsets along one line: 8.6 rows below the origin
                // in portrait, 4 rows in landscape.
                mCanvas.drawText("<<", getPixelsByDensity(20) + rowstart, originY + (int) (boardY*kibitzTextBigSep) - KibitzOffSet, mPaint);
                mCanvas.drawText("<", getPixelsByDensity(60) + rowstart, originY + (int) (boardY*kibitzTextBigSep) - KibitzOffSet, mPaint);
                mCanvas.drawText(">", getPixelsByDensity(120) + rowstart, originY + (int) (boardY*kibitzTextBigSep) - KibitzOffSet, mPaint);
                mCanvas.drawText(">>", getPixelsByDensity(160) + rowstart, originY + (int) (boardY*kibitzTextBigSep) - KibitzOffSet, mPaint);

                try {
                    mPaint.setTextSize((int) getPixelsByDensity(12));
                    if (!isLandscape()) {
                        mCanvas.drawText(mylastmove, (int) getPixelsByDensity(200) + rowstart, originY + (int) (boardY*kibitzTextBigSep) - KibitzOffSet, mPaint);
                    }
                } catch (Exception e) {
                }

                // kibheight is the top of the kibitz text block; the lines below are spaced
                // kibtextheight apart, 12 dp plus 5 px.
                gameV.kibheight = originY + (int)(boardY*8.7);
                mPaint.setTextSize((int) getPixelsByDensity(12));
                gameV.kibtextheight = ((int) getPixelsByDensity(12)) + 5;

                if (isLandscape()) {
                    gameV.kibheight = originY + 6 * boardY;
                    gameV.kibheight = gameV.kibheight - gameV.kibtextheight;
                }
                // Up to three kibitz lines, as many as kibtop counts.
                if (gameV.mygame[gameV.LookingAt].kibtop > 0) mCanvas.drawText(gameV.mygame[gameV.LookingAt].kiblines[0], 10 + rowstart, gameV.kibheight + gameV.kibtextheight, mPaint);
                if (gameV.mygame[gameV.LookingAt].kibtop > 1) mCanvas.drawText(gameV.mygame[gameV.LookingAt].kiblines[1], 10 + rowstart, gameV.kibheight + (2 * gameV.kibtextheight), mPaint);
                if (gameV.mygame[gameV.LookingAt].kibtop > 2) mCanvas.drawText(gameV.mygame[gameV.LookingAt].kiblines[2], 10 + rowstart, gameV.kibheight + (3 * gameV.kibtextheight), mPaint);

                // draw last move arrow
                if (!moveListing) {
                    // lastfrom and lastto are board indices; 63 minus each turns them back into
                    // screen-order squares for the arrow. The arrow is skipped while an earlier
                    // position is shown.
                    paintLastMoveArrow(originX, originY, boardX, boardY, 63 - gameV.mygame[gameV.LookingAt].lastfrom, 63 - gameV.mygame[gameV.LookingAt].lastto);
                }
            }


            int textoutputy = getOriginY() / 3;

            if (isLandscape())
                textoutputy = gameV.height / 15;

            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);
            textsize = (int) getPixelsByDensity(12);


            mPaint.setTextSize(textsize);

            // Leaves the shared paint black, in fill style, with 12 dp text at the end of the
            // draw.
            mPaint.setColor(Color.BLACK);

        } catch (Exception e) {

        }

    }

    // necessary for expanded board features as we rotate colors
    String getRowString(int i) {
        String t;
        // Unflipped, screen row 0 is rank 8: row 0 gives "8" and row 7 gives "1". Flipped, row 0
        // gives "1".
        if (gameV.mygame[gameV.LookingAt].iflipped == 0) {
            i = 7 - i;
        }


        i++;
        t="";
        t = i + t;

        return t;
    }


    // column letter for a board file index
    String getColumnString(int i) {
        // Flipped, screen column 0 is file h, as getRowString turns the ranks. Any index outside
        // 0..7 gives "".
        if (gameV.mygame[gameV.LookingAt].iflipped == 1)
            i = 7 - i;
        if (i == 0)
            return "A";
        if (i == 1)
            return "B";
        if (i == 2)
            return "C";
        if (i == 3)
            return "D";
        if (i == 4)
            return "E";
        if (i == 5)
            return "F";
        if (i == 6)
            return "G";
        if (i == 7)
            return "H";
        return "";
    }


    /**
     * Piece codes 1-6 give upper-case drop prefixes P, N, B, R, Q, K, and codes 7-12 give the same
     * letters in lower case, matching the bitmap order; any other code gives "".
     */
    String getSubPlop(int i) {

        String output = "";

        if (i == 1)
            output = "P@";
        if (i == 2)
            output = "N@";
        if (i == 3)
            output = "B@";
        if (i == 4)
            output = "R@";
        if (i == 5)
            output = "Q@";
        if (i == 6)
            output = "K@";
        if (i == 7)
            output = "p@";
        if (i == 8)
            output = "n@";
        if (i == 9)
            output = "b@";
        if (i == 10)
            output = "r@";
        if (i == 11)
            output = "q@";
        if (i == 12)
            output = "k@";
        return output;
    }


    /**
     * Each clock shows minutes:seconds from absolute values, with seconds padded to two digits.
     * When both parts are at least zero it gets a leading space, otherwise a minus sign. Example:
     * 3 min 7 s gives " 3:07"; 0 min -5 s gives "-0:05".
     */
    void setClocks() {
        whiteTimeDisplay = blackTimeDisplay = "";
        int s1 = gameV.mygame[gameV.LookingAt].whiteSecond;
        int s2 = gameV.mygame[gameV.LookingAt].blackSecond;

        int m1 = gameV.mygame[gameV.LookingAt].whiteMinute;
        int m2 = gameV.mygame[gameV.LookingAt].blackMinute;

        int s11 = Math.abs(s1);
        int m11 = Math.abs(m1);
        int s21 = Math.abs(s2);
        int m21 = Math.abs(m2);

        if (gameV.mygame[gameV.LookingAt].whiteSecond >= 0 && gameV.mygame[gameV.LookingAt].whiteMinute >= 0)
        {
            if (gameV.mygame[gameV.LookingAt].whiteSecond < 10 && gameV.mygame[gameV.LookingAt].whiteSecond > -10)
                whiteTimeDisplay = " " + m11 + ":0" + s11;

            else
                whiteTimeDisplay = " " + m11 + ":" + s11;
        } else if (gameV.mygame[gameV.LookingAt].whiteSecond < 10 && gameV.mygame[gameV.LookingAt].whiteSecond > -10) {
            whiteTimeDisplay = "-" + m11 + ":0" + s11;
        } else {
            whiteTimeDisplay = "-" + m11 + ":" + s11;
        }
        if (gameV.mygame[gameV.LookingAt].blackSecond >= 0 && gameV.mygame[gameV.LookingAt].blackMinute >= 0)
        {
            if (gameV.mygame[gameV.LookingAt].blackSecond < 10 && gameV.mygame[gameV.LookingAt].blackSecond > -10) {
                blackTimeDisplay = " " + m21 + ":0" + s21;
            } else
                blackTimeDisplay = " " + m21 + ":" + s21;
        } else if (gameV.mygame[gameV.LookingAt].blackSecond < 10 && gameV.mygame[gameV.LookingAt].blackSecond > -10)
            blackTimeDisplay = "-" + m21 + ":0" + s21;
        else
            blackTimeDisplay = "-" + m21 + ":" + s21;

    }

    // if the from and too moves are on the screen then we want to paint an arrow with hi-lites on it
    public void paintLastMoveArrow(int originX, int originY, int boardX, int boardY, int square1, int square2) {
        // The arrow joins the square centres, with x taken from the column and y from the row of
        // each screen-order index. Its thickness is a tenth of a square: with 135 px squares, 13
        // one-pixel lines.
        if (square1 >= 0 && square2 >= 0 && square1 <= 64 && square2 <= 64) {
            int arrowthickness = boardX / 10;
            int arrowhtickness2 = boardY / 10;

            int square1x = (square1 % 8) * boardX + (boardX / 2) + originX;
            int square1y = (square1 / 8) * boardY + (boardY / 2) + originY;
            int square2x = (square2 % 8) * boardX + (boardX / 2) + originX;
            int square2y = (square2 / 8) * boardY + (boardY / 2) + originY;

            mPaint.setColor(Color.RED);

            // thicken the line sideways, or downwards when both squares share a row
            if ((square1 / 8) != (square2 / 8)) {
                // A move that changes row is widened by shifting copies right; a move within one
                // row is widened by shifting copies down, since a sideways shift would only
                // lengthen a horizontal line.
                for (int i = 0; i < arrowthickness; i++) {
                    mCanvas.drawLine(square1x + i, square1y, square2x + i, square2y, mPaint);
                }
            } else {
                for (int i = 0; i < arrowhtickness2; i++) {
                    mCanvas.drawLine(square1x, square1y + i, square2x, square2y + i, mPaint);
                }
            }


        }
    }


}
