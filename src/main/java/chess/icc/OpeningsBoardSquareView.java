/*
 * Draws an interactive chess board for browsing openings and turns taps into moves, reading and
 * writing the OpeningsGameState held in mygame. onDraw recomputes the layout with setOffsets and
 * rescales the shared piece, tile and arrow bitmaps. It then paints the squares, pieces, last-move
 * and legal-target outlines, a ten-slot Crazyhouse reserve column and, when requested, the
 * promotion chooser. handleMoveTap runs a two-tap cycle through the from and to fields: the first
 * tap picks a square or reserve slot listed in the game's generated moves, and the second tap
 * either sends the move through sendMove or opens the promotion chooser. sendMove drops any moves
 * after the browsed position, appends coordinate strings to the forward and mirrored move lists,
 * asks checkResult whether the variant has ended and plays a sound. loadPgnGame replays a stored
 * game through the same sendMove path with reloading and sounds switched off.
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

public class OpeningsBoardSquareView extends View {
    /**
     * Index of the piece set in the View2 piece arrays. It is static, so a value set by any
     * instance (constructor or updateSettings) changes which set every instance draws.
     */
    static int Pieces = 4;
    /**
     * Static board style selector compared with the constants below; values 0 to 2 also index the
     * View2 tile bitmap arrays, while larger values make onDraw fill squares with flat colours.
     */
    static int tileType;
    static int boardBackground = 1;
    /**
     * Number of bitmap tile styles that onDraw rescales; tileType values below this index real
     * tile bitmaps.
     */
    static int MAX_TILES = 3;
    /**
     * Tile style codes; only BLUE, GREEN, TAN and TAN2 get their own flat colours in onDraw, and
     * every other value falls back to the default green palette.
     */
    static int MARBLE = 0;
    static int OLIVE = 1;
    static int CHERRY = 2;
    static int BLUE = 3;
    static int GREEN = 4;
    static int TAN = 5;
    static int TAN2 = 6;
    static int GREEN2 = 7;
    /**
     * Pixel position of the board's top-left corner, recomputed by setOffsets on every draw and
     * used by every hit test.
     */
    int boardX;
    int boardY;
    /**
     * Side of one square in pixels; setOffsets always makes squareY equal squareX, which onDraw
     * relies on when it sizes rows with squareX.
     */
    int squareX;
    int squareY;
    int maxColors = 3;
    int backgroundColor;
    int lightSquareColor;
    int darkSquareColor;
    int appearance = 0;
    /**
     * Selected origin: -1 when nothing is selected, 0 to 63 for a board square in game order, or
     * crazySquareOffset plus 1 to 10 for a Crazyhouse reserve slot.
     */
    int from = -1;
    /**
     * Target of the second tap, -1 when unset; it is reset to -1 after every completed, cancelled
     * or rejected move.
     */
    int to = -1;
    int consoleHeight;
    int consoleWidth;
    float consoleX;
    float consoleY;
    /**
     * Base added to reserve slot numbers so they never collide with board indices 0 to 63; for
     * example, reserve slot 3 is encoded as 103 and maps to holdings index 2.
     */
    int crazySquareOffset = 100;
    /**
     * Horizontal gap between the board's right edge and the reserve column, and the pixel height
     * of one of its ten slots; both are set in setOffsets.
     */
    int crazyXOffset;
    int crazyY;
    int coordinateDim;
    boolean embedded = false;
    boolean landscape;
    boolean portrait;
    boolean vertical = false;
    /**
     * When true, onDraw paints the promotion chooser and the next tap is read only as a choice
     * from it.
     */
    boolean promotionShowing = false;
    /**
     * Alias of this view; every boardView.x access in this class reads or writes this instance's
     * own field.
     */
    OpeningsBoardSquareView boardView = this;
    OpeningsGameState mygame;
    Timer myTimer;
    /**
     * Both start at 1, so the IDIOM == IPAD tests in setOffsets and getExamineOffset take the
     * larger sizes unless these fields are changed.
     */
    int IDIOM = 1;
    int IPAD = 1;
    int maxPieces = 6;
    private Paint mPaint = new Paint();
    /**
     * Source arrow bitmaps in button order (to start, back, forward, to end); mysizedarrows holds
     * copies scaled to the current square size.
     */
    Bitmap[] myarrows;
    Bitmap[] mysizedarrows;
    private MediaPlayer mp = null;
    /**
     * Width factor for the arrow buttons; onDraw sets it to 0.9, which detectArrowClicked also
     * uses for the hit width of each button.
     */
    float arrowStretch = 1.0f;
    OpeningsSharedSettings mySettings = new OpeningsSharedSettings();
    /**
     * Material score text in the form "white-black"; the starting value 39-39 is 8 pawns + 4 minor
     * pieces × 3 + 2 rooks × 5 + queen 9 for each side.
     */
    String materialCountText;
    boolean playSound = false;
    Point dragPoint;
    /**
     * Set during loadPgnGame so that sendMove skips reloadMovesFromMoveList for each replayed move
     * and playSound stays silent.
     */
    boolean dontReloadMoves;

    // CONSTRUCTOR
    OpeningsBoardSquareView(Context context, OpeningsGameState game, int pieces, int tiles, boolean sound) {
        // Copies the settings into the static Pieces and tileType, resets selection state and
        // loads the four arrow bitmaps; rescaling waits until the first onDraw, when the square
        // size is known.
        super(context);
        Pieces = pieces;
        tileType = tiles;
        playSound = sound;
        mygame = game;
        myarrows = new Bitmap[4];
        mysizedarrows = new Bitmap[4];
        boardView.maxColors = 3;
        boardView.appearance = 0;
        boardView.from = -1;
        boardView.to = -1;
        boardView.crazySquareOffset = 100;
        boardView.embedded = true;
        boardView.portrait = false;
        boardView.vertical = false;
        boardView.dontReloadMoves = false;
        materialCountText = "39-39";
        // Array slot k holds the image for the button that detectArrowClicked reports as k + 1,
        // and drawArrow uses the same index order.
        myarrows[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_back_x2);
        myarrows[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_back);
        myarrows[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_forward);
        myarrows[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_forward_x2);
        // The listener returns false, so Android still passes the event to the view's own touch
        // handling after handleMoveTap has acted on it; handleMoveTap's own return value is
        // discarded.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                handleMoveTap(v, event);
                return false;
            }
        });
    }

    /**
     * Changes the static piece set and tile style, which affects every instance, and requests a
     * redraw so onDraw rescales bitmaps for the new choices.
     */
    void updateSettings(int pieces, int tiles, boolean sound) {
        Pieces = pieces;
        tileType = tiles;
        playSound = sound;
        invalidate();
    }

    /**
     * Outlines every destination square of generated moves whose origin equals the current
     * selection; entries in genMovesFrom and genMovesTo are read from index 1 up to genMovesTop
     * inclusive.
     */
    void drawLegalToSquares(Canvas canvas, Paint paint) {
        if (boardView.from >= 0) { // one of my piece is selected
            // Selections from 64 up to the reserve offset mark no square or slot, so nothing is
            // outlined; reserve selections above the offset fall through and show their drop
            // squares.
            if ((boardView.from > 63) && (boardView.from < boardView.crazySquareOffset)) {
                return;
            }
            for (int i = 1; i <= boardView.mygame.genMovesTop; i++) {
                // Both colour branches compare only the origin, so the outline depends on from
                // matching genMovesFrom and not on which colour the player has.
                if (((boardView.mygame.playerColor.equals("White")) && (boardView.mygame.genMovesFrom[i] == boardView.from)) ||
                        ((boardView.mygame.playerColor.equals("Black")) && (boardView.mygame.genMovesFrom[i] == boardView.from))) {
                    int row = boardView.mygame.genMovesTo[i] / 8;
                    int col = boardView.mygame.genMovesTo[i] % 8;
                    // Converts a game-order square to screen row and column; for example, target
                    // 10 is row 1, col 2, which becomes row 6, col 5 when the board is flipped.
                    if (boardView.mygame.userFlip) {
                        col = 7 - col;
                        row = 7 - row;
                    }
                    // Picks a blue outline for board colour type 2 and green otherwise.
                    if (boardView.mySettings.boardColorType != 2) {
                        paint.setColor(Color.parseColor("#14D714"));
                    } else {
                        paint.setColor(Color.parseColor("#1450C8"));
                    }
                    drawColoredLineAroundSquare(canvas, paint, col, row);
                }
            }
        }
    }

    /**
     * Draws a 4-pixel frame inside the square at screen column col and row row by drawing top,
     * left, right and bottom lines four times, each pass moved one pixel further inward.
     */
    void drawColoredLineAroundSquare(Canvas canvas, Paint paint, int col, int row) {
        for (int i = 0; i < 4; i++) {
            canvas.drawLine((col * boardView.squareX) + boardView.boardX, ((row * boardView.squareY) + boardView.boardY) + i,
                    ((col + 1) * boardView.squareX) + boardView.boardX, ((row * boardView.squareY) + boardView.boardY) + i, paint);
            canvas.drawLine(((col * boardView.squareX) + boardView.boardX) + i, (row * boardView.squareY) + boardView.boardY,
                    ((col * boardView.squareX) + boardView.boardX) + i, ((row + 1) * boardView.squareY) + boardView.boardY, paint);
            canvas.drawLine((((col + 1) * boardView.squareX) + boardView.boardX) - i, (row * boardView.squareY) + boardView.boardY,
                    (((col + 1) * boardView.squareX) + boardView.boardX) - i, (((row + 1) * boardView.squareY) + boardView.boardY), paint);
            canvas.drawLine((col * boardView.squareX) + boardView.boardX, (((row + 1) * boardView.squareY) + boardView.boardY) - i,
                    ((col + 1) * boardView.squareX) + boardView.boardX, (((row + 1) * boardView.squareY) + boardView.boardY) - i, paint);
        }
    }

    /**
     * Adds up material from mygame.board with values 1, 3, 3, 5, 9 for codes 1 to 5 (white) and 7
     * to 11 (black); codes 6 and 12 (kings) and empty squares add nothing.
     */
    void setMaterialCountLabelText() {
        int whiteValue = 0;
        int blackValue = 0;
        for (int i = 0; i < 64; i++) {
            if (boardView.mygame.board[i] == 1) {
                whiteValue += 1;
            }
            if (boardView.mygame.board[i] == 2) {
                whiteValue += 3;
            }
            if (boardView.mygame.board[i] == 3) {
                whiteValue += 3;
            }
            if (boardView.mygame.board[i] == 4) {
                whiteValue += 5;
            }
            if (boardView.mygame.board[i] == 5) {
                whiteValue += 9;
            }
            if (boardView.mygame.board[i] == 7) {
                blackValue += 1;
            }
            if (boardView.mygame.board[i] == 8) {
                blackValue += 3;
            }
            if (boardView.mygame.board[i] == 9) {
                blackValue += 3;
            }
            if (boardView.mygame.board[i] == 10) {
                blackValue += 5;
            }
            if (boardView.mygame.board[i] == 11) {
                blackValue += 9;
            }
        }
        // For the full starting position this gives "39-39"; the method only stores the text and
        // does not draw it.
        materialCountText = whiteValue + "-" + blackValue;
    } // end setMaterialCountLabelText

    /**
     * Redraws everything from scratch: layout, rescaled bitmaps, the 64 squares with pieces and
     * outlines, legal targets, the Crazyhouse reserve and the promotion chooser, in that order, so
     * later layers paint over earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is reset to white on every draw, whatever value backgroundColor held
        // before.
        boardView.backgroundColor = Color.parseColor("#FFFFFF");
        setBackgroundColor(backgroundColor);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rectangle rect = new Rectangle();
        // setOffsets must run first because setControls and all the bitmap scaling below read the
        // squareX, squareY, boardX and boardY it computes.
        setOffsets(width, height);
        setControls(canvas, width, height);
        // Arrow buttons are rescaled on every draw to 0.9 of a square wide and three fifths of a
        // square high.
        for (int i = 0; i < 4; i++) {
            arrowStretch = 0.9f;
            mysizedarrows[i] = Bitmap.createScaledBitmap(myarrows[i], (int) (arrowStretch * squareX), squareY * 3 / 5, false);
        }
        // Only the current piece set (index Pieces) is rescaled; its 12 images are 2 pixels
        // smaller than a square, so drawPiece's +2 offset leaves a small margin.
        for (int i = 0; i < 12; i++) {
            View2.mysizedpieces[Pieces][i] =
                    Bitmap.createScaledBitmap(View2.mypieces[Pieces][i], squareX - 2, squareY - 2, false);
        }
        // Light and dark tiles are rescaled for all tile styles up to MAX_TILES, even though only
        // tileType's pair is drawn on the board.
        for (int i = 0; i < MAX_TILES; i++) {
            View2.lightsizedbitmap[i] =
                    Bitmap.createScaledBitmap(View2.lightbitmap[i], squareX, squareY, false);
            View2.darksizedbitmap[i] =
                    Bitmap.createScaledBitmap(View2.darkbitmap[i], squareX, squareY, false);
        }
        // Iterates screen rows and columns; square = c + r × 8 is a screen position, with row 0 at
        // the top.
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                rect = new Rectangle();
                rect.x = boardView.boardX + (c * boardView.squareX);
                // Height uses squareX as well; this matches the row spacing because setOffsets
                // keeps squareY equal to squareX.
                rect.y = boardView.boardY + (r * boardView.squareX);
                rect.width = boardView.squareX;
                rect.height = boardView.squareX;
                // Dark squares are those where ((r + 1) % 2 + c) is even; for r = 0, c = 0 the sum
                // is 1, so the top-left square is light, and r = 0, c = 1 gives a dark square.
                int color = (r + 1) % 2;
                int square = c + (r * 8);
                Rect r1 = new Rect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
                // The selection is held in game order, so under userFlip it is mirrored with 63 -
                // from before comparing it with the screen index; reserve selections never match
                // any of 0 to 63.
                if (((r * 8) + c) == (boardView.mygame.userFlip ? 63 - boardView.from : boardView.from)) {
                    mPaint.setColor(Color.parseColor("#C81D10"));
                } else if ((color + c) % 2 == 0) {
                    mPaint.setColor(boardView.darkSquareColor);
                    if (tileType == BLUE) {
                        mPaint.setColor(Color.parseColor("#47A3E9"));
                    } else if (tileType == GREEN) {
                        mPaint.setColor(Color.parseColor("#00A080"));
                    } else if (tileType == TAN) {
                        mPaint.setColor(Color.parseColor("#A0522D"));
                    } else if (tileType == TAN2) {
                        mPaint.setColor(Color.parseColor("#BD7C56"));
                    } else {
                        mPaint.setColor(Color.parseColor("#405E44"));
                    }
                } else {
                    mPaint.setColor(boardView.lightSquareColor);
                    if (tileType == BLUE) {
                        mPaint.setColor(Color.parseColor("#FFFFF0"));
                    } else if (tileType == GREEN) {
                        mPaint.setColor(Color.parseColor("#F0F0E0"));
                    } else if (tileType == TAN) {
                        mPaint.setColor(Color.parseColor("#D2B48C"));
                    } else if (tileType == TAN2) {
                        mPaint.setColor(Color.parseColor("#F6D6AB"));
                    } else {
                        mPaint.setColor(Color.parseColor("#8DB687"));
                    }
                }
                mPaint.setStyle(Paint.Style.FILL);
                // The selected square and tile styles above 2 get a flat fill in mPaint's colour;
                // otherwise the colour chosen above is not used and a tile bitmap for tileType is
                // drawn instead.
                if ((square == (boardView.mygame.userFlip ? 63 - boardView.from : boardView.from)) || (tileType > 2)) {
                    canvas.drawRect(r1, mPaint);
                } else {
                    if ((color + c) % 2 == 0) {
                        canvas.drawBitmap(View2.darksizedbitmap[tileType], rect.x, rect.y, null);
                    } else {
                        canvas.drawBitmap(View2.lightsizedbitmap[tileType], rect.x, rect.y, null);
                    }
                }
                // displayBoard is indexed by screen position directly, unlike the selection, which
                // needed remapping; positive entries are piece codes passed to drawPiece.
                if (boardView.mygame.displayBoard[square] > 0) {
                    drawPiece(canvas, mPaint, rect, boardView.mygame.displayBoard[square]);
                }
                // The last move's squares are mirrored when either flipType is "1" or userFlip is
                // set, so they line up with screen positions before comparison.
                int myFrom = boardView.mygame.lastFrom;
                int myTo = boardView.mygame.lastTo;
                if ((boardView.mygame.flipType.equals("1")) || (boardView.mygame.userFlip)) {
                    myFrom = 63 - myFrom;
                    myTo = 63 - myTo;
                }
                int arrowColor = Color.parseColor("#D71414");
                // While browsing an earlier position (scrollMoveTop differs from moveTop), the
                // last-move frame uses a second colour to set it apart from the current position.
                if (boardView.mygame.scrollMoveTop != boardView.mygame.moveTop) {
                    arrowColor = Color.parseColor("#d714C8");
                }
                if (square == myFrom) {
                    mPaint.setColor(arrowColor);
                    drawColoredLineAroundSquare(canvas, mPaint, c, r);
                } else if (square == myTo) {
                    mPaint.setColor(arrowColor);
                    drawColoredLineAroundSquare(canvas, mPaint, c, r);
                }
            }
        }
        // Legal-target frames are drawn after all squares and pieces so no later square covers
        // them.
        drawLegalToSquares(canvas, mPaint);
        // The reserve column sits to the right of the board: slot i is drawn at boardY + (9 - i) ×
        // crazyY, so slot 0 is at the bottom and slot 9 at the top.
        if (boardView.mygame.ratingType.equals("Crazyhouse")) {
            for (int i = 0; i < 10; i++) {
                int myFrom = -1;
                // Turns a reserve selection into a display slot; for example, from = 101 gives
                // holding 0, and when flipType is not "1" it shifts by five to slot 5, matching
                // the swap of halves used for drawing below.
                if (boardView.from > boardView.crazySquareOffset) {
                    myFrom = (boardView.from - boardView.crazySquareOffset) - 1;
                    if (!boardView.mygame.flipType.equals("1")) {
                        myFrom = (myFrom + 5) % 10;
                    }
                }
                if (i == myFrom) {
                    mPaint.setColor(Color.parseColor("#C81D10"));
                } else if (i % 2 == 0) {
                    mPaint.setColor(boardView.darkSquareColor);
                } else {
                    mPaint.setColor(boardView.lightSquareColor);
                }
                // Background rectangle of one slot: one square wide minus the gap, crazyY tall.
                Rect r1 = new Rect(boardView.boardX + boardView.squareX * 8 + boardView.crazyXOffset,
                        boardView.boardY + (9 - i) * crazyY,
                        boardView.boardX + boardView.squareX * 9 + boardView.crazyXOffset,
                        boardView.boardY + (9 - i) * crazyY + crazyY);
                Rectangle pieceRect = new Rectangle();
                pieceRect.x = boardView.boardX + boardView.squareX * 8 + boardView.crazyXOffset;
                // The piece image is lifted by a fifth of a slot above the slot's top edge; width
                // and height are stored but drawPiece uses only x and y.
                pieceRect.y = boardView.boardY + (9 - i) * crazyY - (int) (.2F * crazyY);
                pieceRect.width = boardView.squareX - boardView.crazyXOffset;
                pieceRect.height = crazyY - (int) ((2.0F / 3.0F) * crazyY);
                // With board tiles enabled, the tile bitmap replaces the flat fill for every slot
                // except the selected one, which keeps its red fill.
                if ((mySettings.useBoardTile) && (i != myFrom)) {
                    if (i % 2 == 0) {
                        canvas.drawBitmap(View2.darksizedbitmap[mySettings.boardTile], pieceRect.x, pieceRect.y, null);
                    } else {
                        canvas.drawBitmap(View2.lightsizedbitmap[mySettings.boardTile], pieceRect.x, pieceRect.y, null);
                    }
                } else {
                    canvas.drawRect(r1, mPaint);
                }
                // With flipType "1", slot i shows holdings[i] directly; otherwise the two halves
                // of five are swapped so the other colour's pieces sit at the bottom.
                if (boardView.mygame.flipType.equals("1")) {
                    if (boardView.mygame.holdings[i] > 0) {
                        // Holdings 0 to 4 map to piece codes 1 to 5 and holdings 5 to 9 skip the
                        // king code 6, mapping to 7 to 11; for example, holdings index 7 becomes
                        // code 9.
                        int myPiece = i + 1;
                        if (i > 4) {
                            myPiece = i + 2;
                        }
                        drawPiece(canvas, mPaint, pieceRect, myPiece);
                        if (boardView.mygame.holdings[i] > 1) {
                            // A count is printed only when more than one piece of that kind is
                            // held; a single piece shows just the image.
                            drawPlunkCount(canvas, boardView.mygame.holdings[i] + "", pieceRect.x, (int) (pieceRect.y + 0.2 * boardView.crazyY));
                        }
                    }
                } else {
                    // Swaps halves: slot 0 reads holdings[5] and slot 7 reads holdings[2].
                    int adjust = i - 5;
                    if (i < 5) {
                        adjust = i + 5;
                    }
                    if (boardView.mygame.holdings[adjust] > 0) {
                        int myPiece = adjust + 1;
                        if (adjust > 4) {
                            myPiece = adjust + 2;
                        }
                        drawPiece(canvas, mPaint, pieceRect, myPiece);
                        if (boardView.mygame.holdings[adjust] > 1) {
                            drawPlunkCount(canvas, boardView.mygame.holdings[adjust] + "", pieceRect.x, (int) (pieceRect.y + 0.2 * boardView.crazyY));
                        }
                    }
                }
            }
        }
        // The promotion chooser is drawn last so it covers the board rows beneath it.
        if (promotionShowing) {
            drawPromotionView(canvas);
        }
    }

    /**
     * Draws arrow button type (0 to 3) with partial transparency, dimming it further when it
     * cannot act: back buttons at the start of the move list and forward buttons at the latest
     * move.
     */
    void drawArrow(int type, float x, float y, Canvas canvas) {
        try {
            Paint paint = new Paint();
            paint.setAlpha(80);
            if ((type == 0) || (type == 1)) {
                if (boardView.mygame.scrollMoveTop < 1) {
                    paint.setAlpha(30);
                }
            }
            if ((type == 2) || (type == 3)) {
                if (boardView.mygame.scrollMoveTop == boardView.mygame.moveTop) {
                    paint.setAlpha(30);
                }
            }
            // y is the arrow row's centre line from getArrowHeight; the bitmap is raised by a
            // third of a square so the button straddles that line.
            canvas.drawBitmap(mysizedarrows[type], x, y - squareY / 3, paint);
        } catch (Exception e) {
            canvas.drawText("exception ", 250, 40, mPaint);
        }
    }

    /**
     * Piece codes are 1-based (1 to 12), so code 1 reads image 0 of the current set; the +2 offset
     * centres the image, which is 2 pixels smaller than a square.
     */
    void drawPiece(Canvas canvas, Paint paint, Rectangle rect, int piece) {
        try {
            canvas.drawBitmap(View2.mysizedpieces[Pieces][piece - 1], rect.x + 2, rect.y + 2, null);
        } catch (Exception e) {
            canvas.drawText("exception ", 250, 40, paint);
        }
    }

    /**
     * Paints a white band two squares tall starting one square below the board's top, then draws
     * the promotion pieces in a row across it.
     */
    void drawPromotionView(Canvas canvas) {
        Paint promPaint = new Paint();
        promPaint.setStyle(Paint.Style.FILL);
        promPaint.setColor(Color.parseColor("#FFFFFF"));
        Rect box = new Rect();
        // The band uses squareX for vertical size as well, which equals squareY after setOffsets.
        box.top = boardView.boardY + boardView.squareX;
        box.bottom = boardView.boardY + (boardView.squareX * 3);
        box.right = boardView.boardX + (8 * boardView.squareX);
        box.left = boardView.boardX;
        canvas.drawRect(box, promPaint);
        int pieceCount = 4;
        // Giveaway adds a fifth choice, the king, to the four usual promotion pieces.
        if ("Giveaway".equals(boardView.mygame.ratingType)) {
            pieceCount = 5;
        }
        int myshift = 0;
        // The side to promote is taken from the parity of the lower of moveTop and scrollMoveTop;
        // an odd count selects the black images.
        int color = boardView.mygame.moveTop;
        if (color > boardView.mygame.scrollMoveTop) {
            color = boardView.mygame.scrollMoveTop;
        }
        if ((color % 2) == 1) {
            myshift = 1;
        }
        // Counts down from pieceCount + 1 to 2, so with four choices codes 5, 4, 3, 2 are drawn
        // from left to right.
        for (int i = pieceCount + 1; i > 1; i--) {
            Rectangle pr = new Rectangle();
            // x is measured from the canvas edge, not from boardX: with four choices, code 5
            // starts at 2 squares and code 2 at 5 squares.
            pr.x = (2 * boardView.squareX) + boardView.squareX * (pieceCount - i + 1);
            pr.y = boardView.boardY + (int) (boardView.squareX * 1.5);
            pr.width = (int) (boardView.squareX * .9);
            pr.height = (int) (boardView.squareX * .9);
            // Adding 6 moves from white codes 2 to 6 to black codes 8 to 12.
            int index = i + (myshift * 6);
            drawPiece(canvas, promPaint, pr, index);
        }
    } // end drawPromtionView

    /**
     * Hit-tests the same boxes that drawPromotionView lays out and returns the code under the tap
     * (2 to 5, or up to 6 in Giveaway), or -1 when the tap misses every box.
     */
    int getPromotionPieceClicked(int x, int y) {
        int pieceCount = 4;
        if ("Giveaway".equals(boardView.mygame.ratingType)) {
            pieceCount = 5;
        }
        int myshift = boardView.mygame.moveList.size() % 2;
        for (int i = pieceCount + 1; i > 1; i--) {
            Rectangle pr = new Rectangle();
            pr.x = (2 * boardView.squareX) + boardView.squareX * (pieceCount - i + 1);
            pr.y = boardView.boardY + (int) (boardView.squareX * 1.5);
            pr.width = (int) (boardView.squareX * .9);
            pr.height = (int) (boardView.squareX * .9);
            // Bounds are strict, so a tap exactly on a box edge or in the gap between boxes counts
            // as a miss.
            if ((x > pr.x) && (x < (pr.x + pr.width))) {
                if ((y > pr.y) && (y < (pr.y + pr.height))) {
                    return i;
                }
            }
        }
        return -1;
    } // end getPromotionPiece

    /**
     * Returns a vertical allowance used while examining: 40 when IDIOM equals IPAD, 25 otherwise,
     * and 0 when not examining.
     */
    int getExamineOffset() {
        int adj = 0;
        if (boardView.mygame.iamexamining) {
            if (IDIOM == IPAD) {
                adj += 40;
            } else {
                adj += 25;
            }
        }
        return adj;
    }

    /**
     * Fits an 8-square board into the canvas and sets board origin, square size and reserve slot
     * height. For 1920×1080: sqDim = 108, squareX = 108, boardX = (1920 - 864) / 2 = 528, boardY =
     * 64 and crazyY = 77.
     */
    void setOffsets(int width, int height) {
        boardView.coordinateDim = 20;
        if (IDIOM == IPAD) {
            boardView.coordinateDim = 30;
        }
        int sqDim = height / 10;
        int squareDim = sqDim * 8;
        if (squareDim > width) {
            squareDim = width;
        }
        boardView.squareX = (squareDim) / 8;
        boardView.squareY = boardView.squareX;
        boardView.boardX = (width - (8 * boardView.squareX)) / 2;
        // When the side margin is under half a square, the board shrinks by half a square and is
        // pushed to the right edge with a 4-pixel gap. For 1080×1600: squareX first becomes 135
        // with boardX 0, then squareDim = 1013, squareX = 126 and boardX = 68.
        if (boardX < squareX / 2) {
            squareDim -= (squareX / 2);
            boardView.squareX = squareDim / 8;
            boardView.boardX = width - (8 * boardView.squareX) - 4;
            boardView.squareY = boardView.squareX;
        }
        // The board starts three fifths of a tenth of the height down; 1600 gives 96.
        boardView.boardY = (sqDim) * 3 / 5;
        // Nine tenths of the board height is split into ten reserve slots; squareDim 1013 gives
        // 911 / 10 = 91 pixels each.
        boardView.crazyY = (squareDim * 9 / 10) / 10;
        boardView.crazyXOffset = 5;
    }

    /**
     * In landscape, places the console region to the right of the board, also past the reserve
     * column in Crazyhouse; it does nothing when the canvas is taller than it is wide.
     */
    void setConsoleBounds(int width, int height) {

            if (width < height) {
                return;
            }
            setOffsets(width, height);
            getExamineOffset();
            // Only the landscape branch sets console values; OpenningsView's static portrait flag
            // decides which case applies.
            if (!OpeningsView.portrait) { // landscape
                boardView.consoleY = 200;
                boardView.consoleX = boardView.boardX + (boardView.squareX * 8);
                if (boardView.mygame.ratingType.equals("Crazyhouse")) {
                    boardView.consoleX = boardView.boardX + (boardView.squareX * 9);
                }
                boardView.consoleX += 5;
                boardView.consoleWidth = (int) (width - boardView.consoleX - 10);
                boardView.consoleHeight = boardView.squareY * 3;
            }

    }

    /**
     * Draws a reserve count in black at 0.4 of a square; the x argument is ignored and the text is
     * always placed 5% of a square right of the board's right edge.
     */
    void drawPlunkCount(Canvas canvas, String text, int x, int y) {
        Paint mypaint = new Paint();
        mypaint.setTextSize(squareX * 0.4F);
        mypaint.setColor(Color.parseColor("#000000"));
        // y is shifted down by 0.8 of a square so the number sits near the bottom of the slot's
        // piece image.
        canvas.drawText(text, boardX + (8 * squareX) + (int) (.05 * squareX), y + (int) (.8 * squareX), mypaint);
    }

    /**
     * Draws the grey control strip, the game or opening label, the move arrows, the last-move text
     * and the optional rank and file coordinates, all sized from the current square size.
     */
    void setControls(Canvas canvas, int width, int height) {
        if (height > width) {
            boardView.vertical = true;
        }
        // Sets the game's material label text to a third of a square in pixels so it scales with
        // the board.
        mygame.materialLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, squareY / 3);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setTextSize(squareX * .3F);
        Paint controlPaint = new Paint();
        controlPaint.setColor(Color.parseColor("#AAAAAA"));
        // The grey strip covers the bottom three fifths of a square of the canvas across its full
        // width.
        Rect controlRect = new Rect(0, height - (squareY * 3) / 5, width, height);
        Rectangle crect = new Rectangle();
        crect.x = 0;
        crect.y = height - squareY / 2;
        crect.width = width;
        crect.height = (squareY * 3) / 5;
        canvas.drawRect(controlRect, controlPaint);
        if (!boardView.portrait) {
            boardView.vertical = false;
            float x = boardView.boardX;
            float yoff = height - (float) (squareY * .2);
            // Label priority: a non-empty gameNumber (which checkResult also fills with result
            // text such as "Draw/Rep"), else the opening code when no PGN entry is selected, else
            // the PGN listing followed by two spaces and the opening code.
            if (!boardView.mygame.gameNumber.equals("")) {
                canvas.drawText(boardView.mygame.gameNumber, x, yoff, textPaint);
            } else if (boardView.mygame.pgnEntry == -1) {
                canvas.drawText(boardView.mygame.myOpeningCode, x, yoff, textPaint);
            } else {
                String info = "" + boardView.mygame.pgnListing;
                info += ("  ");
                info += boardView.mygame.myOpeningCode;
                if (!boardView.mygame.gameNumber.equals("")) {
                    canvas.drawText(boardView.mygame.gameNumber, x, yoff, textPaint);
                } else {
                    canvas.drawText(info, x, yoff, textPaint);
                }
            }
        }
        textPaint.setTextSize(squareX * .4F);
        // Arrows are drawn only while examining; handleMoveTap only hit-tests them in the same
        // mode, so buttons that are not drawn cannot be tapped.
        if (boardView.mygame.iamexamining) {
            float yy = getArrowHeight();
            drawArrow(0, getArrowWidth("1"), yy, canvas);
            drawArrow(1, getArrowWidth("2"), yy, canvas);
            drawArrow(2, getArrowWidth("3"), yy, canvas);
            drawArrow(3, getArrowWidth("4"), yy, canvas);
        }
        textPaint.setTextSize(squareX * .35F);
        String extra = "";
        // The last move is shown after a leading space unless the game reports "none", in which
        // case an empty string is drawn.
        if (!boardView.mygame.lastMove.equals("none")) {
            extra += "" + " ";
            extra += boardView.mygame.lastMove;
        }
        canvas.drawText(extra, boardX, getArrowHeight() + squareY / 6, textPaint);
        // Rank numbers go down the left margin and file letters under the board, both reversed
        // when userFlip is set.
        if (boardView.mySettings.showCoordinates) {
            textPaint.setTextSize(squareX * .25F);
            for (int i = 0; i < 8; i++) {
                int current = i + 1;
                String ch = "" + current;
                // Unflipped, the top row is rank 8: i = 0 gives "8" and i = 7 gives "1".
                if (!boardView.mygame.userFlip) {
                    current = 8 - i;
                    ch = "" + current;
                }
                canvas.drawText(ch, boardX - (int) (squareX * .3), boardY + (i * squareY) + (squareX / 6), textPaint);
            }
            for (int i = 0; i < 8; i++) {
                int current = i + 1;
                String letter = "" + current;
                // Unflipped, the leftmost column is file a; flipped, i = 0 gives "8", which
                // getColumnLetter turns into "h".
                if (boardView.mygame.userFlip) {
                    current = 8 - i;
                    letter = "" + current;
                }
                letter = getColumnLetter(letter);
                canvas.drawText(letter, boardX + (i * squareX) + (squareX / 4), boardY + (int) (squareY * 8.2), textPaint);
            }
        }
    }

    /**
     * Maps "1" to "7" to the letters a to g; any other input, including "8" and unexpected
     * strings, returns "h".
     */
    String getColumnLetter(String x) {
        if (x.equals("1")) {
            return "a";
        } else if (x.equals("2")) {
            return "b";
        } else if (x.equals("3")) {
            return "c";
        } else if (x.equals("4")) {
            return "d";
        } else if (x.equals("5")) {
            return "e";
        } else if (x.equals("6")) {
            return "f";
        } else if (x.equals("7")) {
            return "g";
        }
        return "h";
    }

    /**
     * Vertical centre of the arrow row below the board: 8.5 squares below boardY with coordinates
     * shown, leaving room for the file letters, and 8.3 without.
     */
    float getArrowHeight() {
        if (boardView.mySettings.showCoordinates) {
            return (float) (boardView.squareY * 8.5) + boardView.boardY;
        }
        return (float) (boardView.squareY * 8.3) + boardView.boardY;
    }

    /**
     * Left edge of each arrow button, at fixed multiples of squareX from boardX (1.9, 3.1, 4.0,
     * 5.2); any key other than "1" to "4" gives 0.
     */
    float getArrowWidth(String mystr) {
        float arrowWidth;
        if (mystr.equals("1")) {
            arrowWidth = (float) (boardView.boardX + boardView.squareX * 1.9);
        } else if (mystr.equals("2")) {
            arrowWidth = (float) (boardView.boardX + boardView.squareX * 3.1);
        } else if (mystr.equals("3")) {
            arrowWidth = (float) (boardView.boardX + boardView.squareX * 4.0);
        } else if (mystr.equals("4")) {
            arrowWidth = (float) (boardView.boardX + boardView.squareX * 5.2);
        } else {
            arrowWidth = 0;
        }
        return arrowWidth;
    }

    /**
     * Acts only on ACTION_DOWN. In order it handles the promotion chooser, the examine arrows, the
     * locked state when a label is showing, then the first or second tap of a move; taps consumed
     * by an earlier step never reach the later ones.
     */
    boolean handleMoveTap(final View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Point p = new Point();
            p.x = (int) event.getX();
            p.y = (int) event.getY();
            // While the chooser is up, every tap is consumed: a hit sends the stored from/to with
            // the chosen letter, and a miss leaves the chooser open.
            if (boardView.promotionShowing) {
                int prom = getPromotionPieceClicked(p.x, p.y);
                if (prom != -1) {
                    String promotionPiece = "Q";
                    // Codes follow drawPromotionView's layout, 6 (Giveaway only) to 2, and become
                    // K, Q, R, B, N; the default "Q" covers no real case because every hit is 2 to
                    // 6.
                    if (prom == 6) {
                        promotionPiece = "K";
                    } else if (prom == 5) {
                        promotionPiece = "Q";
                    } else if (prom == 4) {
                        promotionPiece = "R";
                    } else if (prom == 3) {
                        promotionPiece = "B";
                    } else if (prom == 2) {
                        promotionPiece = "N";
                    }
                    sendMove(boardView.from, boardView.to, promotionPiece);
                    boardView.to = -1;
                    boardView.from = -1;
                    boardView.promotionShowing = false;
                    invalidate();
                }
                return true;
            }
            // Arrow buttons take priority over the board while examining, so a tap in their row
            // never selects a square.
            if (boardView.mygame.iamexamining) {
                int myArrow = detectArrowClicked(p.x, p.y);
                if (myArrow > 0) {
                    // To start: clears the selection, the position index, the labels and the
                    // last-move frame, then reloads and looks up the opening at key 0.
                    if (myArrow == 1) {
                        boardView.to = -1;
                        boardView.from = -1;
                        boardView.mygame.scrollMoveTop = 0;
                        boardView.mygame.gameNumber = "";
                        boardView.mygame.myOpeningCode = "";
                        boardView.mygame.lastTo = -1;
                        boardView.mygame.lastFrom = -1;
                        boardView.mygame.reloadMovesFromMoveList();
                        boardView.mygame.populateOpening(boardView.mygame.getKey(0));
                        boardView.mygame.fetchMoves();
                        invalidate();
                    }
                    // Back one move: scrollMoveTop never drops below 0, and reaching 0 also clears
                    // the last-move frame; the opening is looked up for the new position.
                    if (myArrow == 2) {
                        boardView.to = -1;
                        boardView.from = -1;
                        if (boardView.mygame.scrollMoveTop > 0) {
                            boardView.mygame.scrollMoveTop--;
                        } else {
                            boardView.mygame.scrollMoveTop = 0;
                        }
                        boardView.mygame.gameNumber = "";
                        if (boardView.mygame.scrollMoveTop == 0) {
                            boardView.mygame.lastFrom = -1;
                            boardView.mygame.lastTo = -1;
                        }
                        boardView.mygame.reloadMovesFromMoveList();
                        boardView.mygame.populateOpening(boardView.mygame.getKey(boardView.mygame.scrollMoveTop));
                        boardView.mygame.fetchMoves();
                        invalidate();
                    }
                    // Forward one move, stopping at moveTop; unlike the back buttons it leaves
                    // gameNumber and the opening code untouched.
                    if (myArrow == 3) {
                        boardView.to = -1;
                        boardView.from = -1;
                        if (boardView.mygame.scrollMoveTop < boardView.mygame.moveTop) {
                            boardView.mygame.scrollMoveTop++;
                        }
                        boardView.mygame.reloadMovesFromMoveList();
                        boardView.mygame.fetchMoves();
                        invalidate();
                    }
                    // To end: jumps straight to the latest move.
                    if (myArrow == 4) {
                        boardView.to = -1;
                        boardView.from = -1;
                        boardView.mygame.scrollMoveTop = boardView.mygame.moveTop;
                        boardView.mygame.reloadMovesFromMoveList();
                        boardView.mygame.fetchMoves();
                        invalidate();
                    }
                    return true;
                }
            }
            // A non-empty gameNumber (a game label or a result) locks the board, so taps that
            // reach this point are swallowed without selecting anything.
            if (!boardView.mygame.gameNumber.equals("")) {
                return true;
            }
            // First tap: the selection survives only when it is the side-to-move's own occupied
            // square or a non-empty reserve slot, and appears as an origin in the generated move
            // list.
            if (boardView.from < 0) {
                boardView.from = detectSquareClicked(p.x, p.y);
                if (boardView.from < boardView.crazySquareOffset) {
                    // Off-board results (-1) short-circuit before the board lookup; IMovedMyPiece
                    // rejects them as well, so they also end as -1. An empty square on the board
                    // is cleared in the else branch.
                    if ((boardView.from <= -1) || (boardView.from >= 64) || (boardView.mygame.board[boardView.from] != 0)) {
                        if (!IMovedMyPiece(boardView.from)) {
                            boardView.from = -1;
                        }
                    } else {
                        boardView.from = -1;
                    }
                }
                // A reserve selection such as 104 checks holdings[3]; an empty slot cancels the
                // selection.
                if (boardView.from > boardView.crazySquareOffset) {
                    if ((boardView.from - boardView.crazySquareOffset) - 1 > -1) {
                        if (boardView.mygame.holdings[(boardView.from - boardView.crazySquareOffset) - 1] < 1) {
                            boardView.from = -1;
                        }
                    }
                }
                // Drop moves need their reserve code (101 to 110) in genMovesFrom, just as board
                // moves need the square index there.
                if (!checkIfPsuedoLegalFrom()) {
                    boardView.from = -1;
                }
            } else {
                // Second tap: a tap off the board and reserve leaves the selection in place, so
                // the player can try again.
                boardView.to = detectSquareClicked(p.x, p.y);
                if (boardView.to > -1) {
                    // Tapping the selected square or slot again deselects it.
                    if (boardView.to == boardView.from) {
                        boardView.to = -1;
                        boardView.from = -1;
                        invalidate();
                        return true;
                    }
                    if (boardView.from < boardView.crazySquareOffset) {
                        // A board move that passes the pseudo-legal check is sent at once, unless
                        // it is a pawn (code 1 or 7) reaching row 0 or row 7, which opens the
                        // chooser instead and keeps from/to for the chooser tap.
                        if (checkIfPsuedoLegal()) {
                            boolean promotion = false;
                            if ((boardView.to >= 56) || (boardView.to <= 7)) {
                                if ((boardView.from >= 0) &&
                                        ((boardView.mygame.board[boardView.from] == 7) || (boardView.mygame.board[boardView.from] == 1))) {
                                    promotion = true;
                                }
                            }
                            if (!promotion) {
                                sendMove(boardView.from, boardView.to, "");
                                boardView.to = -1;
                                boardView.from = -1;
                                return true;
                            } else {
                                promotionShowing = true;
                                invalidate();
                                return true;
                            }
                        }
                    }
                    // A drop onto an occupied square cancels the selection; a drop onto an empty
                    // square is sent without checking the generated list for that target.
                    if (boardView.from >= boardView.crazySquareOffset) {
                        if ((boardView.to > -1) && (boardView.mygame.board[boardView.to] > 0)) {
                            boardView.to = -1;
                            boardView.from = -1;
                            invalidate();
                            return true;
                        }
                        sendMove(boardView.from, boardView.to, "");
                        boardView.to = -1;
                        boardView.from = -1;
                        return true;
                    }
                    // A board move that failed the pseudo-legal check lands here and clears the
                    // selection instead of leaving a half-made move.
                    boardView.to = -1;
                    boardView.from = -1;
                }
            }
            invalidate();

            return true;
        }
        // Events other than ACTION_DOWN, including moves and releases, are ignored.
        return false;
    }

    /**
     * Decides whether square from holds a piece of the side to move, using the parity of the lower
     * of moveTop and scrollMoveTop: even allows codes up to 6, odd requires 7 or more.
     * Out-of-range squares return false.
     */
    boolean IMovedMyPiece(int from) {
        int color = boardView.mygame.moveTop;
        if (boardView.mygame.scrollMoveTop < boardView.mygame.moveTop) {
            color = boardView.mygame.scrollMoveTop;
        }
        // On White's turn an empty square (code 0) also passes this test; callers exclude empty
        // squares before calling.
        if (color % 2 == 0) {
            if ((from >= 0) && (from <= 63)) {
                if (boardView.mygame.board[from] > 6) {
                    return false;
                }
            } else {
                return false;
            }
        }
        // For odd parity the square must be on the board and hold a code of 7 or more; moveTop 3
        // with a white piece returns false.
        if (color % 2 == 1) {
            if (!((from >= 0) && (from <= 63) && (boardView.mygame.board[from] >= 7))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the current selection appears as an origin of any generated move (entries 1 to
     * genMovesTop); this is the only legality filter applied to the first tap.
     */
    boolean checkIfPsuedoLegalFrom() {
        for (int i = 1; i <= boardView.mygame.genMovesTop; i++) {
            if (boardView.mygame.genMovesFrom[i] == boardView.from) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects a move onto a piece of the same colour (both 1 to 6 or both 7 to 12), then requires
     * the exact from/to pair in the generated list. Callers must ensure both indices are 0 to 63,
     * since both are used to index the board.
     */
    boolean checkIfPsuedoLegal() {
        int myFrom = boardView.mygame.board[boardView.from];
        int myTo = boardView.mygame.board[boardView.to];
        if (((myFrom > 0) && (myFrom < 7)) && ((myTo > 0) && myTo < 7)) {
            return false;
        }
        if (((myFrom > 6) && (myFrom < 13)) && ((myTo > 6) && (myTo < 13))) {
            return false;
        }
        for (int i = 1; i <= boardView.mygame.genMovesTop; i++) {
            if ((boardView.mygame.genMovesFrom[i] == boardView.from) && (boardView.mygame.genMovesTo[i] == boardView.to)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 to 4 for a tap on an arrow button and 0 otherwise. The hit band is one square tall
     * around getArrowHeight, and each button is squareX × arrowStretch wide starting at
     * getArrowWidth.
     */
    int detectArrowClicked(float x, float y) {
        float clickHeight = (float) (squareY / 2.0);
        float hh = getArrowHeight();
        if ((y > (hh - clickHeight)) && (y < (hh + clickHeight))) {
            float x1 = getArrowWidth("1");
            float startClick = (squareX * arrowStretch);
            if ((x > x1) && (x < (x1 + startClick))) {
                return 1;
            }
            x1 = getArrowWidth("2");
            if ((x > x1) && (x < (x1 + startClick))) {
                return 2;
            }
            x1 = getArrowWidth("3");
            if ((x > x1) && (x < (x1 + startClick))) {
                return 3;
            }
            x1 = getArrowWidth("4");
            if ((x > x1) && (x < (x1 + startClick))) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * Maps a tap to a game-order square (mirrored under userFlip), to a reserve code of
     * crazySquareOffset plus 1 to 10 in Crazyhouse, or to -1 when it hits neither.
     */
    int detectSquareClicked(float x, float y) {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                if ((x >= (boardView.boardX + (boardView.squareX * c))) &&
                        (x < (boardView.boardX + (boardView.squareX * (c + 1))))) {
                    if ((y >= (boardView.boardY + (boardView.squareY * r))) &&
                            (y < (boardView.boardY + (boardView.squareY * (r + 1))))) {
                        // Flipped, the top-left screen square maps to 63 and the bottom-right to
                        // 0, the same 63 - index mirror used for drawing.
                        if (!boardView.mygame.userFlip) {
                            return ((r * 8) + c);
                        } else {
                            return (((7 - r) * 8) + (7 - c));
                        }
                    }
                }
            }
        }
        // The reserve hit area spans the column right of the board, from the gap to one square
        // past the board edge, and the full board height.
        if (boardView.mygame.ratingType.equals("Crazyhouse")) {
            if ((x >= (boardView.boardX + (boardView.squareX * 8) + boardView.crazyXOffset)) && (x <= (boardView.boardX + (boardView.squareX * 9)))) {
                if ((y >= boardView.boardY) && (y <= (boardView.boardY + (boardView.squareY * 8)))) {
                    // Integer division gives the slot counted from the top; since 10 slots are
                    // shorter than 8 squares, taps in the lower part of the board height give a
                    // negative row and return -1.
                    int row = 9 - ((int) y - boardView.boardY) / boardView.crazyY;
                    if (row < 0) {
                        return -1;
                    }
                    if (row > 9) {
                        return -1;
                    }
                    // With flipType "0", halves are swapped to match drawing: the top slot
                    // (quotient 0) gives row 9, then 4, then 5, and returns 105, which reads
                    // holdings[4] like the drawn slot.
                    if (boardView.mygame.flipType.equals("0")) {
                        if (row < 5) {
                            row += 5;
                        } else {
                            row -= 5;
                        }
                        row++;
                        // Once something is selected, only the same reserve slot counts; any other
                        // slot, or any slot while a board square is selected, returns -1.
                        if ((boardView.from >= 0) && (boardView.from - boardView.crazySquareOffset != row)) {
                            return -1;
                        }
                        return (row + boardView.crazySquareOffset);
                    } else {
                        row++;
                        if ((boardView.from >= 0) && (boardView.from - boardView.crazySquareOffset != row)) {
                            return -1;
                        }
                        return (row + boardView.crazySquareOffset);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Drops the moves after the browsed position from both move lists and makes the browsed
     * position the latest. For example, moveTop 10 and scrollMoveTop 6 remove 4 entries from each
     * list and set moveTop to 6.
     */
    void resetMoveLists() {
        for (int i = boardView.mygame.moveTop - 1; i >= boardView.mygame.scrollMoveTop; i--) {
            boardView.mygame.moveList.remove(boardView.mygame.moveList.size() - 1);
            boardView.mygame.reverseMoveList.remove(boardView.mygame.reverseMoveList.size() - 1);
        }
        boardView.mygame.moveTop = boardView.mygame.scrollMoveTop;
    }

    /**
     * Records a move as origin square text plus target square text plus promotion text, using
     * getMoveFromSquare. A mirrored copy built with 63 - square goes to the reverse list, and then
     * the game is refreshed and checked for a result.
     */
    void sendMove(int myFrom, int myTo, String promotionPiece) {
        // Making a move while viewing an earlier position discards the later moves first, so the
        // new move continues from the shown position.
        if (boardView.mygame.moveTop != boardView.mygame.scrollMoveTop) {
            resetMoveLists();
        }
        String myMove = "";
        myMove += boardView.mygame.getMoveFromSquare(myFrom);
        myMove += boardView.mygame.getMoveFromSquare(myTo);
        myMove += promotionPiece;
        boardView.mygame.addMoveToMoveList(myMove);
        String myMoveReverse = "";
        // Reserve codes above 63 make 63 - square negative here; the mirrored text for drops
        // depends on how getMoveFromSquare handles such values.
        myMoveReverse += boardView.mygame.getMoveFromSquare(63 - myFrom);
        myMoveReverse += boardView.mygame.getMoveFromSquare(63 - myTo);
        myMoveReverse += promotionPiece;
        boardView.mygame.addMoveToReverseMoveList(myMoveReverse);
        // Reloading is skipped while a PGN game is replayed; fetchMoves still runs after every
        // move, so the generated moves used by checkResult match the new position.
        if (!boardView.dontReloadMoves) {
            boardView.mygame.reloadMovesFromMoveList();
        }
        invalidate();
        boardView.mygame.fetchMoves();
        // Chooses which side checkResult credits. With engine play it always passes false;
        // otherwise the parity of moveTop after the move, combined with the player's colour, picks
        // false or true.
        boolean gameOver = false;
        if (boardView.mySettings.enginePlay) {
            gameOver = checkResult(false);
        } else if ((boardView.mygame.playerColor.equals("White")) && (boardView.mygame.moveTop % 2 == 1)) {
            gameOver = checkResult(false);
        } else if ((boardView.mygame.playerColor.equals("White")) && (boardView.mygame.moveTop % 2 == 0)) {
            gameOver = checkResult(true);
        } else if ((boardView.mygame.playerColor.equals("Black")) && (boardView.mygame.moveTop % 2 == 0)) {
            gameOver = checkResult(false);
        } else if ((boardView.mygame.playerColor.equals("Black")) && (boardView.mygame.moveTop % 2 == 1)) {
            gameOver = checkResult(true);
        }
        // setResultCode reads the gameNumber text that checkResult just wrote, so it must run
        // after that call.
        if (gameOver) {
            setResultCode();
        }
        // With sounds enabled, a finished game plays the end sound instead of the move sound.
        if ((boardView.mySettings.pulsarSounds) && (gameOver)) {
            playSound("gameend");
        } else if (boardView.mySettings.pulsarSounds) {
            playSound("move");
        }
    } // end sendMove

    /**
     * Derives resultCode from the result text: a "Wins" result gives "0" when moveTop is odd and
     * "1" when even, and any "Stalemate" or "Draw" text gives "2". Other texts leave resultCode
     * unchanged.
     */
    void setResultCode() {
        if ((boardView.mygame.moveTop % 2 == 1) && (boardView.mygame.gameNumber.endsWith("Wins"))) {
            boardView.mygame.resultCode = "0";
        }
        if ((boardView.mygame.moveTop % 2 == 0) && (boardView.mygame.gameNumber.endsWith("Wins"))) {
            boardView.mygame.resultCode = "1";
        }
        if ((boardView.mygame.gameNumber.startsWith("Stalemate")) || (boardView.mygame.gameNumber.startsWith("Draw"))) {
            boardView.mygame.resultCode = "2"; //draw
        }
    }

    /**
     * Tests whether the variant named by ratingType has ended, writing the outcome text into
     * gameNumber and returning true. With lastMove false, wins are credited to "Player"; with
     * true, the same conditions credit the engine ("Pulsar") or "Player2". Repetition and the
     * 50-move counter are checked last in both branches.
     */
    boolean checkResult(boolean lastMove) {
        if (!lastMove) {
            // Atomic: a game ends when a king has left the board. The flag named white marks the
            // opponent's king and black marks the player's own, whichever colour the player has.
            if (boardView.mygame.ratingType.equals("Atomic")) {
                boolean white = false;
                boolean black = false;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] == 6) && (boardView.mygame.playerColor.equals("Black"))) {
                        white = true;
                    } else if ((boardView.mygame.board[i] == 12) && (boardView.mygame.playerColor.equals("White"))) {
                        white = true;
                    } else if ((boardView.mygame.board[i] == 12) && (boardView.mygame.playerColor.equals("Black"))) {
                        black = true;
                    } else if ((boardView.mygame.board[i] == 6) && (boardView.mygame.playerColor.equals("White"))) {
                        black = true;
                    }
                }
                // The opponent's missing king is checked first, so if both kings are gone the
                // player is credited.
                if (!white) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                } else if (!black) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Three Checks")) {
                // Three Checks: no moves in check wins and no moves otherwise is stalemate; a
                // player count of exactly three checks also wins.
                int result = checkLegalMovesResult();
                if (result == 1) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                } else if (result == 2) {
                    boardView.mygame.gameNumber = "Stalemate";
                    return true;
                }
                if (((boardView.mygame.whiteChecks == 3) && (boardView.mygame.playerColor.equals("White"))) ||
                        ((boardView.mygame.blackChecks == 3) && (boardView.mygame.playerColor.equals("Black")))) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Loser's")) {
                // Loser's: shift selects the player's codes (1 to 5 for White, 7 to 11 for Black);
                // kings are excluded because the bound is 6 + shift.
                int shift = 0;
                if (boardView.mygame.playerColor.equals("Black")) {
                    shift = 6;
                }
                int count = 0;
                for (int i = 0; i < 64; i++) {
                    // For White, shift 0 counts codes 1 to 5; a player left with only a king wins.
                    if ((boardView.mygame.board[i] > 0) && (boardView.mygame.board[i] > shift) && (boardView.mygame.board[i] < (6 + shift))) {
                        count++;
                    }
                }
                if (count == 0) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                }
                // The same count for the opponent's non-king pieces; if none remain, the opponent
                // is credited.
                shift = 0;
                if (boardView.mygame.playerColor.equals("White")) {
                    shift = 6;
                }
                count = 0;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] > 0) && (boardView.mygame.board[i] > shift) && (boardView.mygame.board[i] < (6 + shift))) {
                        count++;
                    }
                }
                if (count == 0) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                }
                // Having no moves, whether in check or not, counts against the player in Loser's
                // and credits the opponent.
                int result = checkLegalMovesResult();
                if ((result == 1) || (result == 2)) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Giveaway")) {
                // Giveaway: like Loser's, but the bound 7 + shift includes the king, so all of a
                // side's pieces must be gone (codes 1 to 6 or 7 to 12).
                int shift = 0;
                if (boardView.mygame.playerColor.equals("Black")) {
                    shift = 6;
                }
                int count = 0;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] > 0) && (boardView.mygame.board[i] > shift) && (boardView.mygame.board[i] < (7 + shift))) {
                        count++;
                    }
                }
                if (count == 0) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                }
                shift = 0;
                if (boardView.mygame.playerColor.equals("White")) {
                    shift = 6;
                }
                count = 0;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] > 0) && (boardView.mygame.board[i] > shift) && (boardView.mygame.board[i] < (7 + shift))) {
                        count++;
                    }
                }
                if (count == 0) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                }
                // An insufficient-material result ends Giveaway as a draw before the no-moves
                // test.
                if (boardView.mygame.checkForInsufficientDraw()) {
                    boardView.mygame.gameNumber = "Draw/Material";
                    return true;
                }
                // Any generated entry with both ends set means play goes on; an empty list credits
                // the opponent here.
                boolean found = false;
                for (int i = 1; i <= boardView.mygame.genMovesTop; i++) {
                    if ((boardView.mygame.genMovesFrom[i] != -1) && (boardView.mygame.genMovesTo[i] != -1)) {
                        found = true;
                    }
                }
                if (!found) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Crazyhouse")) {
                // Crazyhouse uses only the no-moves test, with no material or repetition-specific
                // rule beyond the shared draws below.
                int result = checkLegalMovesResult();
                if (result == 1) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                } else if (result == 2) {
                    boardView.mygame.gameNumber = "Stalemate";
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Chess")) {
                // Standard chess: no moves in check wins, no moves otherwise is stalemate, and
                // then insufficient material is checked.
                int result = checkLegalMovesResult();
                if (result == 1) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                } else if (result == 2) {
                    boardView.mygame.gameNumber = "Stalemate";
                    return true;
                }
                if (boardView.mygame.checkForInsufficientDraw()) {
                    boardView.mygame.gameNumber = "Draw/Material";
                    return true;
                }
            }
            // Shared draw checks apply to every variant whose own tests did not end the game.
            if (boardView.mygame.checkForRepDrawResult()) {
                boardView.mygame.gameNumber = "Draw/Rep";
                return true;
            }
            // The fifty-move draw triggers only when the counter equals exactly 100, not when it
            // is above.
            if (boardView.mygame.fiftyMoveCounter == 100) {
                boardView.mygame.gameNumber = "Draw/50";
                return true;
            }
        } else {
            // Mirror of the Atomic test with roles swapped: the flag named black now marks the
            // player's own king, so losing it credits the opponent first.
            if (boardView.mygame.ratingType.equals("Atomic")) {
                boolean black = false;
                boolean white = false;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] == 6) && (boardView.mygame.playerColor.equals("White"))) {
                        black = true;
                    } else if ((boardView.mygame.board[i] == 12) && (boardView.mygame.playerColor.equals("Black"))) {
                        black = true;
                    } else if ((boardView.mygame.board[i] == 12) && (boardView.mygame.playerColor.equals("White"))) {
                        white = true;
                    } else if ((boardView.mygame.board[i] == 6) && (boardView.mygame.playerColor.equals("Black"))) {
                        white = true;
                    }
                }
                if (!black) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                } else if (!white) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Three Checks")) {
                // Same Three Checks rules with the credit reversed; the check count tested is the
                // opponent's.
                int result = checkLegalMovesResult();
                if (result == 1) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                } else if (result == 2) {
                    boardView.mygame.gameNumber = "Stalemate";
                    return true;
                }
                if (((boardView.mygame.whiteChecks == 3) && (boardView.mygame.playerColor.equals("Black"))) ||
                        ((boardView.mygame.blackChecks == 3) && (boardView.mygame.playerColor.equals("White")))) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Loser's")) {
                // Loser's with roles swapped: the opponent's non-king pieces are counted first,
                // and an empty set credits the opponent.
                int shift = 0;
                if (boardView.mygame.playerColor.equals("White")) {
                    shift = 6;
                }
                int count = 0;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] > 0) && (boardView.mygame.board[i] > shift) && (boardView.mygame.board[i] < (6 + shift))) {
                        count++;
                    }
                }
                if (count == 0) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                }
                shift = 0;
                if (boardView.mygame.playerColor.equals("Black")) {
                    shift = 6;
                }
                count = 0;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] > 0) && (boardView.mygame.board[i] > shift) && (boardView.mygame.board[i] < (6 + shift))) {
                        count++;
                    }
                }
                if (count == 0) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                }
                // Here having no moves credits the player.
                int result = checkLegalMovesResult();
                if ((result == 1) || (result == 2)) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Giveaway")) {
                // Giveaway with roles swapped: the opponent is credited when the first counted
                // side has no pieces left.
                int shift = 0;
                if (boardView.mygame.playerColor.equals("White")) {
                    shift = 6;
                }
                int count = 0;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] > 0) && (boardView.mygame.board[i] > shift) && (boardView.mygame.board[i] < (7 + shift))) {
                        count++;
                    }
                }
                if (count == 0) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                }
                shift = 0;
                if (boardView.mygame.playerColor.equals("Black")) {
                    shift = 6;
                }
                count = 0;
                for (int i = 0; i < 64; i++) {
                    if ((boardView.mygame.board[i] > 0) && (boardView.mygame.board[i] > shift) && (boardView.mygame.board[i] < (7 + shift))) {
                        count++;
                    }
                }
                if (count == 0) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                }
                if (boardView.mygame.checkForInsufficientDraw()) {
                    boardView.mygame.gameNumber = "Draw/Material";
                    return true;
                }
                // An empty generated move list credits the player in this branch.
                boolean found = false;
                for (int i = 1; i <= boardView.mygame.genMovesTop; i++) {
                    if ((boardView.mygame.genMovesFrom[i] != -1) && (boardView.mygame.genMovesTo[i] != -1)) {
                        found = true;
                    }
                }
                if (!found) {
                    boardView.mygame.gameNumber = "Player Wins";
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Crazyhouse")) {
                // Crazyhouse no-moves result credited to the engine or second player.
                int result = checkLegalMovesResult();
                if (result == 1) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                } else if (result == 2) {
                    boardView.mygame.gameNumber = "Stalemate";
                    return true;
                }
            } else if (boardView.mygame.ratingType.equals("Chess")) {
                int result = checkLegalMovesResult();
                if (result == 1) {
                    if (boardView.mySettings.enginePlay) {
                        boardView.mygame.gameNumber = "Pulsar Wins";
                    } else {
                        boardView.mygame.gameNumber = "Player2 Wins";
                    }
                    return true;
                } else if (result == 2) {
                    boardView.mygame.gameNumber = "Stalemate";
                    return true;
                }
                if (boardView.mygame.checkForInsufficientDraw()) {
                    boardView.mygame.gameNumber = "Draw/Material";
                    return true;
                }
            }
            // Repetition and 50-move draws as in the other branch.
            if (boardView.mygame.checkForRepDrawResult()) {
                boardView.mygame.gameNumber = "Draw/Rep";
                return true;
            }
            if (boardView.mygame.fiftyMoveCounter == 100) {
                boardView.mygame.gameNumber = "Draw/50";
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 while any generated move exists. With none left, it returns 1 if the side to move
     * (even moveTop: code 6, odd: code 12) is in check, 2 if not, and 0 if that king is not on the
     * board.
     */
    int checkLegalMovesResult() {
        for (int i = 1; i <= boardView.mygame.genMovesTop; i++) {
            if ((boardView.mygame.genMovesFrom[i] != -1) && (boardView.mygame.genMovesTo[i] != -1)) {
                return 0;
            }
        }
        int piece = 6;
        if (boardView.mygame.moveTop % 2 == 1) {
            piece = 12;
        }
        int square = -1;
        for (int i = 0; i < 64; i++) {
            if (boardView.mygame.board[i] == piece) {
                // incheck takes a 1-based square number, so the king on index 4 is passed as 5.
                square = i + 1;
                break;
            }
        }
        // A missing king, possible in Atomic or Giveaway, gives 0 so no mate or stalemate is
        // reported.
        if (square == -1) {
            return 0;
        }
        // incheck gets a copy, so any changes it makes to its array never reach the game's board.
        int[] myboard = new int[64];
        for (int i = 0; i < 64; i++) {
            myboard[i] = boardView.mygame.board[i];
        }
        // The player's colour is passed whichever side was found to be on move.
        int incheck = OpeningsGameState.incheck(square, myboard, boardView.mygame.playerColor);
        if (incheck == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Replays the selected PGN game move by move through sendMove, then copies the resulting move
     * lists into the PGN theory lists. Callers must set pgnEntry to a valid index into the file's
     * game list first.
     */
    void loadPgnGame() {
        boardView.mygame.pgnMoveList.clear();            // clear entire pgn theory list
        boardView.mygame.pgnReverseMoveList.clear();        // clear entire pgn theory reverse list

        // Each move's origin and target come from the game object, and its promotion code comes
        // from the parallel promotion array.
        PgnGameClass pgc = boardView.mygame.myFile.gameList.get(boardView.mygame.pgnEntry);
        for (int i = 0; i < pgc.moveTop; i++) {
            int myFrom = boardView.mygame.myFile.gameList.get(boardView.mygame.pgnEntry).getFrom(i);
            int myTo = boardView.mygame.myFile.gameList.get(boardView.mygame.pgnEntry).getTo(i);
            String promotionPiece = "";
            int piece = pgc.promotion[i];
            // Promotion codes 2 to 5 and 8 to 11 both map to "=N", "=B", "=R", "=Q"; any other
            // code, including 0, means no promotion.
            if (piece == 5) {
                promotionPiece = "=Q";
            }
            if (piece == 4) {
                promotionPiece = "=R";
            }
            if (piece == 3) {
                promotionPiece = "=B";
            }
            if (piece == 2) {
                promotionPiece = "=N";
            }
            if (piece == 11) {
                promotionPiece = "=Q";
            }
            if (piece == 10) {
                promotionPiece = "=R";
            }
            if (piece == 9) {
                promotionPiece = "=B";
            }
            if (piece == 8) {
                promotionPiece = "=N";
            }
            // The flag is raised only around each sendMove call, so the reload and the sound are
            // skipped for every replayed move but not for later taps.
            boardView.dontReloadMoves = true;
            sendMove(myFrom, myTo, promotionPiece);
            boardView.dontReloadMoves = false;
        }
        // A game with no moves leaves the theory lists empty; otherwise they are rebuilt from the
        // replayed lists.
        if (pgc.moveTop > 0) {
            boardView.mygame.pgnMoveList.clear();            // clear entire pgn theory list
            boardView.mygame.pgnReverseMoveList.clear();        // clear entire pgn theory reverse list
            for (int i = 0; i < boardView.mygame.moveList.size(); i++) {
                boardView.mygame.pgnMoveList.add(boardView.mygame.moveList.get(i));
                // The reverse list is copied only up to its own length, so a shorter reverse list
                // cannot cause an out-of-range read.
                if (i < boardView.mygame.reverseMoveList.size()) {
                    boardView.mygame.pgnReverseMoveList.add(boardView.mygame.reverseMoveList.get(i));
                }
            }
        }
    }

    /**
     * Reports a tall layout regardless of the view's size.
     */
    boolean isTall() {
        return true;
    }

    /**
     * Plays one of three sounds ("move", "gamestart", "gameend") when sound is enabled and no PGN
     * replay is in progress; any other type plays nothing.
     */
    void playSound(String type) {
        if (!boardView.dontReloadMoves) { // ignore sounds while loading a PGN game
            if (playSound == true) {
                // While a previous sound's player still exists, the request is posted again after
                // 100 ms and retried until that player has been released, so sounds play one after
                // another instead of overlapping.
                if (mp != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                playSound(type);
                            } catch (Exception e) {
                            }
                        }
                    }, 100);
                    return;
                }
                // Any failure while creating or starting a player is caught and dropped, so the
                // move flow continues without sound.
                try {
                    if (type.equals("move")) {
                        mp = MediaPlayer.create(LanternOnAndroid.myLantern, R.raw.move_hit_hurt);
                        // Each player is released 100 ms after its clip length, and mp is cleared
                        // then, which is what lets a waiting request proceed.
                        final int duration = 100 + mp.getDuration();
                        mp.start();
                        Handler handler = new Handler();
                        // The Handler is created on the calling thread, so the release runs on
                        // that thread's looper after the delay.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mp.release();
                                    mp = null;
                                } catch (Exception e) {
                                }
                            }
                        }, duration);
                    } else if (type.equals("gamestart")) {
                        mp = MediaPlayer.create(LanternOnAndroid.myLantern, R.raw.ios_game_start);
                        final int duration = 100 + mp.getDuration();
                        mp.start();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mp.release();
                                    mp = null;
                                } catch (Exception e) {
                                }
                            }
                        }, duration);
                    } else if (type.equals("gameend")) {
                        mp = MediaPlayer.create(LanternOnAndroid.myLantern, R.raw.ios_game_end);
                        final int duration = 100 + mp.getDuration();
                        mp.start();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mp.release();
                                    mp = null;
                                } catch (Exception e) {
                                }
                            }
                        }, duration);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    void setTopLabelRectsOnIpad() {
    }

    void setupNameLabels() {
    }

}
