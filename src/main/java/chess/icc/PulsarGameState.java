/*
 * Keeps the state of one chess game in several variants: a 64-entry board of piece codes, move
 * lists, castle, en passant and Crazyhouse hand tables, clock and label strings, and opening-book
 * trees. makeMove applies a coordinate move, updating the side tables from the board before
 * calling makeAPhysicalMove, and reloadMovesFromMoveList replays the list onto a fresh
 * initializeBoard. fetchMoves runs a pseudo-legal generator on a normalised 1-based copy of the
 * board, then prunes moves by king safety and forced capture. Book replies are drawn at random,
 * weighted by how often they occur, from trees the constructor loads.
 */
package chess.icc;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.IOUtils;

/**
 * All methods read and write the shared fields directly, through this or the alias self. So every
 * call depends on moveTop, playerColor, ratingType and flipType as they stand when it runs.
 */
public class PulsarGameState {

    /**
     * Number of checks White has given in Three Checks. makeMove adds one each time the black king
     * is found attacked after a White move, and initializeBoard resets it to zero so that a replay
     * counts afresh.
     */
    int whiteChecks;
    /**
     * Same count for Black, taken after each move at an odd moveTop by testing the white king.
     */
    int blackChecks;

    /**
     * Moves in the coordinate form that makeMove parses, in the frame of self.board, for example
     * e2e4, e7e8N or P@e4. Index zz is the move made while moveTop was zz.
     */
    ArrayList<String> moveList = new ArrayList<String>();
    /**
     * Parallel list that getPgn, getABookMove and the last-move text use instead of moveList when
     * the player is Black. getPgn reads it at every index of moveList, so it must be at least as
     * long.
     */
    ArrayList<String> reverseMoveList = new ArrayList<String>();

    /**
     * Opening trees, one per variant and colour. getABookMove reads the Black tree with moveList
     * when the player is White, and the White tree with reverseMoveList when the player is Black.
     */
    BookMove atomicBookBlack = new BookMove();
    BookMove atomicBookWhite = new BookMove();

    BookMove loserblack = new BookMove();
    BookMove losersWhite = new BookMove();

    BookMove crazyBlack = new BookMove();
    BookMove crazyWhite = new BookMove();

    BookMove suicideBlack = new BookMove();
    BookMove suicideWhite = new BookMove();

    BookMove threeBlack = new BookMove();
    BookMove threeWhite = new BookMove();

    /**
     * Single tree loaded from the bigbook resource, shared by standard chess and Crazyhouse
     * lookups.
     */
    BookMove chessBook = new BookMove();

    /**
     * Value of the PGN Round tag. saveToPgn raises it before every save attempt, even when the
     * game is too short to be written.
     */
    int round=0;
    /**
     * Alias of this. The code uses self and this interchangeably, and both reach the same fields.
     */
    PulsarGameState self = this;

    /**
     * Squares of each move, stored by addToLine at index moveTop + 1 as 1-based values, mirrored
     * for White. The 3000 entries bound the game length this can record.
     */
    bookLine line = new bookLine();
    /**
     * Two parallel arrays, written only through addToLine.
     */
    class bookLine
    {
        public bookLine()
        {
            from=new int[3000];
            to= new int[3000];
        }
        int [] from;
        int [] to;
    }
    /**
     * Squares of the kings and rooks that still carry castling rights, as 0-based board indexes; a
     * value of -1 means that right is gone.
     */
    CastleStruct castleRights = new CastleStruct();

    /**
     * Piece code per square: 0 empty, 1-6 White pawn, knight, bishop, rook, queen, king, and 7-12
     * the same for Black. In White layout index 0 holds a8 and index 63 holds h1; flipBoard
     * rotates the array half a turn for the Black layout.
     */
    int[] board= new int[64];
    /**
     * Copy of board taken by copyToDisplayBoard, so replays and trial moves on board do not show
     * until the next copy.
     */
    int[] displayBoard = new int[64];
    /**
     * Ten counters of pieces in hand for Crazyhouse. Indexes 0-4 are pawn, knight, bishop, rook,
     * queen for the side that moves at even moveTop; indexes 5-9 are the same for the other side.
     * setFetchMovesPlops reads them in that split.
     */
    int[] holdings = new int[10];
    /**
     * Piece codes in hand, one slot per piece, filled from slot 1 upward by updatePlops. A 0 marks
     * a free slot, and slot 0 is never used.
     */
    int[] blackplops = new int[32];
    int[] whiteplops = new int[32];
    /**
     * Squares of pawns still on the board, in slots 1-16, with -1 marking a free slot. updatePlops
     * follows each pawn as it moves, so a promoted piece captured on such a square returns to hand
     * as a pawn.
     */
    int[] blackpawns = new int[17];
    int[] whitepawns = new int[17];
    /**
     * En passant flags for the square a black pawn skipped on its double step, set to 1 by
     * makeMove; the white list uses the value 7. Each list lives for one reply, after which
     * makeMove clears it.
     */
    int[] blackenpassant = new int[64];
    int[] whiteenpassant = new int[64];


    /**
     * Output of the generators, 1-based with entries 1..genMovesTop, each a from/to pair. After
     * fetchMoves the squares are 0-based, drops carry holding pseudo-squares above
     * crazySquareOffset, and pruned moves have to = -1.
     */
    int[] genMovesFrom = new int[1000];
    int[] genMovesTo = new int[1000];
    int genMovesTop;
    double[] times = new double[2000];
    int[][] positions = new int[2000][65];
    int[][] drawboards = new int[2000][75];  //board plus castle rights and side to move, used for draw recognition
    String whiteName;
    String blackName;
    String lastMove;
    /**
     * Besides clock text, writeRating puts the rating for the chosen level here when the game is
     * untimed.
     */
    String whiteClock;
    String blackClock;
    String sideToMove;
    String gameNumber;
    /**
     * After setMaterialCount this holds the material balance as white-black rather than a time,
     * for example 39-39 for the start position.
     */
    String initialTime;
    String increment;
    /**
     * "1" when the board is in White layout, "0" after initializeBoard has rotated it for a Black
     * player. makeMove mirrors lastFrom and lastTo only for "1", and getMoveFromSquare swaps the
     * holding halves only for "0".
     */
    String flipType;
    String moveNumber;
    String relationToGame;
    String whiteTitle;
    String blackTitle;
    /**
     * In Three Checks, makeMove overwrites these with the check counts, for example White Checks:
     * 2.
     */
    String whiteELO;
    String blackELO;
    String rated;
    String ratingType;
    boolean iamexamining;
    /**
     * Squares of the last move, kept for highlighting. makeMove stores 63 minus the index in White
     * layout, setLastFromTo stores the index unchanged, and -1 means none.
     */
    int lastFrom;
    int lastTo;
    boolean blackClockRunning;
    boolean whiteClockRunning;
    String clockRunning;//0 means stopped, 1 means running
    /**
     * Clock value parsed from the last start message; it keeps its old value if the text does not
     * parse.
     */
    float runningClockMs;
    /**
     * Wall-clock milliseconds at which runningClockUpdate last started a clock.
     */
    double currentClockStartMs;
    String whiteClockSeconds;
    String blackClockSeconds;
    String observingGameNumber;
    String resultCode;//0 white wins, 1 black wins, 2 draw
    /**
     * Half-moves made so far. An even value means White is to move, which getSquareFromMove,
     * makeMove, fetchMoves and setFetchMovesPlops all rely on.
     */
    int moveTop;
    /**
     * Number of moves reloadMovesFromMoveList replays. It is lower than moveTop while scrolled
     * back, and addMoveToMoveList sets the two equal again.
     */
    int scrollMoveTop;
    /**
     * Level read from preferences. Values 1-7 are untimed levels that set the displayed rating and
     * 8-14 are timed games, matching the labels in getPgn.
     */
    int maxDepth;
    /**
     * Count of untimed levels; any maxDepth above it makes the constructor start a timed game.
     */
    int maxDifficulties;
    /**
     * Base for holding pseudo-squares. Squares 101-105 and 106-110 stand for the two halves of
     * holdings in getMoveFromSquare and fetchMoves.
     */
    int crazySquareOffset;
    boolean timedGame;
    int whiteTime;
    int blackTime;
    int timeControl;//seconds in clock
    int timeControlMoves;
    /**
     * Half-moves since the last capture or pawn move, kept by makeMove and reset by
     * initializeBoard.
     */
    int fiftyMoveCounter;
    int postop;
    /**
     * "White" or "Black". It decides the board layout, which move list is used and which generator
     * runs.
     */
    String playerColor;
    String colorChoice;
    PulsarSharedSettings mySettings;
    boolean firstGame;
    boolean outOfBook;

    /**
     * Builds the initial game in a fixed order: static attack tables, defaults, the saved variant
     * and level, the start position and the first move list, then all opening trees. Timed
     * settings are set before initializeBoard so that setRating leaves the clock text alone.
     * generatepossible must fill the tables before fetchMoves reads them.
     */
    PulsarGameState()
    {
        // possrook and possbish are static, so every new instance replaces the tables that all
        // instances use. The 5 x 65 size gives four directions plus a step row, indexed by 1-based
        // square.
        possrook = new int[5][65];
        possbish = new int[5][65];
        blackenpassant = new int[64];
        whiteenpassant = new int[64];
        genMovesFrom = new int[1000];
        genMovesTo = new int[1000];
        times = new double[2000];
        positions = new int[2000][65];
        drawboards = new int[2000][75];
        OpeningsGameState.initializePosRookPosBishop();
        whiteName = "Player";
        blackName = "Pulsar";
        lastMove = " ";
        whiteClock = " ";
        blackClock = " ";
        sideToMove = " ";
        gameNumber = " ";
        initialTime = "39-39";
        increment = " ";
        flipType = "1";
        relationToGame = "2";
        whiteTitle ="";
        blackTitle ="C";
        whiteELO ="";
        blackELO ="";
        rated ="";
        ratingType ="Chess";
        iamexamining =true;
        lastFrom = -1;
        lastTo = -1;
        blackClockRunning =false;
        whiteClockRunning =false;
        clockRunning ="0";
        runningClockMs =0;
        currentClockStartMs =0;
        whiteClockSeconds ="0";
        blackClockSeconds ="0";
        observingGameNumber ="";
        resultCode ="*";
        moveTop =0;
        scrollMoveTop =0;
        maxDepth =1;
        maxDifficulties=7;
        crazySquareOffset = 100;
        timedGame = false;
        timeControl =60;//seconds
        timeControlMoves =40;
        fiftyMoveCounter=0;
        postop=0;
        playerColor ="White";
        colorChoice ="Rotate Color";
        firstGame = true;

        // Mode 0 opens the private preferences file of this name, so the static myLantern context
        // must already be set when the constructor runs.
        final String PREFS_NAME="com.lantern.example.pulsarchessengine";

        SharedPreferences settings = LanternOnAndroid.myLantern.getSharedPreferences(PREFS_NAME, 0);

        // A saved variant name overrides the default Chess; the "none" default leaves it
        // unchanged.
        String aType = settings.getString("variant_type", "none") ;
        if (!aType.equals("none"))
            ratingType = aType;
        // The stored level is one above maxDepth, so a stored 3 gives maxDepth 2, and a missing
        // value (0) keeps the default of 1.
        long lType = settings.getLong("level_type", 0) ;
        if (lType > 0)
            maxDepth = (int)(lType - 1);

        // Levels past the untimed range pick a clock: maxDepth 8 gives 180 seconds, 9 gives 300,
        // and so on up to 14 with 3600. A larger value still marks the game as timed but keeps
        // timeControl at 60.
        if (maxDepth > maxDifficulties)
        {
            timedGame = true;
            if (maxDepth == maxDifficulties+1)
                timeControl = 180;
            else if (maxDepth == maxDifficulties+2)
                timeControl = 300;
            else if (maxDepth == maxDifficulties+3)
                timeControl = 600;
            else if (maxDepth == maxDifficulties+4)
                timeControl = 900;
            else if (maxDepth == maxDifficulties+5)
                timeControl = 1500;
            else if (maxDepth == maxDifficulties+6)
                timeControl = 2400;
            else if (maxDepth == maxDifficulties+7)
                timeControl = 3600;

            // Both clocks start at the full time; 180 seconds shows as 3:00.
            whiteClock = getClockFromSeconds(""+timeControl);
            blackClock = getClockFromSeconds(""+timeControl);
        }

        // The start position comes first, then the display copy and the move-0 snapshot for
        // repetition checks, which must see the fresh board.
        initializeBoard();
        copyToDisplayBoard();
        updateDrawBoard();

        initializeCrazyHoldings();
        // Fills the ray tables that incheck, castleincheck and the generators read; this has to
        // happen before fetchMoves.
        generatepossible();
        self.outOfBook=false;
        // Generates the first move list, so genMovesFrom and genMovesTo are valid right after
        // construction.
        fetchMoves();
        self.gameNumber = "";


        // Loads all eleven opening trees, reading every book text during construction.
        buildBooks();
    }

    /**
     * Records the current position in slot moveTop of drawboards: the 64 squares, the six castle
     * squares at 64-69, and a side flag at 70. The flag is 1 when the player's colour is to move
     * (White at even moveTop, Black at odd) and 0 otherwise.
     */
    void updateDrawBoard()
    {
        for (int zz = 0 ; zz < 64 ; zz++)
            drawboards[self.moveTop][zz] = self.board[zz];
        drawboards[self.moveTop][64] = self.castleRights.k1w;
        drawboards[self.moveTop][65] = self.castleRights.k1b;
        drawboards[self.moveTop][66] = self.castleRights.r1w;
        drawboards[self.moveTop][67] = self.castleRights.r2w;
        drawboards[self.moveTop][68] = self.castleRights.r1b;
        drawboards[self.moveTop][69] = self.castleRights.r2b;
        
        if (playerColor.equals("White") && moveTop%2 == 0)
            drawboards[self.moveTop][70] = 1;
        else if (playerColor.equals("White") && moveTop%2 == 1)
            drawboards[self.moveTop][70] = 0;
        else if (!playerColor.equals("White") && moveTop%2 == 0)
            drawboards[self.moveTop][70] = 0;
        else if (!playerColor.equals("White") && moveTop%2 == 1)
            drawboards[self.moveTop][70] = 1;
    }

    /**
     * Counts non-king pieces per side. Outside Giveaway it is a draw when each side has at most
     * one such piece and that piece is a knight or bishop: K+N vs K and K+B vs K+N qualify, a lone
     * pawn does not. Giveaway needs exactly one bishop each, no kings, and the two bishops on
     * squares of one colour (row plus column even or odd alike).
     */
    boolean checkForInsufficientDraw()
    {
        // whiteonly and blackonly keep the code of the last such piece met in scan order, which
        // only means something when the count is one.
        int whitepcount=0;
        int blackpcount=0;
        int whiteonly=0;
        int blackonly=0;
        for (int zz = 0 ; zz < 64 ; zz++)
        {
            // Only codes 1-5 and 7-11 are counted; kings (6 and 12) are skipped.
            if (self.board[zz] > 0 && self.board[zz] < 6)
            {
                whiteonly=self.board[zz];
                whitepcount++;
            }

            if (self.board[zz] > 6 && self.board[zz] < 12)
            {
                blackonly=self.board[zz];
                blackpcount++;
            }
        }
        if (self.ratingType.equals("Giveaway"))
        {
            //for giveaway, if the only pieces left are one bishop each on squares of the same color, we consider it a draw
            if (whitepcount == 1 && blackpcount == 1 && whiteonly == 3 && blackonly == 9)
            {
                // Square colour is (row + column) mod 2. The first bishop found sets oppocolor and
                // the second is compared with it; bishops on 2 (c8) and 5 (f8) give parities 0 and
                // 1, so the result stays false.
                int samecolorinsuff = 0;
                int oppocolor = -1;

                for (int zz = 0 ; zz < 64 ; zz++)
                {
                    // A king anywhere ends the test with false even after the counts matched,
                    // because the count loop never looked at kings.
                    if (self.board[zz] == 6 || self.board[zz] == 12)
                    {
                        return false;//lone kings are never insuff
                    }
                    else if (self.board[zz] == 3 || self.board[zz] == 9)
                    {
                        if (oppocolor == -1)
                            oppocolor = (zz / 8 + zz % 8) % 2;
                        else
                        {
                            if ((zz / 8 + zz % 8) % 2 == oppocolor)
                                samecolorinsuff = 1;
                        }
                    }
                }

                if (samecolorinsuff == 1)
                    return true;
            }
        }
        else
        {
            // Zero is among the allowed values, so bare kings (both counts 0, both only-values 0)
            // also return true.
            if (whitepcount < 2 && blackpcount < 2 && (whiteonly == 2 || whiteonly == 3 || whiteonly == 0) && (blackonly == 8 || blackonly == 9 || blackonly == 0))
                return true;
        }
        return false;
    }

    /**
     * Threefold repetition: counts earlier snapshots with the same side to move, every second one
     * from moveTop - 2 down to index 0 or 1, with the same 64 squares and the same castle squares
     * as now. Two matches plus the current position make three.
     */
    boolean checkForRepDrawResult()
    {
        int reppositions = 0;

        // Stepping by two keeps only positions with the same side to move, so flag 70 is never
        // compared. For moveTop 6 the loop checks slots 4, 2 and 0.
        for (int zz = self.moveTop-2 ; zz >= 0 ; zz -= 2)
        {
            boolean everyoneIsTheSame = true;
            for (int yy = 0; yy < 64 ; yy++)
            {
                // The current position is read from slot moveTop, so updateDrawBoard must already
                // have run for this move.
                if (drawboards[zz][yy] != drawboards[self.moveTop][yy])
                    everyoneIsTheSame = false;
            }

            if (everyoneIsTheSame == true)
            {
                // The castle squares are compared with the live castleRights, not with the values
                // stored in slot moveTop.
                if (checkCastleRightsMatch(zz))
                    reppositions++;
            }
        }
        if (reppositions >= 2)
            return true;
        return false;
    }

    /**
     * True when the six castle squares stored in snapshot zz equal the current castleRights. A
     * lost right (-1) must be lost in both to match.
     */
    boolean checkCastleRightsMatch(int zz)
    {
        boolean castlerightsmatch = true;
        if (drawboards[zz][64] != self.castleRights.k1w)
            castlerightsmatch  = false;
        if (drawboards[zz][65] != self.castleRights.k1b)
            castlerightsmatch  = false;
        if (drawboards[zz][66] != self.castleRights.r1w)
            castlerightsmatch  = false;
        if (drawboards[zz][67] != self.castleRights.r2w)
            castlerightsmatch  = false;
        if (drawboards[zz][68] != self.castleRights.r1b)
            castlerightsmatch  = false;
        if (drawboards[zz][69] != self.castleRights.r2b)
            castlerightsmatch  = false;

        return castlerightsmatch;
    }

    /**
     * Copies all 64 codes into a separate array, so later changes to board do not reach the
     * display until the next copy.
     */
    void copyToDisplayBoard()
    {
        for (int zz = 0 ; zz < 64 ; zz++)
            displayBoard[zz] = board[zz];
    }

    /**
     * Resets to the start position for the current playerColor and clears the check counts, rating
     * text, pawn tracking, holdings, castle squares and fifty-move counter. The move lists are
     * left as they are, which lets reloadMovesFromMoveList replay them onto the fresh board.
     */
    void initializeBoard()
    {
        // Resetting moveTop to 0 restarts the parity that decides the side to move.
        self.moveTop = 0;
        whiteChecks = 0;
        blackChecks = 0;
        whiteELO = "";
        blackELO = "";
        // setRating writes into whiteClock or blackClock, and does nothing at all for timed games.
        setRating();

        for (int i = 0 ; i < 64 ; i++)
        {
            // Rows 0 and 1 get Black's pieces (rook, knight, bishop, queen, king, bishop, knight,
            // rook, then eight pawns) and rows 6 and 7 get White's. Index 4 is the black king on
            // e8 and index 60 the white king on e1.
            if (i == 0)
            {
                self.board[i] = 10;
            }
            else if (i == 1)
            {
                self.board[i] = 8;
            }
            else if (i == 2)
            {
                self.board[i] = 9;
            }
            else if (i == 3)
            {
                self.board[i] = 11;
            }
            else if (i == 4)
            {
                self.board[i] = 12;
            }
            else if (i == 5)
            {
                self.board[i] = 9;
            }
            else if (i == 6)
            {
                self.board[i] = 8;
            }
            else if (i == 7)
            {
                self.board[i] = 10;
            }
            else if (i == 56)
            {
                self.board[i] = 4;
            }
            else if (i == 57)
            {
                self.board[i] = 2;
            }
            else if (i == 58)
            {
                self.board[i] = 3;
            }
            else if (i == 59)
            {
                self.board[i] = 5;
            }
            else if (i == 60)
            {
                self.board[i] = 6;
            }
            else if (i == 61)
            {
                self.board[i] = 3;
            }
            else if (i == 62)
            {
                self.board[i] = 2;
            }
            else if (i == 63)
            {
                self.board[i] = 4;
            }
            else if ((i > 7) && (i < 16))
            {
                self.board[i] = 7;
            }
            else if (i > 47 && i < 56)
            {
                self.board[i] = 1;
            }
            else
            {
                self.board[i] = 0;
            }
        }

        // For a Black player the array is rotated half a turn, putting Black's pieces in rows 6-7.
        // The castle squares below are found after this, so they match the rotated layout.
        if (playerColor.equals("Black"))
        {
            flipBoard();
            self.flipType = "0";
        }
        else
            self.flipType = "1";

        // All plops slots 0-31 and pawn slots 0-16 are cleared; the later loops leave slot 0 of
        // each unused.
        for (int zz = 0 ; zz < 32 ; zz++)
        {
            blackplops[zz] = 0;
            whiteplops[zz] = 0;
        }
        for (int zz = 0 ; zz < 17 ; zz++)
        {
            whitepawns[zz] = -1;
            blackpawns[zz] = -1;
        }
        // Pawn slots are numbered from 1 in square order, so in White layout whitepawns[1..8] hold
        // 48-55 and blackpawns[1..8] hold 8-15.
        int whitepawn = 1;
        int blackpawn = 1;
        for (int i = 0 ; i < 64 ; i++)
        {
            if (self.board[i] == 1)
            {
                whitepawns[whitepawn] = i;
                whitepawn++;
            }
            else if (self.board[i] == 7)
            {
                blackpawns[blackpawn] = i;
                blackpawn++;
            }
        }
        for (int i = 0 ; i < 10 ; i++)
        {
            self.holdings[i] = 0;
        }
        // The first rook of a colour met in index order becomes r1 and the later one r2, so r1 is
        // the lower square. In White layout r1w is 56, r2w 63, r1b 0 and r2b 7.
        boolean foundwhiteone=false;
        boolean foundblackone=false;
        for (int i = 0 ; i < 64 ; i++)
        {
            if (self.board[i] == 6)
                castleRights.k1w = i;
            if (self.board[i] == 12)
                castleRights.k1b = i;
            if (self.board[i] == 4 && foundwhiteone==false)
            {
                castleRights.r1w = i;
                foundwhiteone=true;
            }
            else if (self.board[i] == 4)
                castleRights.r2w = i;
            if (self.board[i] == 10 && foundblackone==false)
            {
                castleRights.r1b = i;
                foundblackone=true;
            }
            else if (self.board[i] == 10)
                castleRights.r2b = i;
        }
        self.fiftyMoveCounter = 0;
    }

    /**
     * Maps level 1-7 to a displayed rating for each family of variants and hands it to
     * writeRating; Crazyhouse at maxDepth 2 gives 1500. Levels outside 1-7 write an empty string,
     * while timed games and unlisted variant names write nothing.
     */
    void setRating()
    {
        if (!self.timedGame)
        {
            if (self.ratingType.equals("Chess") || self.ratingType.equals("Loser's"))
            {
                if (self.maxDepth == 1)
                    writeRating("1200");
                else if (self.maxDepth == 2)
                    writeRating("1300");
                else if (self.maxDepth == 3)
                    writeRating("1400");
                else if (self.maxDepth == 4)
                    writeRating("1500");
                else if (self.maxDepth == 5)
                    writeRating("1700");
                else if (self.maxDepth == 6)
                    writeRating("1850");
                else if (self.maxDepth == 7)
                    writeRating("2000");
                else
                    writeRating("");
            }
            else if (ratingType.equals("Atomic") || self.ratingType.equals("Three Checks") || self.ratingType.equals("Giveaway") )
            {
                if (self.maxDepth == 1)
                    writeRating("1200");
                else if (self.maxDepth == 2)
                    writeRating("1400");
                else if (self.maxDepth == 3)
                    writeRating("1550");
                else if (self.maxDepth == 4)
                    writeRating("1700");
                else if (self.maxDepth == 5)
                    writeRating("1900");
                else if (self.maxDepth == 6)
                    writeRating("2000");
                else if (self.maxDepth == 7)
                    writeRating("2100");
                else
                    writeRating("");
            }
            else if (self.ratingType.equals("Crazyhouse"))
            {
                if (self.maxDepth == 1)
                    writeRating("1250");
                else if (self.maxDepth == 2)
                    writeRating("1500");
                else if (self.maxDepth == 3)
                    writeRating("1700");
                else if (self.maxDepth == 4)
                    writeRating("1800");
                else if (self.maxDepth == 5)
                    writeRating("1900");
                else if (self.maxDepth == 6)
                    writeRating("1950");
                else if (self.maxDepth == 7)
                    writeRating("2000");
                else
                    writeRating("");
            }
        }
    }

    /**
     * Puts the rating into the clock text of the side whose name starts with Pulsar and blanks the
     * other clock. For a White player only blackClock can receive it, and for a Black player only
     * whiteClock.
     */
    void writeRating(String rating)
    {
        if (self.playerColor.equals("White"))
        {
            self.whiteClock = "";
            if (self.blackName.startsWith("Pulsar"))
                self.blackClock = rating;
            else
                self.blackClock = "";
        }
        else
        {
            if (self.whiteName.startsWith("Pulsar"))
                self.whiteClock = rating;
            else
                self.whiteClock = "";
            self.blackClock = "";

        }
    }

    /**
     * Appends a played move and advances moveTop. Setting scrollMoveTop to the new end means a
     * later reload shows the latest position even after scrolling back.
     */
    void addMoveToMoveList(String s)
    {
        self.moveList.add(s);
        self.moveTop++;
        self.scrollMoveTop = self.moveTop;
    }

    /**
     * Appends without touching moveTop or scrollMoveTop; only addMoveToMoveList advances those
     * counters.
     */
    void addMoveToReverseMoveList(String s)
    {
        self.reverseMoveList.add(s);
    }

    /**
     * Rebuilds board and every side table by replaying moveList from the start position up to
     * scrollMoveTop, then restores moveTop to its real value. Each replayed move goes through
     * makeMove with moveTop set to that move's own index, so drop colours, en passant clearing and
     * check counting follow the same parity as in play.
     */
    void reloadMovesFromMoveList()
    {
        // moveTop is reused as the replay counter, so its real value is saved here and put back
        // after the loop.
        int realmovetop = self.moveTop;
        this.initializeBoard();

        int zz;
        for (zz = 0 ; zz < self.moveList.size() ; zz++)
        {
            // When scrolled back, only the first scrollMoveTop moves are applied, leaving board at
            // that earlier position.
            if (zz >= self.scrollMoveTop)
                break;
            String mv = self.moveList.get(zz);
            // The text for the last applied move is built before makeMove runs, so pgnWriter is
            // given board as it stands before that move.
            if (zz == self.moveList.size()-1 || zz == self.scrollMoveTop-1)
            {
                String shownMove = self.moveList.get(zz);
                // A Black player sees the reverse-list form of the move when one exists at this
                // index.
                if (!playerColor.equals("White") && self.reverseMoveList.size() > zz)
                {
                    shownMove = self.reverseMoveList.get(zz);
                }
                // Move number and separator: zz 0 gives "1 " and zz 3 gives "2.. ", so the fourth
                // half-move reads as Black's reply on move 2.
                String linumber = "" + (zz+2)/2;
                String whiteTo = ".. ";
                if (zz%2 == 0)
                    whiteTo = " ";
                // Drops such as N@f3 are shown as stored. Other moves go through pgnWriter, with 1
                // passed for a White player and 0 otherwise.
                if (!self.moveList.get(zz).contains("@"))
                {
                    pgnWriter pw = new pgnWriter();
                    boolean playerIsWhite = true;
                    if (!playerColor.equals("White"))
                        playerIsWhite = false;
                    shownMove = pw.getPgn(shownMove, playerIsWhite ? 1 : 0, this.board);
                }
                lastMove = linumber + whiteTo + shownMove;
            }

            // moveTop is incremented after makeMove, so it equals the index of each move while
            // that move is made.
            this.makeMove(mv);
            self.moveTop++;
        }
        self.moveTop = realmovetop;
        // Only the finished position reaches displayBoard.
        this.copyToDisplayBoard();
        // With no move applied the last-move text is cleared; otherwise lastMove keeps the text
        // built in the loop.
        if (zz > 0)
        {
            int scrollTo = self.moveTop;
            if (self.scrollMoveTop < scrollTo)
                scrollTo = self.scrollMoveTop;

            String wincurrentDetails="";
            if (scrollTo%2==1)
            {
                wincurrentDetails = (scrollTo/2+1)+"";
            }
            else
                wincurrentDetails = (scrollTo/2)+"";
        }
        else
            self.lastMove = "";
        // The material string is refreshed from the rebuilt board.
        this.setMaterialCount();
        // The snapshot is written only when moveTop equals the list length. It records board as
        // rebuilt, which is the scrolled-to position whenever scrollMoveTop is lower.
        if (self.moveTop == self.moveList.size())
                updateDrawBoard();
    }

    /**
     * Scores material as pawn 1, knight and bishop 3, rook 5, queen 9, ignoring kings, and stores
     * "white-black" in initialTime. The start position gives 8+6+6+10+9 = 39 per side, hence
     * "39-39".
     */
    void setMaterialCount()
    {
        int whitematerialcount = 0;
        int blackmaterialcount = 0;
        for (int i = 0 ; i < 64 ; i++)
        {
            if (self.board[i] == 1)
                whitematerialcount++;
            else if (board[i] == 2)
                whitematerialcount += 3;
            else if (board[i] == 3)
                whitematerialcount += 3;
            else if (board[i] == 4)
                whitematerialcount += 5;
            else if (board[i] == 5)
                whitematerialcount += 9;
            else if (board[i] == 7)
                blackmaterialcount++;
            else if (board[i] == 8)
                blackmaterialcount += 3;
            else if (board[i] == 9)
                blackmaterialcount += 3;
            else if (board[i] == 10)
                blackmaterialcount += 5;
            else if (board[i] == 11)
                blackmaterialcount += 9;
        }
        self.initialTime = whitematerialcount+"-"+blackmaterialcount;
    }

    /**
     * Stores a move in line at slot moveTop + 1 as 1-based squares. In White layout each is
     * mirrored as 65 minus the 1-based value, so a from square of 52 (e2) becomes 53 and then 12.
     * Drops pass their negative code through the same arithmetic.
     */
    void addToLine(int x, int y)
    {
        int realx = x+1;
        int realy = y+1;
        if (self.playerColor.equals("White"))
        {
            realx = 65-realx;
            realy = 65-realy; 
        }
        self.line.from[self.moveTop+1] = (realx);
        self.line.to[self.moveTop+1] = (realy);
    }

    /**
     * Turns a 0-based board square into coordinates, or a holding pseudo-square into a drop
     * prefix. Squares above crazySquareOffset are holdings, where 101-105 and 106-110 each run
     * pawn, knight, bishop, rook, queen. For a board square row 0 is rank 8, so 52 gives e2.
     */
    String getMoveFromSquare(int sq)
    {
        if (sq > self.crazySquareOffset)//crazy holdings
        {
            // In the rotated layout the two holding halves trade places: 102 becomes 107 and 108
            // becomes 103, still a knight and a bishop.
            if (self.flipType.equals("0"))
            {
                if (sq > self.crazySquareOffset+5)
                    sq -= 5;
                else
                    sq += 5;
            }
            String subHoldingMove="";
            if (sq ==self.crazySquareOffset+1)
                subHoldingMove += "P@";
            else if (sq ==self.crazySquareOffset+2)
                subHoldingMove += "N@";
            else if (sq ==self.crazySquareOffset+3)
                subHoldingMove += "B@";
            else if (sq ==self.crazySquareOffset+4)
                subHoldingMove += "R@";
            else if (sq ==self.crazySquareOffset+5)
                subHoldingMove += "Q@";
            else if (sq ==self.crazySquareOffset+6)
                subHoldingMove += "P@";
            else if (sq ==self.crazySquareOffset+7)
                subHoldingMove += "N@";
            else if (sq ==self.crazySquareOffset+8)
                subHoldingMove += "B@";
            else if (sq ==self.crazySquareOffset+9)
                subHoldingMove += "R@";
            else if (sq ==self.crazySquareOffset+10)
                subHoldingMove += "Q@";
            // Returns only the piece prefix, such as N@, with no square.
            return subHoldingMove;
        }

        int row = sq/8;
        int col = sq%8;
        String subHoldingMove="";
        if (col ==0)
            subHoldingMove += "a";
        else if (col==1)
            subHoldingMove += "b";
        else if (col==2)
            subHoldingMove += "c";
        else if (col==3)
            subHoldingMove += "d";
        else if (col==4)
            subHoldingMove += "e";
        else if (col==5)
            subHoldingMove += "f";
        else if (col==6)
            subHoldingMove += "g";
        else if (col==7)
            subHoldingMove += "h";

        if (row ==0)
            subHoldingMove += "8";
        else if (row==1)
            subHoldingMove += "7";
        else if (row==2)
            subHoldingMove += "6";
        else if (row==3)
            subHoldingMove += "5";
        else if (row==4)
            subHoldingMove += "4";
        else if (row==5)
            subHoldingMove += "3";
        else if (row==6)
            subHoldingMove += "2";
        else if (row==7)
            subHoldingMove += "1";
        return subHoldingMove;
    }

    /**
     * Applies one coordinate move to board and to every side table: last-move squares, Crazyhouse
     * holdings, the fifty-move counter, castle rights, en passant flags and Three Checks counters.
     * The string holds a from square, a to square and an optional promotion letter (e7e8N), or a
     * drop prefix (P@e4). moveTop must still be the index of this move, because drop colour and en
     * passant clearing read its parity.
     */
    void makeMove(String moveString)
    {
        firstGame = false;
        String realMoveString = moveString.trim();
        String fromString = realMoveString.substring(0, 2);
        String toString = realMoveString.substring(2);
        int promoType = 0;

        // A third character after the target is the promotion piece. K maps to 6 (a king
        // promotion), and an unknown letter leaves 0, which promotes to a queen.
        if (toString.length() > 2)
        {
            String originaltoString = toString.substring(0, 2);

            //promotion piece
            if (toString.length() == 3)
            {
                String promoString = toString.substring(2);
                if (promoString.endsWith("N"))
                    promoType = 2;
                else if (promoString.endsWith("B"))
                    promoType = 3;
                else if (promoString.endsWith("R"))
                    promoType = 4;
                else if (promoString.endsWith("Q"))
                    promoType = 5;
                else if (promoString.endsWith("K"))
                    promoType = 6;
            }
            // Only the two-character square is kept for parsing.
            toString = originaltoString;// remove the promo bit
        }

        // A drop prefix such as N@ yields a negative piece code: -2 for White or -8 for Black,
        // chosen by moveTop parity.
        int fromExpandedCoord = getSquareFromMove(fromString);
        int origToCoord = getSquareFromMove(toString);

        // Recorded before the board changes.
        this.addToLine(fromExpandedCoord, origToCoord);

        // A drop has no from square to highlight, so lastFrom is -1. In White layout the squares
        // are stored mirrored, as 63 minus the index.
        if (self.ratingType.equals("Crazyhouse") && fromExpandedCoord < 0)
            self.lastFrom = -1;
        else
        {
            if (self.flipType.equals("1"))
                self.lastFrom = 63-fromExpandedCoord;
            else
                self.lastFrom = fromExpandedCoord;
        }
        if (self.flipType.equals("1"))
            self.lastTo = 63-origToCoord;
        else
            self.lastTo = origToCoord;

        // Holdings are updated before the move is made, because updatePlops reads the captured
        // piece from board[to] and the mover from board[from].
        if (self.ratingType.equals("Crazyhouse"))
        {
            this.updatePlops(fromExpandedCoord, origToCoord);
        }

        // Codes -1 and -7 are pawn drops and reset the counter like a pawn move. Otherwise a
        // non-pawn move or piece drop onto an empty square adds one and a capture resets it, so
        // Nf3 gives 1 and a later Nxe5 gives 0.
        if (fromExpandedCoord == -7 || fromExpandedCoord == -1)
        {
            self.fiftyMoveCounter = 0;
        }
        else if (fromExpandedCoord < 0 || (self.board[fromExpandedCoord] != 1 && self.board[fromExpandedCoord] != 7))
            if (self.board[origToCoord] <= 0)
                self.fiftyMoveCounter++;
            else
                self.fiftyMoveCounter = 0;
        else
            self.fiftyMoveCounter = 0;

        // Castle rights are read from the piece still on the from square, so this must come before
        // makeAPhysicalMove. A king move removes all three squares of its side; a rook move
        // removes only the right tied to its own square.
        if (fromExpandedCoord >= 0 && self.board[fromExpandedCoord] == 6)
        {
            castleRights.k1w = -1;
            castleRights.r1w = -1;
            castleRights.r2w = -1;
        }
        if (fromExpandedCoord >= 0 && self.board[fromExpandedCoord] == 4 && fromExpandedCoord == castleRights.r1w)
            castleRights.r1w = -1;
        else if (fromExpandedCoord >= 0 && self.board[fromExpandedCoord] == 4 && fromExpandedCoord == castleRights.r2w)
            castleRights.r2w = -1;
        if (fromExpandedCoord >= 0 && self.board[fromExpandedCoord] == 12)
        {
            castleRights.k1b = -1;
            castleRights.r1b = -1;
            castleRights.r2b = -1;
        }
        if (fromExpandedCoord >= 0 && self.board[fromExpandedCoord] == 10 && fromExpandedCoord == castleRights.r1b)
            castleRights.r1b = -1;
        else if (fromExpandedCoord >= 0 && self.board[fromExpandedCoord] == 10 && fromExpandedCoord == castleRights.r2b)
            castleRights.r2b = -1;

        // The board change itself, shared with the legality test in fetchMoves.
        makeAPhysicalMove(self.board, fromExpandedCoord, origToCoord, promoType);

        // A double step by either colour marks the square it passed over. Both directions are
        // tested because the rotated layout reverses pawn direction; 52 to 36 marks 44 in
        // whiteenpassant. Then the opponent's flags are cleared, since they were usable only
        // during this reply, which makeAPhysicalMove has already applied.
        if (fromExpandedCoord >= 0)
        {
            if (this.board[origToCoord] == 1 && origToCoord - fromExpandedCoord == 16)
                self.whiteenpassant[origToCoord - 8] = 7;
            if (this.board[origToCoord] == 1 && fromExpandedCoord - origToCoord == 16)
                self.whiteenpassant[fromExpandedCoord - 8] = 7;
            if (this.board[origToCoord] == 7 && origToCoord - fromExpandedCoord == 16)
                self.blackenpassant[origToCoord - 8] = 1;
            if (this.board[origToCoord] == 7 && fromExpandedCoord - origToCoord == 16)
                self.blackenpassant[fromExpandedCoord - 8] = 1;
            if (self.moveTop % 2 == 0)
            {
                for (int ss = 0 ; ss < 64 ; ss++)
                    self.blackenpassant[ss] = 0;
            }
            else
            {
                for (int ss = 0 ; ss < 64 ; ss++)
                    self.whiteenpassant[ss] = 0;
            }
        }

        // After a move at even moveTop (White's), the black king is tested and a check adds to
        // whiteChecks; after an odd one, the white king is tested for blackChecks. incheck takes a
        // 1-based square, hence yy + 1.
        if (self.ratingType.equals("Three Checks"))
        {
            if (((self.moveTop + 1) % 2) == 1)
            {
                for (int yy = 0; yy < 64; yy++)
                {
                    if (self.board[yy] == 12)
                    {
                        whiteChecks += incheck(yy + 1, this.board, playerColor);
                        break;
                    }
                }
            }
            if (((self.moveTop + 1) % 2) == 0)
            {
                for (int yy = 0; yy < 64; yy++)
                {
                    if (self.board[yy] == 6)
                    {
                        blackChecks += incheck(yy + 1, this.board, playerColor);
                        break;
                    }
                }
            }
            // The counters are shown through the rating fields, for example "Black Checks: 1".
            self.whiteELO = "White Checks: ";
            self.blackELO = "Black Checks: ";

            self.whiteELO += whiteChecks;
            self.blackELO += blackChecks;
        }
    }

    /**
     * Changes passedboard for one move with no bookkeeping, so fetchMoves can also run it on
     * scratch copies. It still reads playerColor, ratingType and the object's en passant flags. A
     * negative fromSq is a drop of piece code -fromSq; a non-negative one is a move, followed by
     * the castling, promotion and en passant fixes.
     */
    void makeAPhysicalMove(int[] passedboard, int fromSq, int toSq, int promoType)
    {
        if (fromSq >= 0)
        {
                // Atomic capture: the mover vanishes and the blast clears the target and its
                // non-pawn neighbours, so the mover never appears on toSq.
                if (self.ratingType.equals("Atomic") && passedboard[toSq] > 0)
                {
                    passedboard[fromSq] = 0;
                    makeAtomicCapture(toSq, passedboard);
                }
                else
                {
                    passedboard[toSq] = passedboard[fromSq];
                    passedboard[fromSq] = 0;
                }
        }
        else
            passedboard[toSq] = -fromSq;
        // The fixes below apply only to real moves, not to drops.
        if (fromSq >= 0)
        {
            //do the rook move in a castle
            if (passedboard[toSq] == 6)
            {
                if (toSq - fromSq == 2 || fromSq - toSq == 2)
                {
                    if (toSq - fromSq == 2)
                    {
                        if (self.playerColor.equals("White"))
                            passedboard[63] = 0;
                        else
                            passedboard[7] = 0;
                        passedboard[toSq - 1] = 4;
                    }
                    else
                    {
                        if (self.playerColor.equals("White"))
                            passedboard[56] = 0;
                        else
                            passedboard[0] = 0;
                        passedboard[toSq + 1] = 4;
                    }
                }
            }
            // The same for the black king, with corners chosen by layout. In White layout, e8 to
            // g8 (4 to 6) clears 7 and puts a rook on 5.
            if (passedboard[toSq] == 12)
            {
                if (toSq - fromSq == 2 || fromSq - toSq == 2)
                {
                    if (toSq - fromSq == 2)
                    {
                        if (self.playerColor.equals("White"))
                            passedboard[7] = 0;
                        else
                            passedboard[63] = 0;
                        passedboard[toSq - 1] = 10;
                    }
                    else
                    {
                        if (self.playerColor.equals("White"))
                            passedboard[0] = 0;
                        else
                            passedboard[56] = 0;
                        passedboard[toSq + 1] = 10;
                    }
                }
            }

            // Promotion rows depend on layout. In White layout White promotes on row 0 (indexes
            // 0-7) and Black on row 7; in the rotated layout the reverse holds. promoType 0 means
            // queen, and a Black piece uses promoType + 6, so a knight (2) becomes 8.
            if (self.playerColor.equals("White"))
            {
                //do the promo
                if (passedboard[toSq] == 1 && toSq < 8)
                {
                    if (promoType == 0)
                        passedboard[toSq] = 5;
                    else
                        passedboard[toSq] = promoType;
                }
                if (passedboard[toSq] == 7 && toSq >= 56)
                {
                    if (promoType == 0)
                        passedboard[toSq] = 11;
                    else
                        passedboard[toSq] = promoType + 6;
                }
            }
            else
            {
                if (passedboard[toSq] == 1 && toSq >= 56)
                {
                    if (promoType == 0)
                        passedboard[toSq] = 5;
                    else
                        passedboard[toSq] = promoType;
                }
                if (passedboard[toSq] == 7 && toSq < 8)
                {
                    if (promoType == 0)
                        passedboard[toSq] = 11;
                    else
                        passedboard[toSq] = promoType + 6;
                }
            }
            // En passant: a diagonal pawn step (difference 7 or 9) onto a square flagged by the
            // opponent's double step removes the pawn standing on the row the capturing pawn
            // started from. In Atomic that square also explodes.
            if (toSq - fromSq == 7 && (passedboard[toSq] == 1) && self.blackenpassant[toSq] == 1)
            {
                passedboard[toSq - 8] = 0;
                if (ratingType.equals("Atomic"))
                    makeAtomicCapture(toSq, passedboard);
            }
            if (toSq - fromSq == 9 && (passedboard[toSq] == 1) && self.blackenpassant[toSq] == 1)
            {
                passedboard[toSq - 8] = 0;
                if (ratingType.equals("Atomic"))
                    makeAtomicCapture(toSq, passedboard);
            }
            if (fromSq - toSq == 7 && (passedboard[toSq] == 1) && self.blackenpassant[toSq] == 1)
            {
                passedboard[toSq + 8] = 0;
                if (ratingType.equals("Atomic"))
                    makeAtomicCapture(toSq, passedboard);
            }
            if (fromSq - toSq == 9 && (passedboard[toSq] == 1) && self.blackenpassant[toSq] == 1)
            {
                passedboard[toSq + 8] = 0;
                if (ratingType.equals("Atomic"))
                    makeAtomicCapture(toSq, passedboard);
            }
            if (toSq - fromSq == 7 && passedboard[toSq] == 7 && whiteenpassant[toSq] == 7)
            {
                passedboard[toSq - 8] = 0;
                if (ratingType.equals("Atomic"))
                    makeAtomicCapture(toSq, passedboard);
            }
            if (toSq - fromSq == 9 && passedboard[toSq] == 7 && whiteenpassant[toSq] == 7)
            {
                passedboard[toSq - 8] = 0;
                if (ratingType.equals("Atomic"))
                    makeAtomicCapture(toSq, passedboard);
            }
            if (fromSq - toSq == 7 && passedboard[toSq] == 7 && whiteenpassant[toSq] == 7)
            {
                passedboard[toSq + 8] = 0;
                if (ratingType.equals("Atomic"))
                    makeAtomicCapture(toSq, passedboard);
            }
            if (fromSq - toSq == 9 && passedboard[toSq] == 7 && whiteenpassant[toSq] == 7)
            {
                passedboard[toSq + 8] = 0;
                if (ratingType.equals("Atomic"))
                    makeAtomicCapture(toSq, passedboard);
            }
        }
    }

    /**
     * Crazyhouse hand bookkeeping for one move, run on board as it stands before the move. A
     * captured piece changes colour and goes into hand, and one standing on a tracked pawn square
     * returns as a pawn, so promoted pieces go back as pawns. Tracked pawns follow their moves,
     * and a drop takes a piece out of hand and, for a pawn, starts tracking it.
     */
    void updatePlops(int fromSq, int toSq)
    {
        int capturedPiece = 0;
        // The captured code is flipped to the capturer's colour: a black knight (8) becomes 2 and
        // a white rook (4) becomes 10.
        if (self.board[toSq] > 6)
            capturedPiece = self.board[toSq] - 6;
        if (self.board[toSq] > 0 && self.board[toSq] < 7)
            capturedPiece = self.board[toSq] + 6;

        // A captured black piece standing on a square listed in blackpawns was a pawn, possibly
        // promoted. It returns as a white pawn (1), and its tracking slot is freed.
        if (capturedPiece > 0 && capturedPiece < 6)
        {
            for (int yy = 1; yy < 17; yy++)
            {
                if (blackpawns[yy] == toSq)
                {
                    blackpawns[yy] = -1;
                    capturedPiece = 1;
                    break;
                }
            }
        }
        if (capturedPiece > 6 && capturedPiece < 12)
        {
            for (int yy = 1; yy < 17; yy++)
            {
                if (whitepawns[yy] == toSq)
                {
                    whitepawns[yy] = -1;
                    capturedPiece = 7;
                    break;
                }
            }
        }
        // A pawn stepping to another file onto an empty square is treated as en passant. The
        // victim's square is one row back from the target toward the origin, and capturedPiece is
        // set to the capturer's own pawn code before that square is searched.
        if (fromSq > -1 && capturedPiece == 0 && (toSq - fromSq) % 8 != 0)
        {
            if (self.board[fromSq] == 1 || self.board[fromSq] == 7)
            {
                if (fromSq > -1 && self.board[fromSq] == 1)
                    capturedPiece = 1;
                else if (self.board[fromSq] == 7)
                    capturedPiece = 7;

                int whereToCaptureEPAt = 0;
                if (fromSq > toSq)
                    whereToCaptureEPAt = toSq + 8;
                else
                    whereToCaptureEPAt = toSq - 8;

                if (capturedPiece > 0 && capturedPiece < 6)
                {
                    for (int yy = 1; yy < 17; yy++)
                    {
                        if (blackpawns[yy] == whereToCaptureEPAt)
                        {
                            blackpawns[yy] = -1;
                            capturedPiece = 1;
                            break;
                        }
                    }
                }
                if (capturedPiece > 6 && capturedPiece < 12)
                {
                    for (int yy = 1; yy < 17; yy++)
                    {
                        if (whitepawns[yy] == whereToCaptureEPAt)
                        {
                            whitepawns[yy] = -1;
                            capturedPiece = 7;
                            break;
                        }
                    }
                }
            }
        }

        // Moves the tracking entry of the moving pawn, if any, to its new square; a non-pawn finds
        // no match in either list.
        if (fromSq > -1)
        {
            if (self.board[fromSq] > 0 && self.board[fromSq] < 7)
            {
                for (int yy = 1; yy < 17; yy++)
                {
                    if (whitepawns[yy] == fromSq)
                    {
                        whitepawns[yy] = toSq;
                        break;
                    }
                }
            }
            else
            {
                for (int yy = 1; yy < 17; yy++)
                {
                    if (blackpawns[yy] == fromSq)
                    {
                        blackpawns[yy] = toSq;
                        break;
                    }
                }
            }
        }

        // Codes 1-5 go to whiteplops and the rest to blackplops, each into the first free slot
        // from 1. The matching holdings counter rises through getHoldingNumber, which maps 1-5 to
        // 0-4 and 7-11 to 5-9.
        if (capturedPiece > 0)
        {
            if (capturedPiece > 0 && capturedPiece < 6)
            {
                for (int yy = 1; yy < 32; yy++)
                {
                    if (whiteplops[yy] == 0)
                    {
                        int hnum = getHoldingNumber(capturedPiece);
                        if (hnum >= 0 && hnum < self.holdings.length)
                        {
                            whiteplops[yy] = capturedPiece;
                            self.holdings[hnum]++;
                        }
                        break;
                    }
                }
            }
            else
            {
                for (int yy = 1; yy < 32; yy++)
                {
                    if (blackplops[yy] == 0)
                    {
                        int hnum = getHoldingNumber(capturedPiece);
                        if (hnum >= 0 && hnum < self.holdings.length)
                        {
                            blackplops[yy] = (capturedPiece);
                            self.holdings[hnum]++;
                        }
                        break;
                    }
                }
            }
        }

        // A drop has a negative fromSq. Its piece leaves hand, the first plops slot holding that
        // code is freed, and a dropped pawn takes the first free pawn-tracking slot at its target
        // square.
        if (-fromSq > 0)
        {
            int bringbackpiece = -fromSq;
            int hnum = getHoldingNumber(bringbackpiece);
            self.holdings[hnum]--;

            if (bringbackpiece < 6)
            {
                for (int yy = 1; yy < 32; yy++)
                {
                    if (whiteplops[yy] == bringbackpiece)
                    {
                        whiteplops[yy] = 0;
                        break;
                    }
                }
            }
            else if (bringbackpiece > 6)
            {
                for (int yy = 1; yy < 32; yy++)
                {
                    if (blackplops[yy] == bringbackpiece)
                    {
                        blackplops[yy] = 0;
                        break;
                    }
                }
            }

            //dropping a pawn back on the board
            if (bringbackpiece == 1)
            {
                for (int yy = 1; yy < 17; yy++)//drop a white pawn
                {
                    if (whitepawns[yy] == -1)
                    {
                        whitepawns[yy] = toSq;
                        break;
                    }
                }
            }
            if (bringbackpiece == 7)//drop a black pawn
            {
                for (int yy = 1; yy < 17; yy++)
                {
                    if (blackpawns[yy] == -1)
                    {
                        blackpawns[yy] = toSq;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Atomic blast around toSq: clears each of the eight neighbours that is not a pawn, then toSq
     * itself. The modulo tests stop wrap across the edge: toSq % 8 != 0 guards the left-hand steps
     * (-1, +7, -9) and (toSq + 1) % 8 != 0 the right-hand ones (+1, +9, -7). So a blast on 24
     * leaves 23 and 31 alone.
     */
    void makeAtomicCapture(int toSq, int[] passedboard)
    {
        if (toSq + 8 < 64 && passedboard[toSq + 8] != 7 && passedboard[toSq + 8] != 1)
            passedboard[toSq + 8] = 0;
        if (toSq + 7 < 64 && toSq % 8 != 0 && passedboard[toSq + 7] != 7 && passedboard[toSq + 7] != 1)
            passedboard[toSq + 7] = 0;
        if ((toSq + 9 < 64) && ((toSq + 1) % 8) != 0 && passedboard[toSq + 9] != 7 && passedboard[toSq + 9] != 1)
            passedboard[toSq + 9] = 0;
        if (toSq - 8 >= 0 && passedboard[toSq - 8] != 7 && passedboard[toSq - 8] != 1)
            passedboard[toSq - 8] = 0;
        if (toSq - 7 >= 0 && ((toSq + 1) % 8) != 0 && passedboard[toSq - 7] != 7 && passedboard[toSq - 7] != 1)
            passedboard[toSq - 7] = 0;
        if ((toSq - 9 >= 0) && toSq % 8 != 0 && passedboard[toSq - 9] != 7 && passedboard[toSq - 9] != 1)
            passedboard[toSq - 9] = 0;
        if ((toSq + 1 < 64) && ((toSq + 1) % 8) != 0 && passedboard[toSq + 1] != 7 && passedboard[toSq + 1] != 1)
            passedboard[toSq + 1] = 0;
        if ((toSq - 1 >= 0) && toSq % 8 != 0 && passedboard[toSq - 1] != 7 && passedboard[toSq - 1] != 1)
            passedboard[toSq - 1] = 0;
        passedboard[toSq] = 0;
    }

    /**
     * Parses a two-character square or drop prefix. A drop prefix returns the negative piece code
     * of the side to move by moveTop parity, so P@ gives -1 at even moveTop and -7 at odd. A
     * square returns row * 8 + column with row 0 at rank 8, so e2 gives 6*8+4 = 52. Unknown
     * letters or digits count as 0.
     */
    int getSquareFromMove(String inputStr)
    {
        if (inputStr.substring(0, 2).endsWith("@"))
        {
            if (inputStr.substring(0, 2).startsWith("P"))
            {
                if (((self.moveTop + 1) % 2) == 0)
                    return -7;
                else
                    return -1;
            }
            else if (inputStr.substring(0, 2).startsWith("N"))
            {
                if (((self.moveTop + 1) % 2) == 0)
                    return -8;
                else
                    return -2;
            }
            else if (inputStr.substring(0, 2).startsWith("B"))
            {
                if (((self.moveTop + 1) % 2) == 0)
                    return -9;
                else
                    return -3;
            }
            else if (inputStr.substring(0, 2).startsWith("R"))
            {
                if (((self.moveTop + 1) % 2) == 0)
                    return -10;
                else
                    return -4;
            }
            else if (inputStr.substring(0, 2).startsWith("Q"))
            {
                if (((self.moveTop + 1) % 2) == 0)
                    return -11;
                else
                    return -5;
            }
        }
        int col = 0;
        if (inputStr.substring(0, 1).equals("a"))
            col = 0;
        if (inputStr.substring(0, 1).equals("b"))
            col = 1;
        if (inputStr.substring(0, 1).equals("c"))
            col = 2;
        if (inputStr.substring(0, 1).equals("d"))
            col = 3;
        if (inputStr.substring(0, 1).equals("e"))
            col = 4;
        if (inputStr.substring(0, 1).equals("f"))
            col = 5;
        if (inputStr.substring(0, 1).equals("g"))
            col = 6;
        if (inputStr.substring(0, 1).equals("h"))
            col = 7;
        int row = 0;
        if (inputStr.substring(1).equals("8"))
            row = 0;
        if (inputStr.substring(1).equals("7"))
            row = 1;
        if (inputStr.substring(1).equals("6"))
            row = 2;
        if (inputStr.substring(1).equals("5"))
            row = 3;
        if (inputStr.substring(1).equals("4"))
            row = 4;
        if (inputStr.substring(1).equals("3"))
            row = 5;
        if (inputStr.substring(1).equals("2"))
            row = 6;
        if (inputStr.substring(1).equals("1"))
            row = 7;
        int newMoveCoord = 8 * row + col;

        return newMoveCoord;
    }

    /**
     * Appends the game as PGN to android_pulsar_saved.pgn in the app's external files directory,
     * creating the file first if it is absent. Games under two half-moves are skipped, but only
     * after round has been raised. Any exception is only logged.
     */
    void saveToPgn()
    {
        round++;
        String pgnString = getPgn();

        if (self.moveList.size() < 2)
            return;

        pgnString += "\r\n";
        try {
            File path = new File(LanternOnAndroid.myLantern.getExternalFilesDir(null), "android_pulsar_saved.pgn");
            {
                boolean fileIsNew = !path.exists();

                if (fileIsNew)
                {
                    fileIsNew = path.createNewFile();

                }
                // FileWriter in append mode adds to earlier games instead of replacing them. The
                // finally block closes the writer even when the write throws.
                BufferedWriter output = new BufferedWriter(
                        new FileWriter(path, true));

                try {
                    output.write(pgnString);
                } finally {
                    output.close();
                }
            }
        }
        catch (Exception e)
        {
            Log.d("tag", "sam exception on file write");
        }
    }

    /**
     * Builds a PGN record: Event from the variant and level label, Site, a zero-padded Date,
     * Round, player names, Result from resultCode and a Variant tag for non-standard games. Then
     * come numbered moves, a brace comment holding gameNumber, and the result again.
     */
    String getPgn()
    {
        int zz;
        String res = "";

        // Labels are picked by maxDepth - 1, so level 1 is Easy and level 8 is the 3-minute game.
        // A level outside the list prints its number instead; maxDepth 0 prints -1.
        String[] levelsToConvert = {"Easy", "Beginner", "Patzer", "Normal","Moderate","Strong","Difficult","40 moves 3 min","40 moves 5 min","40 moves 10 min","40 moves 15 min","40 moves 25 min","40 moves 40 min","40 moves 60 min"};

        List<String> wordList = new ArrayList<String>(Arrays.asList(levelsToConvert));

        res += "[Event \"";
        res += "Pulsar "+ self.ratingType;
        res += " ";
        if (self.maxDepth-1 >= 0 && self.maxDepth-1 < wordList.size())
            res += wordList.get(self.maxDepth-1);
        else
            res += (self.maxDepth-1);
        res += "\"]\n";
        res += "[Site \"";
        res += "Android"+"\"]\n";
        res += "[Date \"";
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, so one is added. One-digit months and days get a leading
        // zero, so month 3 becomes 03 and the tag reads yyyy.mm.dd.
        String monthString =  (cal.get(Calendar.MONTH)+1) + "";
        if (monthString.length() == 1)
            monthString = "0"+monthString;
        String dayString =  cal.get(Calendar.DAY_OF_MONTH) + "";
        if (dayString.length() == 1)
            dayString = "0"+dayString;
        String dateString = cal.get(Calendar.YEAR)+"."+monthString+"."+dayString;

        res += dateString +"\"]\n";
        res += "[Round \"";
        res += round +"\"]\n";
        res += "[White \"";
        res += whiteName+"\"]\n";
        res += "[Black \"";
        res += blackName +"\"]\n";
        //* means no result
        if (resultCode.equals("0"))
        {
            res += "[Result \"1-0\"]\n";
        }
        else if (self.resultCode.equals("1"))
        {
            res += "[Result \"0-1\"]\n";
        }
        else if (self.resultCode.equals("2"))
        {
            res += "[Result \"1/2-1/2\"]\n";
        }
        else
        {
            res += "[Result \"*\"]\n";
        }

        // Standard chess gets no Variant tag, just the blank line that ends the header block.
        if (self.ratingType.equals("Crazyhouse"))
        {
            res += "[Variant \"Crazyhouse\"]\n\n";
        }
        else if (self.ratingType.equals("Atomic"))
        {
            res += "[Variant \"Atomic\"]\n\n";
        }
        else if (self.ratingType.equals("Three Checks"))
        {
            res += "[Variant \"Three checks\"]\n\n";
        }
        else if (self.ratingType.equals("Loser's"))
        {
            res += "[Variant \"Loser's chess\"]\n\n";
        }
        else if (self.ratingType.equals("Giveaway"))
        {
            res += "[Variant \"Giveaway\"]\n\n";
        }
        else
        {
            res += "\n";
        }
        int whitemovecount=0;
        // A move number precedes every even index, so moves read "1. e2e4 e7e5 2. ..." in stored
        // coordinate form. For a Black player reverseMoveList is read at each index, which throws
        // if it is shorter than moveList.
        for (zz = 0 ; zz < self.moveList.size() ; zz++)
        {
            if (zz%2 == 0)
            {
                whitemovecount++;
                res += whitemovecount + ". ";
            }

            if (self.playerColor.equals("White"))
            {
                res += self.moveList.get(zz);
            }
            else
            {
                res += self.reverseMoveList.get(zz);
            }
            res += " ";
        }

        res += "\n{";
        res += self.gameNumber;
        res += "}\n";

        if (self.resultCode.equals("0"))
            res += "1-0\n";
        else if (self.resultCode.equals("1"))
            res += "0-1\n";
        else if (self.resultCode.equals("2"))
            res += "1/2-1/2\n";
        else
            res += "*\n";
        return res;
    }

    /**
     * Reads Crazyhouse holdings from a space-separated line. Scanning from index 4, the token
     * after the fourth space becomes the first holdings string and the token after the sixth the
     * second. The line needs at least six spaces from there, and a space or newline after the
     * sixth token, or substring throws.
     */
    void setCrazyBoard(String fullLine)
    {
        String blackpieces="";
        String whitepieces="";
        int charTo = 3;
        boolean keepgoing =true;
        int spcount=0;
        while (keepgoing)
        {
            charTo++;

            String nextChar = fullLine.substring(charTo, charTo+1);


            if (nextChar.equals(" "))
            {
                spcount++;
                if (spcount ==4)//this one is the holdings
                {
                    // getNameFromString starts at this space, and the token comes back trimmed of
                    // it.
                    blackpieces=getNameFromString(fullLine, charTo);
                    charTo++;
                }
                if (spcount ==6)//this one is the holdings
                {
                    keepgoing=false;
                    whitepieces=getNameFromString(fullLine, charTo);
                    charTo++;
                }
            }
        }

        parseCrazyHoldings(blackpieces.trim(), whitepieces.trim());

    }

    /**
     * Clears holdings and counts piece letters: the first string fills holdings 0-4 and the second
     * 5-9, each in the order P, N, B, R, Q. Other letters are ignored.
     */
    void parseCrazyHoldings(String blackpieces, String whitepieces)
    {
        initializeCrazyHoldings();
        // The first string loses one character at each end; the second loses one leading and two
        // trailing characters. For 4-character input the first keeps indexes 1-2 and the second
        // index 1 only. Strings shorter than 2 and 3 characters respectively make substring throw.
        String bpieces = blackpieces.substring(1, blackpieces.length()+1-2);
        String wpieces = whitepieces.substring(1, whitepieces.length()-2);

        for (int zz = 0 ; zz < bpieces.length() ; zz++)
        {
            String pieceLetter = bpieces.substring(zz, zz+1);
            if (pieceLetter.equals("P"))
                self.holdings[0]++;
            if (pieceLetter.equals("N"))
                self.holdings[1]++;
            if (pieceLetter.equals("B"))
                self.holdings[2]++;
            if (pieceLetter.equals("R"))
                self.holdings[3]++;
            if (pieceLetter.equals("Q"))
                self.holdings[4]++;
        }
        for (int zz = 0 ; zz < wpieces.length() ; zz++)
        {
            String pieceLetter = wpieces.substring(zz, zz+1);
            if (pieceLetter.equals("P"))
                self.holdings[5]++;
            if (pieceLetter.equals("N"))
                self.holdings[6]++;
            if (pieceLetter.equals("B"))
                self.holdings[7]++;
            if (pieceLetter.equals("R"))
                self.holdings[8]++;
            if (pieceLetter.equals("Q"))
                self.holdings[9]++;
        }
    }

    /**
     * Zeroes all ten hand counters; the plops lists are left as they are.
     */
    void initializeCrazyHoldings()
    {
        for (int zz = 0 ; zz < 10 ; zz++)
            self.holdings[zz] = 0;
    }

    /**
     * Sets the highlight squares from a coordinate string such as e2e4, giving 52 and 36. Unlike
     * makeMove it does not mirror them for White layout, and strings under four characters leave
     * them unchanged.
     */
    void setLastFromTo(String fromTo)
    {
        if (fromTo.length() < 4)
            return;
        String fromLetter = fromTo.substring(0, 1);
        String fromNumber = fromTo.substring(1, 2);
        String toLetter = fromTo.substring(2, 3);
        String toNumber = fromTo.substring(3, 4);

        int fromx = getColumn(fromLetter);
        int fromy = getRow(fromNumber);
        self.lastFrom = fromy * 8 + fromx;

        int tox = getColumn(toLetter);
        int toy = getRow(toNumber);
        self.lastTo = toy * 8 + tox;
    }

    /**
     * Column 0-7 for a-h; anything else, including longer strings, gives 0, the same as a.
     */
    int getColumn(String inStr)
    {
        if (inStr.length() != 1)
            return 0;
        if (inStr.equals("a"))
            return 0;
        if (inStr.equals("b"))
            return 1;
        if (inStr.equals("c"))
            return 2;
        if (inStr.equals("d"))
            return 3;
        if (inStr.equals("e"))
            return 4;
        if (inStr.equals("f"))
            return 5;
        if (inStr.equals("g"))
            return 6;
        if (inStr.equals("h"))
            return 7;
        return 0;
    }

    /**
     * Row index with rank 8 at 0 and rank 1 at 7; unrecognised text gives 0.
     */
    int getRow(String inStr)
    {
        if (inStr.length() != 1)
            return 0;
        if (inStr.equals("1"))
            return 7;
        if (inStr.equals("2"))
            return 6;
        if (inStr.equals("3"))
            return 5;
        if (inStr.equals("4"))
            return 4;
        if (inStr.equals("5"))
            return 3;
        if (inStr.equals("6"))
            return 2;
        if (inStr.equals("7"))
            return 1;
        if (inStr.equals("8"))
            return 0;
        return 0;
    }

    /**
     * Clears iamexamining, which the constructor sets to true.
     */
    void myGameEnded()
    {
        self.iamexamining= false;
    }

    /**
     * Rotates board half a turn through a copy: each index i takes the old value at 63 - i, so the
     * white king on 60 moves to 3. The copy is needed because reading and writing one array would
     * overwrite squares before they are read.
     */
    void flipBoard()
    {
        int[] flipboard = new int[64];

        for (int zz = 0 ; zz < 64 ; zz++)
            flipboard[zz] = self.board[zz];
        for (int xx = 0 ; xx < 8 ; xx++)
        {
            for (int yy = 0 ; yy < 8 ; yy++)
                board[xx*8+yy] = flipboard[(7-xx)*8+(7-yy)];
        }
    }

    /**
     * Maps FEN-style letters to piece codes, upper case for White (1-6) and lower case for Black
     * (7-12). A dash or any unknown text gives 0, an empty square.
     */
    int stringToPiece(String psrString)
    {
        if (psrString.equals("-"))
            return 0;
        if (psrString.equals("P"))
            return 1;
        if (psrString.equals("N"))
            return 2;
        if (psrString.equals("B"))
            return 3;
        if (psrString.equals("R"))
            return 4;
        if (psrString.equals("Q"))
            return 5;
        if (psrString.equals("K"))
            return 6;
        if (psrString.equals("p"))
            return 7;
        if (psrString.equals("n"))
            return 8;
        if (psrString.equals("b"))
            return 9;
        if (psrString.equals("r"))
            return 10;
        if (psrString.equals("q"))
            return 11;
        if (psrString.equals("k"))
            return 12;
        return 0;
    }

    /**
     * Returns the token from beginAt up to the next space or newline. The search starts one past
     * beginAt, and the substring starts at beginAt and is trimmed, which drops the space
     * setCrazyBoard points at. It throws if no terminator follows.
     */
    String getNameFromString(String totString, int beginAt)
    {
        boolean keepgoing =true;
        int charBegin = beginAt;
        String nextChar = "";
        while (keepgoing)
        {
            charBegin++;
            nextChar = totString.substring(charBegin, charBegin+1);
            if (nextChar.equals(" ") || nextChar.equals("\n"))
                keepgoing=false;
        }
        // charBegin + beginAt - beginAt is just charBegin, the index of the terminator.
        return  (totString.substring(beginAt, charBegin + beginAt - beginAt)).trim();
    }

    /**
     * Formats seconds as m:ss; unparseable text counts as 0 and gives 0:00. Java division
     * truncates toward zero, so -75 gives mins -1 and remsec -15; both are made positive with a
     * sign in front, giving -1:15. 125 gives 2:05.
     */
    String getClockFromSeconds(String seconds)
    {
        String returnString;
        int sec = 0;
        try {
            sec = Integer.parseInt(seconds);
        } catch (Exception e) {
        }
        boolean negative = false;
        int mins = sec / 60;
        int remsec = sec - mins * 60;
        if (remsec < 0)
        {
            remsec *= -1;
            negative = true;
        }
        if (mins < 0)
        {
            mins *= -1;
            negative = true;
        }
        String secs = remsec + "";
        if (secs.length() == 1)
            secs = "0" + secs;
        returnString = mins + ":" + secs;
        if (negative)
            returnString = "-" + returnString;
        return returnString;
    }

    /**
     * Applies a clock message. runningorstopped "0" stops the clocks; anything else starts the
     * given colour's clock from clockTime and records the wall-clock start.
     */
    void runningClockUpdate(String color, String clockTime, String runningorstopped)
    {
        long currentClockStartMs;
        // A stop for one colour is ignored while the other colour's clock runs, so stopping W
        // while Black's clock runs changes nothing.
        if (runningorstopped.equals("0"))
        {
            if (color.equals("B") && self.whiteClockRunning)
                return;
            if (color.equals("W") && self.blackClockRunning)
                return;
            self.whiteClockRunning = false;
            self.blackClockRunning = false;
            self.clockRunning = "0";
            return;
        }
        if (color.equals("W"))
        {
            self.whiteClockRunning = true;
            self.blackClockRunning = false;
        }
        else
        {
            self.whiteClockRunning = false;
            self.blackClockRunning = true;
        }
        // If clockTime does not parse, runningClockMs keeps its previous value while the start
        // time still moves on.
        try
        {
            self.runningClockMs = Float.parseFloat(clockTime);
        }
        catch (Exception e)
        {
        }

        // This local variable shadows the field; its value is copied to the field just below.
        Calendar calendar = Calendar.getInstance();
        currentClockStartMs = calendar.getTimeInMillis();
        self.currentClockStartMs = currentClockStartMs;
        self.clockRunning = "1";
    }


    /**
     * Returns 1 if the piece on 1-based square curpos is attacked, else 0, for the side inferred
     * from that square. The board is copied to a 1-based array and, unless color is "Black", its
     * colours are swapped, matching the normalised board fetchMoves builds. If the square then
     * holds code 6, attackers are 7-12; anything else, even an empty square, is tested against
     * attackers 1-6.
     */
    static int incheck(int curpos, int[] passedBoard, String color) {
        int i;
        int[] tempboard = new int[65];
        int oppno;
        boolean weAreBlack = false;
        if (color.equals("Black"))
            weAreBlack = true;
        for (i = 0; i < 64; i++) {

            if (!weAreBlack) {
                if (passedBoard[i] == 0)
                    tempboard[i + 1] = 0;
                else if (passedBoard[i] == 1)
                    tempboard[i + 1] = 7;
                else if (passedBoard[i] == 2)
                    tempboard[i + 1] = 8;
                else if (passedBoard[i] == 3)
                    tempboard[i + 1] = 9;
                else if (passedBoard[i] == 4)
                    tempboard[i + 1] = 10;
                else if (passedBoard[i] == 5)
                    tempboard[i + 1] = 11;
                else if (passedBoard[i] == 6)
                    tempboard[i + 1] = 12;
                else if (passedBoard[i] == 7)
                    tempboard[i + 1] = 1;
                else if (passedBoard[i] == 8)
                    tempboard[i + 1] = 2;
                else if (passedBoard[i] == 9)
                    tempboard[i + 1] = 3;
                else if (passedBoard[i] == 10)
                    tempboard[i + 1] = 4;
                else if (passedBoard[i] == 11)
                    tempboard[i + 1] = 5;
                else if (passedBoard[i] == 12)
                    tempboard[i + 1] = 6;
            } else
                tempboard[i + 1] = passedBoard[i];

        }

        // Out-of-range squares, including 0 from a missing king (-1 + 1), count as not attacked.
        if (curpos < 1 || curpos > 64)
            return 0;
        if (tempboard[curpos] == 6) {
            oppno = 6;
        } else
            oppno = 0;
        // A pawn coded 1 moves toward higher indexes, so it attacks from curpos - 7 or - 9; a pawn
        // coded 7 attacks from curpos + 7 or + 9. The modulo tests reject squares that would wrap
        // across the edge: curpos % 8 == 1 is the first column and 0 the last.
        if (oppno == 0) {
            //black king
            if (curpos - 7 > 0 && tempboard[curpos - 7] == oppno + 1 && !((curpos % 8) == 0))//we in range and are we a white pawn?
            {
                return 1;
            }
            if (curpos - 9 > 0 && tempboard[curpos - 9] == oppno + 1 && !((curpos % 8) == 1))//we in range and are we a white pawn?
            {
                return 1;
            }
        }
        if (oppno == 6) {
            //white check
            if (curpos + 7 < 65 && (tempboard[curpos + 7] == oppno + 1) && !((curpos % 8) == 1))//we in range and are we a black pawn?
            {
                return 1;
            }
            if (curpos + 9 < 65 && (tempboard[curpos + 9] == oppno + 1) && !((curpos % 8) == 0)) {
                return 1;
            }
        }
        // Knight offsets ±6, ±10, ±15 and ±17, each with a column guard against wrapping.
        if (curpos + 15 < 65 && !((curpos % 8) == 1) && (tempboard[curpos + 15] == oppno + 2))//we in range and are we a knight
        {
            return 1;
        }
        if (curpos + 17 < 65 && !((curpos % 8) == 0) && (tempboard[curpos + 17] == oppno + 2)) {
            return 1;
        }
        if (curpos + 6 < 65 && !(((curpos % 8) == 1) || ((curpos % 8) == 2)) && (tempboard[curpos + 6] == oppno + 2)) {
            return 1;
        }
        if (curpos + 10 < 65 && !(((curpos % 8) == 7) || ((curpos % 8) == 0)) && (tempboard[curpos + 10] == oppno + 2)) {
            return 1;
        }
        if (curpos - 17 > 0 && !((curpos % 8) == 1) && (tempboard[curpos - 17] == oppno + 2)) {
            return 1;
        }
        if (curpos - 15 > 0 && !((curpos % 8) == 0) && (tempboard[curpos - 15] == oppno + 2)) {
            return 1;
        }
        if (curpos - 6 > 0 && !(((curpos % 8) == 0) || ((curpos % 8) == 7)) && (tempboard[curpos - 6] == oppno + 2)) {
            return 1;
        }
        if (curpos - 10 > 0 && !(((curpos % 8) == 1) || ((curpos % 8) == 2)) && (tempboard[curpos - 10] == oppno + 2)) {
            return 1;
        }
        // Sliding rays use the tables from generatepossible: row 0 holds the step and entry curpos
        // the number of squares to the edge. The first occupied square ends the ray. It gives
        // check if it is an enemy bishop or queen (rook or queen on the straight rays), or an
        // enemy king on the first step.
        for (i = 1; i < possbish[1][curpos] + 1; i++) {
            int movepos = possbish[1][0] * i + curpos;
            if (movepos > 0 && movepos < 65 && (tempboard[movepos] > 0)) {

                if (tempboard[movepos] == oppno + 3 || tempboard[movepos] == oppno + 5)//opp bishop or queen
                    return 1;
                if (tempboard[movepos] == oppno + 6 && i == 1)// adjacent king
                    return 1;
                break;
            }
        }
        for (i = 1; i < possbish[4][curpos] + 1; i++) {
            int movepos = possbish[4][0] * i + curpos;
            if (movepos > 0 && movepos < 65 && (tempboard[movepos] > 0)) {
                if (tempboard[movepos] == oppno + 3 || tempboard[movepos] == oppno + 5)//opp bishop or queen
                    return 1;
                if (tempboard[movepos] == oppno + 6 && i == 1)
                    return 1;
                break;
            }
        }
        for (i = 1; i < possbish[2][curpos] + 1; i++) {
            int movepos = possbish[2][0] * i + curpos;
            if (movepos > 0 && movepos < 65 && (tempboard[movepos] > 0)) {
                if (tempboard[movepos] == oppno + 3 || tempboard[movepos] == oppno + 5)//opp bishop or queen
                    return 1;
                if (tempboard[movepos] == oppno + 6 && i == 1)
                    return 1;
                break;
            }
        }
        for (i = 1; i < possbish[3][curpos] + 1; i++) {
            int movepos = possbish[3][0] * i + curpos;
            if (movepos > 0 && movepos < 65 && (tempboard[movepos] > 0)) {
                if (tempboard[movepos] == oppno + 3 || tempboard[movepos] == oppno + 5)//opp bishop or queen
                    return 1;
                if (tempboard[movepos] == oppno + 6 && i == 1)
                    return 1;
                break;
            }
        }
        // Straight rays test for rook or queen, in the same way.
        for (i = 1; i < possrook[1][curpos] + 1; i++) {
            int movepos = possrook[1][0] * i + curpos;
            if (movepos > 0 && movepos < 65 && (tempboard[movepos] > 0)) {
                if (tempboard[movepos] == oppno + 4 || tempboard[movepos] == oppno + 5)//opp rook or queen
                    return 1;
                if (tempboard[movepos] == oppno + 6 && i == 1)
                    return 1;
                break;
            }
        }
        for (i = 1; i < possrook[3][curpos] + 1; i++) {
            int movepos = possrook[3][0] * i + curpos;

            if (movepos > 0 && movepos < 65 && (tempboard[movepos] > 0)) {
                if (tempboard[movepos] == oppno + 4 || tempboard[movepos] == oppno + 5)//opp rook or queen
                    return 1;
                if (tempboard[movepos] == oppno + 6 && i == 1)
                    return 1;
                break;
            }
        }
        for (i = 1; i < possrook[2][curpos] + 1; i++) {
            int movepos = possrook[2][0] * i + curpos;
            if (movepos > 0 && movepos < 65 && (tempboard[movepos] > 0)) {
                if (tempboard[movepos] == oppno + 4 || tempboard[movepos] == oppno + 5)//opp rook or queen
                    return 1;
                if (tempboard[movepos] == oppno + 6 && i == 1)
                    return 1;
                break;
            }
        }
        for (i = 1; i < possrook[4][curpos] + 1; i++) {
            int movepos = possrook[4][0] * i + curpos;
            if (movepos > 0 && movepos < 65 && (tempboard[movepos] > 0)) {
                if (tempboard[movepos] == oppno + 4 || tempboard[movepos] == oppno + 5)//opp rook or queen
                    return 1;
                if (tempboard[movepos] == oppno + 6 && i == 1)
                    return 1;
                break;
            }
        }
        return 0;//not in check
    }

    /**
     * Ray tables indexed [direction 1-4][1-based square], with [d][0] holding the step of that
     * direction. generatepossible fills them, and every instance shares them.
     */
    static int[][] possbish;
    static int[][] possrook;

    /**
     * Fills the ray lengths. Diagonal directions 1-4 step +9, -7, -9, +7 and straight ones +8, +1,
     * -8, -1. Each inner loop counts squares until the next step would leave the board or wrap a
     * column, and ends by setting j to 8. For square 1 (index 0), possbish[1][1] is 7 while
     * possbish[1][8] is 0, and possrook[2][1] is 7 while possrook[2][8] is 0.
     */
    static void generatepossible()
    {
        int i, j;
        for (i = 1; i < 65; i++)
        {
            for (j = 1; j < 5; j++)
            {
                possbish[j][i] = 0;
                possrook[j][i] = 0;
            }

        }
        possbish[1][0] = 9;
        possbish[2][0] = -7;
        possbish[3][0] = -9;
        possbish[4][0] = 7;
        for (i = 1; i < 65; i++)
        {

            for (j = 1; j < 8; j++)
            {
                // The column test is on the square before the step: if it already sits in the last
                // column (x % 8 == 0 in 1-based terms), a +9 step would wrap.
                if (j * 9 + i < 65 && ((j - 1) * 9 + i) % 8 != 0)

                    possbish[1][i] = possbish[1][i] + 1;
                else
                    j = 8;
            }
            // For -7 the square before the step must not be in the last column; for -9 and +7 it
            // must not be in the first.
            for (j = 1; j < 8; j++)
            {
                if ((i - j * 7 > 0) && (i - (j - 1) * 7) % 8 != 0)
                    possbish[2][i] = possbish[2][i] + 1;
                else
                    j = 8;
            }
            for (j = 1; j < 8; j++)
            {
                if ((i - j * 9 > 0) && !(((i - (j - 1) * 9)) % 8 == 1))
                {
                    possbish[3][i] = possbish[3][i] + 1;
                }
                else
                    j = 8;
            }
            for (j = 1; j < 8; j++)
            {
                if (j * 7 + i < 65 && !(((j - 1) * 7 + i) % 8 == 1))
                    possbish[4][i] = possbish[4][i] + 1;
                else
                    j = 8;
            }
        }
        // Straight directions on the 1-based board are +8 down a row, +1 right, -8 up and -1 left.
        // A landing square in the first column after +1, or in the last column after -1, means the
        // ray would wrap, so counting stops.
        possrook[1][0] = 8;
        possrook[2][0] = 1;
        possrook[3][0] = -8;
        possrook[4][0] = -1;
        for (i = 1; i < 65; i++)
        {
            for (j = 1; j < 8; j++)
            {
                if (j * 8 + i < 65)
                    possrook[1][i] = possrook[1][i] + 1;
                else
                    j = 8;
            }
            for (j = 1; j < 8; j++)
            {
                if (!((i + j) % 8 == 1))
                    possrook[2][i] = possrook[2][i] + 1;
                else
                    j = 8;
            }
            for (j = 1; j < 8; j++)
            {
                if (i - j * 8 > 0)
                    possrook[3][i] = possrook[3][i] + 1;
                else
                    j = 8;
            }
            for (j = 1; j < 8; j++)
            {
                if (!((i - j) % 8 == 0))
                    possrook[4][i] = possrook[4][i] + 1;
                else
                    j = 8;
            }
        }
    }

    /**
     * Fills the drop list for fetchMoves after zeroing all 33 slots, writing one code from slot 1
     * for each piece type in hand for the side to move. Slot 0 stays 0, which the generators'
     * dropmove[0] != -1 test accepts.
     */
    void setFetchMovesPlops(int[] fetchMovesPlops, int weAreBlack)
    {
        for (int zz = 0 ; zz < 33 ; zz++)
            fetchMovesPlops[zz] = 0;
        // Odd moveTop is Black to move and reads holdings 5-9; even reads 0-4. Codes are given in
        // the normalised colours fetchMoves uses: for a White player with a knight in holdings[1]
        // at even moveTop the code is 1 + 7 = 8.
        if (self.moveTop % 2 == 1)
        {
            int xx = 1;
            for (int zz = 5 ; zz < 10 ; zz++)
            {
                if (self.holdings[zz] > 0)//we have that piece in holding
                {
                    if (weAreBlack == 1)
                    {
                        fetchMovesPlops[xx] = zz + 2;
                        xx++;
                    }
                    else
                    {
                        fetchMovesPlops[xx] = zz - 4;
                        xx++;
                    }
                }
            }
        }
        else
        {
            int xx = 1;
            for (int zz = 0 ; zz < 5 ; zz++)
            {
                if (self.holdings[zz] > 0)//we have that piece in holding
                {
                    if (weAreBlack == 1)
                    {
                        fetchMovesPlops[xx] = zz + 1;
                        xx++;
                    }
                    else
                    {
                        fetchMovesPlops[xx] = zz + 7;
                        xx++;
                    }
                }
            }
        }
    }

    /**
     * Builds the move list for the side to move in genMovesFrom and genMovesTo. It makes a 1-based
     * copy of board in which the player's colour, whose pieces start on rows 6-7, is coded 7-12,
     * converts castle squares and en passant flags to match, and runs one of the two generators.
     * Results go back to 0-based real codes, are pruned for king safety (except in Giveaway and
     * Atomic) and for forced capture in Loser's and Giveaway, and drops are mapped to holding
     * pseudo-squares.
     */
    void fetchMoves()
    {
        int i, king, k, m;
        int[] tempboard = new int[65];
        int[] enpas = new int[65];
        int[] opponentenpas = new int[65];
        CastleStruct genCastleRights = new CastleStruct();

        int weAreBlack = 0;
        if (playerColor.equals("Black"))
            weAreBlack = 1;

        int[] weplops = new int[33];
        int holdingCaptures = 0;
        if (self.ratingType.equals("Crazyhouse"))
        {
            setFetchMovesPlops(weplops, weAreBlack);
            holdingCaptures = 1;
        }

        int isAtomic = 0;
        if (ratingType.equals("Atomic"))
            isAtomic = 1;

        // For a White player colours are swapped so White reads as 7-12; for a Black player the
        // rotated board already has Black as 7-12 on rows 6-7. tempboard[0] is never written and
        // stays 0.
        for (i = 0; i < 64; i++)
        {
            if (weAreBlack == 0)
            {
                if (self.board[i] == 0)
                    tempboard[i + 1] = 0;
                else if (self.board[i] == 1)
                    tempboard[i + 1] = 7;
                else if (self.board[i] == 2)
                    tempboard[i + 1] = 8;
                else if (self.board[i] == 3)
                    tempboard[i + 1] = 9;
                else if (self.board[i] == 4)
                    tempboard[i + 1] = 10;
                else if (self.board[i] == 5)
                    tempboard[i + 1] = 11;
                else if (self.board[i] == 6)
                    tempboard[i + 1] = 12;
                else if (self.board[i] == 7)
                    tempboard[i + 1] = 1;
                else if (self.board[i] == 8)
                    tempboard[i + 1] = 2;
                else if (self.board[i] == 9)
                    tempboard[i + 1] = 3;
                else if (self.board[i] == 10)
                    tempboard[i + 1] = 4;
                else if (self.board[i] == 11)
                    tempboard[i + 1] = 5;
                else if (self.board[i] == 12)
                    tempboard[i + 1] = 6;
            }
            else
            {
                tempboard[i + 1] = self.board[i];
            }
        }
        // Castle squares move to 1-based and swap colours along with the board. A lost right (-1)
        // becomes 0; since tempboard[0] is always 0, the generators' rook test on it fails and kp
        // never equals a real square.
        if (weAreBlack == 0)
        {
            genCastleRights.k1b = castleRights.k1w+1;
            genCastleRights.r1b = castleRights.r1w+1;
            genCastleRights.r2b = castleRights.r2w+1;
            genCastleRights.k1w = castleRights.k1b+1;
            genCastleRights.r1w = castleRights.r1b+1;
            genCastleRights.r2w = castleRights.r2b+1;
        }
        else
        {
            genCastleRights.k1w = castleRights.k1w+1;
            genCastleRights.r1w = castleRights.r1w+1;
            genCastleRights.r2w = castleRights.r2w+1;
            genCastleRights.k1b = castleRights.k1b+1;
            genCastleRights.r1b = castleRights.r1b+1;
            genCastleRights.r2b = castleRights.r2b+1;
        }
        // En passant flags are swapped the same way and recoded to match the pawn codes each
        // generator tests: 1 for the player's generator, 7 for the other.
        if (weAreBlack == 0)
        {
            for (i = 0; i < 64; i++)
            {
                opponentenpas[i + 1] = whiteenpassant[i];
                enpas[i + 1] = blackenpassant[i];
            }
        }
        else
        {
            for (i = 0; i < 64; i++)
            {
                enpas[i + 1] = whiteenpassant[i];
                if (enpas[i + 1] == 7)
                    enpas[i + 1] = 1;
                opponentenpas[i + 1] = blackenpassant[i];
                if (opponentenpas[i + 1] == 1)
                    opponentenpas[i + 1] = 7;
            }
        }

        // When moveTop parity matches the player's colour, the generator for codes 7-12 runs;
        // otherwise the one for codes 1-6 runs.
        if (self.moveTop % 2 == 1 && self.playerColor.equals("Black"))
        {
            pulsargenmovesblack(self.genMovesTo, self.genMovesFrom, weplops, holdingCaptures, tempboard, genCastleRights, enpas, possrook, possbish, isAtomic);
        }
        else if (self.moveTop % 2 == 0 && self.playerColor.equals("White"))
        {
            pulsargenmovesblack(self.genMovesTo, self.genMovesFrom, weplops, holdingCaptures, tempboard, genCastleRights, enpas, possrook, possbish, isAtomic);
        }
        else
            pulsargenmoveswhite(self.genMovesTo, self.genMovesFrom, weplops, holdingCaptures, tempboard, genCastleRights, opponentenpas, possrook, possbish, isAtomic);

        // Converts back to 0-based squares; drop entries keep their negative codes.
        for (int zz = 1 ; zz <= self.genMovesTop ; zz++)
        {
            self.genMovesTo[zz]--;
            if (self.genMovesFrom[zz] >= 0)
                self.genMovesFrom[zz]--;
        }

        // For a White player the drop codes were colour-swapped, and ±6 undoes that: -8 (a
        // normalised white knight) becomes -2, and -1 becomes -7.
        if (holdingCaptures == 1 && weAreBlack == 0)
        {
            for (int zz = 1 ; zz <= self.genMovesTop ; zz++)
            {
                if (self.genMovesFrom[zz] < 0)
                    if (self.genMovesFrom[zz] < -6)
                        self.genMovesFrom[zz] += 6;
                    else
                        self.genMovesFrom[zz] -= 6;
            }
        }

        // square of the king of the side to move, -1 if none
        king = -1;
        for (i = 0; i < 64; i++)
        {
            if ((self.moveTop % 2 == 1 && self.board[i] == 12) || (self.moveTop % 2 == 0 && self.board[i] == 6))
            {
                king = i;
                break;
            }
        }
        // Giveaway and Atomic keep every pseudo-legal move, so a king may be left attacked.
        if (self.ratingType.equals("Giveaway") || self.ratingType.equals("Atomic"))
        {
            //dont delete any moves in these situations
        }
        else
        {
            // Each candidate is tried on a scratch copy with makeAPhysicalMove. A king move is
            // tested at its destination and any other move at the unchanged king square; an
            // attacked king strikes the move by setting both ends to -1. incheck takes 1-based
            // squares, hence the + 1.
            for (k = 1; k <= self.genMovesTop; k++)
            {
                int[] tempposn = new int[64];
                for (m = 0; m < 64; m++)
                {
                    tempposn[m] = self.board[m];
                }


                // Drops have negative from values and pass this test; they are tried by placing
                // the piece.
                if (self.genMovesFrom[k] <= 63 && self.genMovesTo[k] >= 0 && self.genMovesTo[k] <= 63)
                {
                    makeAPhysicalMove(tempposn, self.genMovesFrom[k], self.genMovesTo[k], 0);

                    if (self.genMovesTo[k] >= 0 && ((self.genMovesFrom[k] >= 0 && (self.board[self.genMovesFrom[k]] == 6 || self.board[self.genMovesFrom[k]] == 12)) && self.genMovesFrom[k] >= 0) )
                    {
                        int finalpos = self.genMovesTo[k] + 1;

                        int kingAttacked = incheck(finalpos, tempposn, playerColor);
                        if (kingAttacked == 1)
                        {
                            self.genMovesFrom[k] = -1;
                            self.genMovesTo[k] = -1;
                        }
                    }
                    else
                    {
                        if (incheck(king + 1, tempposn, playerColor) == 1)
                        {
                            self.genMovesFrom[k] = -1;
                            self.genMovesTo[k] = -1;
                        }
                    }
                }
            }
        }

        boolean canCapture=false;
        // Loser's and Giveaway force captures. A capture is any move onto an occupied square or a
        // pawn move that changes file, and if one exists every remaining non-capture is struck.
        // Drops are generated only for Crazyhouse, so from is a real square here.
        if (self.ratingType.equals("Loser's") || self.ratingType.equals("Giveaway"))
        {
            for (k = 1; k <= self.genMovesTop; k++)
            {
                if (self.genMovesTo[k] != -1)
                {
                    if (this.board[(self.genMovesTo[k])] > 0)
                        canCapture=true;
                    if (this.board[(self.genMovesFrom[k])] == 1 || this.board[(self.genMovesFrom[k])] == 7)
                    {
                        if ((self.genMovesFrom[k] - self.genMovesTo[k]) % 8 != 0)
                            canCapture=true;
                    }
                }
            }
            if (canCapture)
            {
                for (k = 1; k <= self.genMovesTop; k++)
                {
                    if (self.genMovesTo[k] != -1)
                    {
                        if (this.board[(self.genMovesTo[k])] == 0)
                        {
                            if (!(this.board[(self.genMovesFrom[k])] == 1 || this.board[(self.genMovesFrom[k])] == 7))
                            {
                                self.genMovesFrom[k] = -1;
                                self.genMovesTo[k] = -1;
                            }
                            else
                            {
                                if ((self.genMovesFrom[k] - self.genMovesTo[k]) % 8 == 0)
                                {
                                    self.genMovesFrom[k] = -1;
                                    self.genMovesTo[k] = -1;
                                }
                            }
                        }
                    }
                }
            }
        }

        //adjust holding drops to the holding squares
        for (int zz = 1 ; zz <= self.genMovesTop ; zz++)
        {
            // Black piece codes (below -6) map to offset - code - 1 and White ones to offset -
            // code. So -8 gives 107 and -2 gives 102, both of which getMoveFromSquare reads back
            // as N@.
            if (self.genMovesFrom[zz] < 0)
            {
                if (self.genMovesFrom[zz] < -6)
                    self.genMovesFrom[zz] = self.crazySquareOffset - self.genMovesFrom[zz] - 1;
                else
                    self.genMovesFrom[zz] = self.crazySquareOffset - self.genMovesFrom[zz];
            }
        }
    }

    /**
     * Pseudo-legal generator for pieces coded 7-12 on the normalised 1-based board, moving toward
     * lower indexes: pawns, knights, sliders, the king with castling, then drops. It writes
     * 1-based pairs from slot 1; opponents are codes 1-6, so its own pieces block. Checks are left
     * to the caller, except on the squares castling passes.
     */
    void pulsargenmovesblack(int[] passedgenmovesto, int[] passedgenmovesfrom, int[] dropmove, int isCrazyhouse, int[] pieces, CastleStruct genCastleRights, int[] enpas, int[][] possrook, int[][] possbish, int isatomicboard)
    {
        int zz, xx, a, b, c, h, m, kp, rh, rl;
        int[] dropstack = new int[13];
        // rh is the lower rook square, used for castling toward lower indexes, rl the higher one
        // and kp the king's start square; 0 means that right is gone.
        rh = genCastleRights.r1b;
        rl = genCastleRights.r2b;
        kp = genCastleRights.k1b;

        // dropstack marks codes already offered as drops, so several pieces of one type in hand
        // give only one set of drop moves.
        for (zz = 1; zz < 13; zz++)
            dropstack[zz] = 0;

        // genMovesTop is zeroed first and set to m at the end. Entries beyond it left by earlier
        // calls stay in the arrays.
        self.genMovesTop = 0;
        m = 0;
        for (zz = 1; zz < 65; zz++)
        {
            // A single step needs the square ahead empty. The double step starts only from 1-based
            // 49-64, with both squares ahead empty.
            if (pieces[zz] == 7)
            { //black pawn move
                if ((zz - 8) >= 0 && pieces[zz - 8] == 0)
                {
                    {
                        m = m + 1;
                        passedgenmovesfrom[m] = zz;
                        passedgenmovesto[m] = zz - 8;
                    }
                }
                if (zz > 48 && pieces[zz - 16] == 0 && (pieces[zz - 8] == 0))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 16;
                }
                // Captures toward -7 are barred from the last column (zz % 8 == 0), and captures
                // toward -9 from the first (zz % 8 == 1).
                if (pieces[zz - 7] > 0 && pieces[zz - 7] < 7 && (zz % 8) != 0)
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 7;
                }
                // En passant needs the flag on the diagonal target and the opponent's pawn (code
                // 1) standing beside the mover on that side.
                if ((zz - 7 > 0) && (enpas[zz - 7] == 1) && (zz % 8) != 0)
                {
                    if ((zz + 1 < 65) && (pieces[zz + 1] == 1))
                    {
                        m = m + 1;
                        passedgenmovesfrom[m] = zz;
                        passedgenmovesto[m] = zz - 7;
                    }
                }
                if (zz - 9 > 0 && pieces[zz - 9] > 0 && pieces[zz - 9] < 7 && (zz % 8) != 1)
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 9;
                }
                if (zz - 9 > 0 && enpas[zz - 9] == 1 && (zz % 8 != 1))
                {
                    if ((zz - 1 > 0) && (pieces[zz - 1] == 1))
                    {
                        m = m + 1;
                        passedgenmovesfrom[m] = zz;
                        passedgenmovesto[m] = zz - 9;
                    }
                }
            }

            // Knight jumps go to squares that are empty or hold codes 1-6, with column guards so
            // that no jump wraps around an edge.
            if (pieces[zz] == 8)
            { // black knight move

                if ((zz + 15 < 65) && ((zz % 8) != 1) && ((pieces[zz + 15] == 0) || ((pieces[zz + 15] > 0) && (pieces[zz + 15] < 7))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 15;
                }
                if ((zz + 17 < 65) && !((zz % 8) == 0) && (((pieces[zz + 17] == 0) || ((pieces[zz + 17] > 0) && (pieces[zz + 17] < 7)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 17;
                }
                if (zz + 6 < 65 && !(((zz % 8) == 1) || ((zz % 8) == 2)) && (((pieces[zz + 6] == 0) || ((pieces[zz + 6] > 0) && (pieces[zz + 6] < 7)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 6;
                }
                if (zz + 10 < 65 && !(((zz % 8) == 7) || ((zz % 8) == 0)) && ((pieces[zz + 10] == 0) || ((pieces[zz + 10] > 0) && (pieces[zz + 10] < 7))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 10;
                }
                if (zz - 17 > 0 && !(((zz % 8) == 1)) && (((pieces[zz - 17] == 0) || ((pieces[zz - 17] > 0) && (pieces[zz - 17] < 7)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 17;
                }
                if ((zz - 15 > 0) && !((zz % 8) == 0) && (((pieces[zz - 15] == 0) || ((pieces[zz - 15] > 0) && (pieces[zz - 15] < 7)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 15;
                }
                if (zz - 6 > 0 && !(((zz % 8) == 0) || ((zz % 8) == 7)) && (((pieces[zz - 6] == 0) || ((pieces[zz - 6] > 0) && (pieces[zz - 6] < 7)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 6;
                }
                if (zz - 10 > 0 && !(((zz % 8) == 1) || ((zz % 8) == 2)) && (((pieces[zz - 10] == 0) || ((pieces[zz - 10] > 0) && (pieces[zz - 10] < 7)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 10;
                }
            }
            // Diagonal rays for bishop and queen step +9, +7, -7 and -9. Each runs through empty
            // squares, includes the first enemy piece and stops there, and stops before its own
            // piece or a wrapped column; setting b to 8 ends the loop.
            if (pieces[zz] == 9 || pieces[zz] == 11)
            {//black bishop or queen diagonal move
                a = zz;
                for (b = 1; b < 8; b++)
                {
                    h = b * 9 + a;
                    if ((h < 65) && ((h % 8) != 1))
                    {
                        if ((pieces[h] == 0) || ((pieces[h] > 0) && (pieces[h] < 7)))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    // b * 8 + a - b is a + 7b, one step down-left per b; the next two loops use -7
                    // and -9.
                    h = b * 8 + a - b;
                    if ((h < 65) && ((h % 8) != 0))
                    {
                        if ((pieces[h] == 0) || ((pieces[h] > 0) && (pieces[h] < 7)))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a - 8 * b + b;
                    if (h > 0 && h % 8 != 1)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 0 && pieces[h] < 7))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a - 8 * b - b;
                    if (h > 0 && h % 8 != 0)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 0 && pieces[h] < 7))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
            }
            // Straight rays +8, -8, +1 and -1 for rook and queen, with the same stop rules. After
            // a +1 step, h % 8 != 1 means the ray has not wrapped to the next row.
            if (pieces[zz] == 10 || pieces[zz] == 11)
            {//black rook or queen straight move

                a = zz;
                for (b = 1; b < 8; b++)
                {
                    h = a + 8 * b;
                    if (h < 65)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 0 && pieces[h] < 7))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a - 8 * b;
                    if (h > 0)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 0 && pieces[h] < 7))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a + b;
                    if (h < 65 && h % 8 != 1)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 0 && pieces[h] < 7))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a - b;
                    if (h > 0 && h % 8 != 0)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 0 && pieces[h] < 7))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
            }
            // The king steps to the eight neighbours that are empty or hold codes 1-6, with column
            // guards.
            if (pieces[zz] == 12)
            {//black king move
                if ((zz + 8 < 65) && (pieces[zz + 8] == 0 || (pieces[zz + 8] > 0 && pieces[zz + 8] < 7)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 8;
                }
                if ((zz + 9 < 65) && (zz % 8 != 0) && (pieces[zz + 9] == 0 || (pieces[zz + 9] > 0 && pieces[zz + 9] < 7)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 9;
                }
                if (zz + 7 < 65 && zz % 8 != 1 && (pieces[zz + 7] == 0 || (pieces[zz + 7] > 0 && pieces[zz + 7] < 7)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 7;
                }
                if (zz + 1 < 65 && !(zz % 8 == 0) && (pieces[zz + 1] == 0 || (pieces[zz + 1] > 0 && pieces[zz + 1] < 7)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 1;
                }
                if (zz - 1 > 0 && (!(zz % 8 == 1)) && (pieces[zz - 1] == 0 || (pieces[zz - 1] > 0 && pieces[zz - 1] < 7)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 1;
                }
                if ((zz - 7 > 0) && (zz % 8 != 0) && (pieces[zz - 7] == 0 || (pieces[zz - 7] > 0 && pieces[zz - 7] < 7)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 7;
                }
                if (zz - 9 > 0 && !(zz % 8 == 1) && (pieces[zz - 9] == 0 || (pieces[zz - 9] > 0 && pieces[zz - 9] < 7)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 9;
                }
                if ((zz - 8 > 0) && (pieces[zz - 8] == 0 || (pieces[zz - 8] > 0 && pieces[zz - 8] < 7)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 8;
                }
                // Castling toward lower indexes needs the rook still on rh and both squares next
                // to the king empty. The third square must be empty too, unless it is the corner
                // itself, which happens in the rotated layout where the king stands one file
                // closer. The king's square and both squares it crosses must be unattacked: the
                // king is placed on each in turn, and the square is emptied again after the test.
                if (zz == kp)
                {
                    if (pieces[rh] == 10)
                    {
                        if (pieces[zz - 2] == 0 && pieces[zz - 1] == 0)
                        {
                            if (pieces[zz - 3] == 0 || (zz - 3) % 8 == 1)
                            {
                                c = castleincheck(zz, pieces, possrook, possbish, isatomicboard);
                                if (c == 0)
                                {
                                    pieces[zz - 1] = 12;
                                    c = castleincheck(zz - 1, pieces, possrook, possbish, isatomicboard);
                                    pieces[zz - 1] = 0;
                                }
                                if (c == 0)
                                {
                                    pieces[zz - 2] = 12;
                                    c = castleincheck(zz - 2, pieces, possrook, possbish, isatomicboard);
                                    pieces[zz - 2] = 0;
                                }
                                if (c == 0)
                                {
                                    m = m + 1;
                                    passedgenmovesfrom[m] = zz;
                                    passedgenmovesto[m] = zz - 2;
                                }
                            }
                        }
                    }
                    // Castling toward higher indexes mirrors this using rl, with (zz + 3) % 8 == 0
                    // marking the last column.
                    if (pieces[rl] == 10)
                    {
                        if (pieces[zz + 2] == 0 && pieces[zz + 1] == 0)
                        {
                            if (pieces[zz + 3] == 0 || (zz + 3) % 8 == 0)
                            {
                                c = castleincheck(zz, pieces, possrook, possbish, isatomicboard);
                                if (c == 0)
                                {
                                    pieces[zz + 1] = 12;
                                    c = castleincheck(zz + 1, pieces, possrook, possbish, isatomicboard);
                                    pieces[zz + 1] = 0;
                                }
                                if (c == 0)
                                {
                                    pieces[zz + 2] = 12;
                                    c = castleincheck(zz + 2, pieces, possrook, possbish, isatomicboard);
                                    pieces[zz + 2] = 0;
                                }
                                if (c == 0)
                                {
                                    m = m + 1;
                                    passedgenmovesfrom[m] = zz;
                                    passedgenmovesto[m] = zz + 2;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each distinct code in the drop list may go on any empty square, except that a code of 7
        // or below (pawn) is kept to 1-based squares 9-56. The from value is stored as minus the
        // code.
        if (isCrazyhouse == 1 && dropmove[0] != -1)
        {//add the possible drop moves here;
            for (int hwp = 1; hwp < 32; hwp++)//holding pieces
            {
                if (dropstack[dropmove[hwp]] == 0 && dropmove[hwp] > 0)
                {
                    if (dropmove[hwp] > 0 && dropmove[hwp] < 13)
                    {
                        for (xx = 1; xx < 65; xx++)
                        {
                            if ((pieces[xx] == 0))//he can drop there
                            {
                                if (dropmove[hwp] > 7 || (dropmove[hwp] <= 7 && xx < 57 && xx > 8))//a pawn can not be dropped on the first or last rank
                                {
                                    m++;
                                    passedgenmovesfrom[m] = -dropmove[hwp];
                                    passedgenmovesto[m] = xx;
                                }
                            }
                        }
                    }
                    dropstack[dropmove[hwp]] = 1;
                }
            }
        }
        self.genMovesTop = m;
    }

    /**
     * Mirror of pulsargenmovesblack for codes 1-6, which move toward higher indexes and capture
     * codes 7-12. It uses r1w, r2w and k1w of the converted rights, and accepts drop codes 1-6,
     * with a pawn (code 1) kept to 1-based squares 9-56.
     */
    void pulsargenmoveswhite(int[] passedgenmovesto, int[] passedgenmovesfrom, int[] dropmove, int isCrazyhouse, int[] pieces, CastleStruct genCastleRights, int[] enpas, int[][] possrook, int[][] possbish, int isatomicboard)
    {
        int zz, xx, a, b, c, h, m, kp, rh, rl;
        int[] dropstack = new int[13];
        rh = genCastleRights.r1w;
        rl = genCastleRights.r2w;
        kp = genCastleRights.k1w;

        for (zz = 1; zz < 13; zz++)
            dropstack[zz] = 0;

        self.genMovesTop = 0;
        m = 0;
        for (zz = 1; zz < 65; zz++)
        {
            if (pieces[zz] == 1)
            { //white pawn move
                if ((zz + 8) < 65 && pieces[zz + 8] == 0)
                {
                    {
                        m = m + 1;
                        passedgenmovesfrom[m] = zz;
                        passedgenmovesto[m] = zz + 8;
                    }
                }
                // The double step needs zz < 17, the start rows of this side, and both squares
                // ahead empty.
                if (zz < 17 && pieces[zz + 16] == 0 && pieces[zz + 8] == 0)
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 16;
                }
                if ((zz + 9) < 65 && pieces[zz + 9] > 6 && pieces[zz + 9] < 13 && (zz % 8) != 0)
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 9;
                }
                // En passant here tests for the flag value 7 and a pawn coded 7 beside the mover.
                if ((zz + 9) < 65 && (enpas[zz + 9] == 7) && (zz % 8) != 0)
                {
                    if ((zz + 1 < 65) && pieces[zz + 1] == 7)
                    {
                        m = m + 1;
                        passedgenmovesfrom[m] = zz;
                        passedgenmovesto[m] = zz + 9;
                    }
                }
                if ((zz + 7) < 65 && pieces[zz + 7] > 6 && pieces[zz + 7] < 13 && (zz % 8) != 1)
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 7;
                }
                if ((zz + 7) < 65 && (enpas[zz + 7] == 7) && (zz % 8) != 1)
                {
                    if ((zz - 1 > 0) && (pieces[zz - 1] == 7))
                    {
                        m = m + 1;
                        passedgenmovesfrom[m] = zz;
                        passedgenmovesto[m] = zz + 7;
                    }
                }
            }
            if (pieces[zz] == 2)
            { //white knight move

                if ((zz + 15 < 65) && ((zz % 8) != 1) && ((pieces[zz + 15] == 0) || ((pieces[zz + 15] > 6) && (pieces[zz + 15] < 13))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 15;
                }
                if (((zz + 17) < 65) && ((zz % 8) != 0) && ((pieces[zz + 17] == 0) || ((pieces[zz + 17] > 6) && (pieces[zz + 17] < 13))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 17;
                }
                if (zz + 6 < 65 && !(((zz % 8) == 1) || ((zz % 8) == 2)) && (((pieces[zz + 6] == 0) || ((pieces[zz + 6] > 6) && (pieces[zz + 6] < 13)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 6;
                }
                if (zz + 10 < 65 && !(((zz % 8) == 7) || ((zz % 8) == 0)) && ((pieces[zz + 10] == 0) || ((pieces[zz + 10] > 6) && (pieces[zz + 10] < 13))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 10;
                }
                if (zz - 17 > 0 && !(((zz % 8) == 1)) && (((pieces[zz - 17] == 0) || ((pieces[zz - 17] > 6) && (pieces[zz - 17] < 13)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 17;
                }
                if (zz - 15 > 0 && !(((zz % 8) == 0)) && (((pieces[zz - 15] == 0) || ((pieces[zz - 15] > 6) && (pieces[zz - 15] < 13)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 15;
                }
                if (zz - 6 > 0 && !(((zz % 8) == 0) || ((zz % 8) == 7)) && (((pieces[zz - 6] == 0) || ((pieces[zz - 6] > 6) && (pieces[zz - 6] < 13)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 6;
                }
                if (zz - 10 > 0 && !(((zz % 8) == 1) || ((zz % 8) == 2)) && (((pieces[zz - 10] == 0) || ((pieces[zz - 10] > 6) && (pieces[zz - 10] < 13)))))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 10;
                }
            }
            if (pieces[zz] == 3 || pieces[zz] == 5)
            {//white bishop or queen diagonal move
                a = zz;
                for (b = 1; b < 8; b++)
                { //down right
                    h = b * 9 + a;
                    if ((h < 65) && ((h % 8) != 1))
                    {
                        if ((pieces[h] == 0) || ((pieces[h] > 6) && (pieces[h] < 13)))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                //downleft
                for (b = 1; b < 8; b++)
                {
                    h = b * 8 + a - b;
                    if ((h < 65) && ((h % 8) != 0))
                    {
                        if ((pieces[h] == 0) || ((pieces[h] > 6) && (pieces[h] < 13)))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a - 8 * b + b;
                    if (h > 0 && h % 8 != 1)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 6 && pieces[h] < 13))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a - 8 * b - b;
                    if (h > 0 && h % 8 != 0)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 6 && pieces[h] < 13))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
            }
            if (pieces[zz] == 4 || pieces[zz] == 5)
            {//white rook or queen straight move

                a = zz;
                for (b = 1; b < 8; b++)
                {
                    h = a + 8 * b;
                    if (h < 65)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 6 && pieces[h] < 13))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a - 8 * b;
                    if (h > 0)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 6 && pieces[h] < 13))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a + b;
                    if (h < 65 && h % 8 != 1)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 6 && pieces[h] < 13))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
                for (b = 1; b < 8; b++)
                {
                    h = a - b;
                    if (h > 0 && h % 8 != 0)
                    {
                        if (pieces[h] == 0 || (pieces[h] > 6 && pieces[h] < 13))
                        {
                            m = m + 1;
                            passedgenmovesfrom[m] = zz;
                            passedgenmovesto[m] = h;
                            if (pieces[passedgenmovesto[m]] != 0)
                            {
                                b = 8;
                            }
                        }
                        else
                            b = 8;
                    }
                    else
                        b = 8;
                }
            }
            if (pieces[zz] == 6)
            {//white king move
                if ((zz + 8 < 65) && (pieces[zz + 8] == 0 || (pieces[zz + 8] > 6 && pieces[zz + 8] < 13)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 8;
                }
                if ((zz + 9 < 65) && (zz % 8 != 0) && (pieces[zz + 9] == 0 || (pieces[zz + 9] > 6 && pieces[zz + 9] < 13)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 9;
                }
                if (zz + 7 < 65 && zz % 8 != 1 && (pieces[zz + 7] == 0 || (pieces[zz + 7] > 6 && pieces[zz + 7] < 13)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 7;
                }
                if (zz + 1 < 65 && !(zz % 8 == 0) && (pieces[zz + 1] == 0 || (pieces[zz + 1] > 6 && pieces[zz + 1] < 13)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz + 1;
                }
                if (zz - 1 > 0 && (!(zz % 8 == 1)) && (pieces[zz - 1] == 0 || (pieces[zz - 1] > 6 && pieces[zz - 1] < 13)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 1;
                }
                if ((zz - 7 > 0) && (zz % 8 != 0) && (pieces[zz - 7] == 0 || (pieces[zz - 7] > 6 && pieces[zz - 7] < 13)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 7;
                }
                if (zz - 9 > 0 && !(zz % 8 == 1) && (pieces[zz - 9] == 0 || (pieces[zz - 9] > 6 && pieces[zz - 8] < 13)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 9;
                }
                if ((zz - 8 > 0) && (pieces[zz - 8] == 0 || (pieces[zz - 8] > 6 && pieces[zz - 8] < 13)))
                {
                    m = m + 1;
                    passedgenmovesfrom[m] = zz;
                    passedgenmovesto[m] = zz - 8;
                }
                // Castling as in pulsargenmovesblack, testing for rook code 4 and placing king
                // code 6 on the crossed squares.
                if (zz == kp)
                {
                    if (pieces[rh] == 4)
                    {
                        if (pieces[zz - 2] == 0 && pieces[zz - 1] == 0)
                        {
                            if (pieces[zz - 3] == 0 || (zz - 3) % 8 == 1)
                            {
                                c = castleincheck(zz, pieces, possrook, possbish, isatomicboard);
                                if (c == 0)
                                {
                                    pieces[zz - 1] = 6;
                                    c = castleincheck(zz - 1, pieces, possrook, possbish, isatomicboard);
                                    pieces[zz - 1] = 0;
                                }
                                if (c == 0)
                                {
                                    pieces[zz - 2] = 6;
                                    c = castleincheck(zz - 2, pieces, possrook, possbish, isatomicboard);
                                    pieces[zz - 2] = 0;
                                }
                                if (c == 0)
                                {
                                    m = m + 1;
                                    passedgenmovesfrom[m] = zz;
                                    passedgenmovesto[m] = zz - 2;
                                }
                            }
                        }
                    }
                    if (pieces[rl] == 4)
                    {
                        if (pieces[zz + 2] == 0 && pieces[zz + 1] == 0)
                        {
                            if (pieces[zz + 3] == 0 || (zz + 3) % 8 == 0)
                            {
                                c = castleincheck(zz, pieces, possrook, possbish, isatomicboard);
                                if (c == 0)
                                {
                                    pieces[zz + 1] = 6;
                                    c = castleincheck(zz + 1, pieces, possrook, possbish, isatomicboard);
                                    pieces[zz + 1] = 0;
                                }
                                if (c == 0)
                                {
                                    pieces[zz + 2] = 6;
                                    c = castleincheck(zz + 2, pieces, possrook, possbish, isatomicboard);
                                    pieces[zz + 2] = 0;
                                }
                                if (c == 0)
                                {
                                    m = m + 1;
                                    passedgenmovesfrom[m] = zz;
                                    passedgenmovesto[m] = zz + 2;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (isCrazyhouse == 1 && dropmove[0] != -1)
        {//add the possible drop moves here;
            for (int hwp = 1; hwp < 32; hwp++)//holding white pieces
            {
                if (dropstack[dropmove[hwp]] == 0 && dropmove[hwp] > 0)
                {
                    if (dropmove[hwp] > 0 && dropmove[hwp] < 7)
                    {
                        for (xx = 1; xx < 65; xx++)
                        {
                            if ((pieces[xx] == 0))//he can drop there
                            {
                                if (dropmove[hwp] > 1 || (dropmove[hwp] <= 1 && xx < 57 && xx > 8))//a pawn can not be dropped on the first or last rank
                                {
                                    m = m + 1;
                                    passedgenmovesfrom[m] = -dropmove[hwp];
                                    passedgenmovesto[m] = xx;
                                }
                            }
                        }
                    }
                    dropstack[dropmove[hwp]] = 1;
                }
            }
        }
        self.genMovesTop = m;
    }

    /**
     * Attack test used only while generating castling. It works on the normalised 1-based board
     * with the same rules as incheck, but without copying or colour swapping. In Atomic it always
     * returns 0, so attacks never block castling there. A ray ends by setting i to 8, which the
     * loop increment pushes past any ray length.
     */
    int castleincheck(int curpos, int[] tempboard, int[][] possrook, int[][] possbish, int isAtomic)
    {
        int i, cp;
        if (isAtomic == 1)
            return 0;
        int oppno;

        cp = curpos;
        if (cp < 1 || cp > 64)
            return 0;
        // A king code 6 on cp means the attackers are 7-12. Anything else, including the code-12
        // king that pulsargenmovesblack places, is tested against attackers 1-6.
        if (tempboard[cp] == 6)//white king seeing if hes in check
            oppno = 6;
        else
            oppno = 0;
        if (oppno == 0)
        {
            if (cp - 7 > 0 && tempboard[cp - 7] == oppno + 1 && !((cp % 8) == 0))//we in range and are we a white pawn?
            {
                return 1;
            }
            if (cp - 9 > 0 && tempboard[cp - 9] == oppno + 1 && !((cp % 8) == 1))//we in range and are we a white pawn?
            {
                return 1;
            }
        }
        if (oppno == 6)
        {//white check
            if ((tempboard[cp + 7] == oppno + 1) && !((cp % 8) == 1))
            {
                return 1;
            }
            if ((tempboard[cp + 9] == oppno + 1) && !((cp % 8) == 0))
            {
                return 1;
            }
        }
        if (cp + 15 < 65 && !((cp % 8) == 1) && (tempboard[cp + 15] == oppno + 2))//is it a knight there
        {
            return 1;
        }
        if (cp + 17 < 65 && !((cp % 8) == 0) && (tempboard[cp + 17] == oppno + 2))
        {
            return 1;
        }
        if ((cp + 6 < 65) && (!(((cp % 8) == 1) || ((cp % 8) == 2)) && (tempboard[cp + 6] == oppno + 2)))
        {
            return 1;
        }
        if (cp + 10 < 65 && !(((cp % 8) == 7) || ((cp % 8) == 0)) && (tempboard[cp + 10] == oppno + 2))
        {
            return 1;
        }
        if ((cp - 17 > 0) && (!((cp % 8) == 1)) && (tempboard[cp - 17] == oppno + 2))
        {
            return 1;
        }
        if ((cp - 15 > 0) && (!((cp % 8) == 0)) && (tempboard[cp - 15] == oppno + 2))
        {
            return 1;
        }
        if ((cp - 6 > 0) && (!(((cp % 8) == 0) || ((cp % 8) == 7))) && (tempboard[cp - 6] == oppno + 2))
        {
            return 1;
        }
        if ((cp - 10 > 0) && (!(((cp % 8) == 1) || ((cp % 8) == 2))) && (tempboard[cp - 10] == oppno + 2))
        {
            return 1;
        }
        for (i = 1; i < possbish[1][cp] + 1; i++)
        {
            int movepos = possbish[1][0] * i + cp;
            if ((movepos > 0) && (movepos < 65) && (tempboard[movepos] > 0))
            {
                if (tempboard[movepos] == oppno + 3 || tempboard[movepos] == oppno + 5)//opp bishop or queen
                {
                    return 1;
                }
                if (tempboard[movepos] == oppno + 6 && i == 1)
                { //opp king guard
                    return 1;
                }
                i = 8;
            }
        }
        for (i = 1; i < possbish[4][cp] + 1; i++)
        {
            int movepos = possbish[4][0] * i + cp;
            if ((movepos > 0) && (movepos < 65) && (tempboard[movepos] > 0))
            {
                if (tempboard[movepos] == oppno + 3 || tempboard[movepos] == oppno + 5)// opp bishop or queen
                {
                    return 1;
                }
                if (tempboard[movepos] == oppno + 6 && i == 1)
                {
                    return 1;
                }
                i = 8;
            }
        }
        for (i = 1; i < possbish[2][cp] + 1; i++)
        {
            int movepos = possbish[2][0] * i + cp;
            if ((movepos > 0) && (movepos < 65) && (tempboard[movepos] > 0))
            {
                if (tempboard[movepos] == oppno + 3 || tempboard[movepos] == oppno + 5)// opp bishop or queen
                {
                    return 1;
                }
                if (tempboard[movepos] == oppno + 6 && i == 1)
                {
                    return 1;
                }
                i = 8;
            }
        }
        for (i = 1; i < possbish[3][cp] + 1; i++)
        {
            int movepos = possbish[3][0] * i + cp;
            if ((movepos > 0) && (movepos < 65) && (tempboard[movepos] > 0))
            {
                if (tempboard[movepos] == oppno + 3 || tempboard[movepos] == oppno + 5)// opp bishop or queen
                {
                    return 1;
                }
                if (tempboard[movepos] == oppno + 6 && i == 1)
                {
                    return 1;
                }
                i = 8;
            }
        }
        for (i = 1; i < possrook[1][cp] + 1; i++)
        {
            int movepos = possrook[1][0] * i + cp;
            if ((movepos > 0) && (movepos < 65) && (tempboard[movepos] > 0))
            {
                if (tempboard[movepos] == oppno + 4 || tempboard[movepos] == oppno + 5)// opp rook or queen
                {
                    return 1;
                }
                if (tempboard[movepos] == oppno + 6 && i == 1)
                {
                    return 1;
                }
                else
                    i = 8;
            }
        }
        for (i = 1; i < possrook[3][cp] + 1; i++)
        {
            int movepos = possrook[3][0] * i + cp;
            if ((movepos > 0) && (movepos < 65) && (tempboard[movepos] > 0))
            {
                if (tempboard[movepos] == oppno + 4 || tempboard[movepos] == oppno + 5)// opp rook or queen
                {
                    return 1;
                }
                if (tempboard[movepos] == oppno + 6 && i == 1)
                {
                    return 1;
                }
                i = 8;
            }
        }
        for (i = 1; i < possrook[2][cp] + 1; i++)
        {
            int movepos = possrook[2][0] * i + cp;
            if ((movepos > 0) && (movepos < 65) && (tempboard[movepos] > 0))
            {
                if (tempboard[movepos] == oppno + 4 || tempboard[movepos] == oppno + 5)//opp rook or queen
                {
                    return 1;
                }
                if (tempboard[movepos] == oppno + 6 && i == 1)
                {
                    return 1;
                }
                i = 8;
            }
        }
        for (i = 1; i < possrook[4][cp] + 1; i++)
        {
            int movepos = possrook[4][0] * i + cp;
            if ((movepos > 0) && (movepos < 65) && (tempboard[movepos] > 0))
            {
                if (tempboard[movepos] == oppno + 4 || tempboard[movepos] == oppno + 5)//opp rook or queen
                {
                    return 1;
                }
                if (tempboard[movepos] == oppno + 6 && i == 1)
                {
                    return 1;
                }
                i = 8;
            }
        }

        return 0;//not in check
    }

    /**
     * Loads every opening tree in turn; each call reads one raw resource.
     */
    void buildBooks()
    {
        buildBook("atomicBlack.txt");
        buildBook("atomicWhite.txt");
        buildBook("losersBlack.txt");
        buildBook("losersWhite.txt");
        buildBook("crazyBlack.txt");
        buildBook("crazyWhite.txt");
        buildBook("suicideBlack.txt");
        buildBook("suicideWhite.txt");
        buildBook("threeBlack.txt");
        buildBook("threeWhite.txt");
        buildBook("bigbook.txt");
    }

    /**
     * Picks the raw resource and target tree for a file name and feeds its lines into that tree.
     * An unknown name leaves inputStream null and does nothing. A read failure is swallowed, so
     * parsing goes ahead with bookText as initialised; the stream is closed in every case.
     */
    void buildBook(String name)
    {
        BookMove work = null;

        InputStream inputStream = null;
        if (name.equals("bigbook.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.bigbook);
            work = self.chessBook;
        }

        if (name.equals("atomicBlack.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.atomicbookblack);
            work = self.atomicBookBlack;
        }
        if (name.equals("atomicWhite.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.atomicbookwhite);
            work = self.atomicBookWhite;
        }
        if (name.equals("losersBlack.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.losersblack);
            work = self.loserblack;
        }
        if (name.equals("losersWhite.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.loserswhite);
            work = self.losersWhite;
        }
        if (name.equals("suicideBlack.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.suicidebookblack);
            work = self.suicideBlack;
        }
        if (name.equals("suicideWhite.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.suicidebookwhite);
            work = self.suicideWhite;
        }
        if (name.equals("threeBlack.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.threebookblack);
            work = self.threeBlack;
        }
        if (name.equals("threeWhite.txt"))
        {
            inputStream = LanternOnAndroid.myLantern.getResources().openRawResource(R.raw.threebookwhite);
            work = self.threeWhite;
        }

        if (inputStream != null)
        {
            String bookText = "tempo";
            try {
                bookText = IOUtils.toString(inputStream, "UTF-8");
            } catch (Exception ex) {

            } finally {
                IOUtils.closeQuietly(inputStream);
            }
            // Splits on runs of CR and LF, so CRLF line ends and blank lines between entries give
            // no empty lines.
            String[] lines = bookText.split("[\\r\\n]+");
            buildBookFromLines(work, lines);
        }
    }

    /**
     * Each line is one opening, written as consecutive four-character moves inserted in order,
     * each the parent of the next. A chunk is taken only if at least one character follows it, so
     * an eight-character line e2e4e7e5 adds only e2e4.
     */
    void buildBookFromLines(BookMove work, String[] inputLines)
    {
        for (int zz = 0 ; zz < inputLines.length ; zz++)
        {
            String bookMoveA = inputLines[zz];
            // Local list that shadows the field; it only tells addMove whether the move is the
            // first of its line.
            ArrayList<String> moveList = new ArrayList<String>();
            BookMove currentsubBook = work;
            for (int xx = 0 ; xx < bookMoveA.length() ; xx+= 4)
            {
                if (xx+4 < bookMoveA.length())
                {
                    String bookMove = bookMoveA.substring(xx, xx + 4);
                    currentsubBook = addMove(currentsubBook, bookMove, moveList);
                    moveList.add(bookMove);
                }
            }
        }
    }

    /**
     * Inserts bookMove below currentsubBook in a tree of first-child (up) and next-sibling (right)
     * links, raising its count if it is already there, and returns the node for this move. For the
     * first move of a line the search runs along the root's own sibling chain; later moves search
     * the up chain of the previous node, creating it if absent.
     */
    BookMove addMove(BookMove currentsubBook, String bookMove, ArrayList<String> moveList)
    {
        if (currentsubBook == null)
            return currentsubBook;

        // An empty move string on an unlinked node is stored in place with count 1. Moves cut from
        // book lines are four characters long, so they never take this path.
        if (currentsubBook.up == null && currentsubBook.right == null && bookMove.equals(""))
        {
            currentsubBook.move = bookMove;
            currentsubBook.count = 1;
            return currentsubBook;
        }

        // First move of the line, at root level: a match raises its count, otherwise a new sibling
        // is appended at the end of the chain.
        if (moveList.size() == 0)
        {
            while (currentsubBook != null)
            {
                if (currentsubBook.move.equals(bookMove))
                {
                    currentsubBook.count++;
                    break;
                }
                else if (currentsubBook.right != null)
                    currentsubBook = currentsubBook.right;
                else
                {
                    currentsubBook.right = new BookMove();
                    currentsubBook = currentsubBook.right;
                    currentsubBook.move = bookMove;
                    currentsubBook.count = 1;
                    break;
                }
            }
        }
        else
        {
            // A later move on a node with no children becomes its first child.
            if (currentsubBook.up == null)
            {
                currentsubBook.up = new BookMove();
                currentsubBook = currentsubBook.up;
                currentsubBook.move = bookMove;
                currentsubBook.count = 1;
            }
            else
            {
                currentsubBook = currentsubBook.up;
                while (currentsubBook != null)
                {
                    if (currentsubBook.move.equals(bookMove))
                    {
                        currentsubBook.count++;
                        break;
                    }
                    else if (currentsubBook.right != null)
                        currentsubBook = currentsubBook.right;
                    else
                    {
                        currentsubBook.right = new BookMove();
                        currentsubBook = currentsubBook.right;
                        currentsubBook.move = bookMove;
                        currentsubBook.count = 1;
                        break;
                    }
                }
            }
        }

        return currentsubBook;
    }

    /**
     * Follows moveList through the tree: at each level it walks right until the move matches, then
     * goes up to the children unless that was the last move. Returns the node of the last move,
     * the root for an empty list, or null if any move is missing from the book.
     */
    BookMove getBookMoveAt(BookMove curBook, ArrayList<String> moveList)
    {
        BookMove work = curBook;
        int currentMove=0;
        for (currentMove=0;currentMove<moveList.size();currentMove++)
        {
            while (!work.move.equals(moveList.get(currentMove)))
            {
                work = work.right;
                if (work == null)
                    return null;
            }

            if (currentMove < moveList.size()-1)
            {
                work = work.up;
                if (work == null)
                    return null;
            }
        }
        return work;
    }

    /**
     * Picks an opening reply for the current move list, or "" when out of book. The tree is chosen
     * by variant and colour, the candidates are the children of the node reached, and one is drawn
     * at random, weighted by how often it appears in the book.
     */
    String getABookMove()
    {
        BookMove level = null;
        // Chess and Crazyhouse share chessBook. For a White player the game so far is looked up in
        // moveList, for a Black player in reverseMoveList.
        if (ratingType.equals("Chess") || ratingType.equals("Crazyhouse"))
        {
            if (playerColor.equals("White"))
                level = getBookMoveAt(chessBook, moveList);
            else
            {
                level = getBookMoveAt(chessBook, reverseMoveList);
                for (int zz = 0; zz < moveList.size(); zz++) {
                }
            }
        }
        else if (ratingType.equals("Loser's"))
        {
            if (playerColor.equals("White"))
                level = getBookMoveAt(loserblack, moveList);
            else
                level = getBookMoveAt(losersWhite, reverseMoveList);
        }
        else if (ratingType.equals("Three Checks"))
        {
            if (playerColor.equals("White"))
                level = getBookMoveAt(threeBlack, moveList);
            else
                level = getBookMoveAt(threeWhite, reverseMoveList);
        }
        else if (ratingType.equals("Atomic"))
        {
            if (playerColor.equals("White"))
                level = getBookMoveAt(atomicBookBlack, moveList);
            else
                level = getBookMoveAt(atomicBookWhite, reverseMoveList);
        }
        else if (ratingType.equals("Giveaway"))
        {
            if (playerColor.equals("White"))
                level = getBookMoveAt(suicideBlack, moveList);
            else
                level = getBookMoveAt(suicideWhite, reverseMoveList);
        }
        // level is null when the game has left the book or the variant has no tree, and then "" is
        // returned. A matched node with no children after moves were played means the book line
        // has ended.
        if (level != null)
        {
            if (level == null)
                return "";
            else if (level.up == null && moveList.size() > 0)
                return "";

            // With moves played, the candidates are the children of the last matched node. With
            // none played, the chain starting at the root lists the first moves.
            if (moveList.size() != 0)
                level = level.up;

            ArrayList<String> stringList = new ArrayList<String>();
            ArrayList<Integer> stringIntList = new ArrayList<Integer>();
            int count=0;
            while (level != null)
            {
                stringList.add(level.move);
                count += level.count;
                stringIntList.add(level.count);
                level = level.right;
            }
            if (moveList.size() > 3)//deeper in the book, cap each weight at the average for less variety
            {
                // Integer average: counts 10, 2 and 3 give 15 / 3 = 5, capped to 5, 2 and 3 with a
                // new total of 10.
                int avgCount = count / stringIntList.size();
                int newTotal = 0;
                for (int zz = 0 ; zz < stringIntList.size() ; zz++)
                {
                    if (stringIntList.get(zz) > avgCount)
                    {
                        stringIntList.set(zz, avgCount);
                    }
                    newTotal += stringIntList.get(zz);
                }
                count = newTotal;
            }
            Random r = new Random();
            // Crazyhouse returns "" once more than four moves are played, and otherwise picks
            // uniformly, ignoring counts.
            if (ratingType.equals("Crazyhouse"))
            {
                if (moveList.size() > 4)
                    return "";
                else if (stringList.size() == 1)
                    return stringList.get(0);
                return (stringList.get(r.nextInt(stringList.size())));
            }
            if (stringList.size() == 1)
                return stringList.get(0);
            // Weighted draw: a number in 0..count-1 falls into the cumulative band of one move.
            // With weights 5, 2 and 3, a draw of 6 passes 5 and lands under 7, choosing the second
            // move.
            int chosenMove = r.nextInt(count);
            int movesUnderConsideration=0;
            for (int zz = 0 ; zz < stringList.size() ; zz++)
            {
                movesUnderConsideration+=stringIntList.get(zz);
                if (chosenMove < movesUnderConsideration)
                    return stringList.get(zz);
            }
            return stringList.get(stringList.size()-1);
        }
        else
            return "";
    }

    /**
     * Rotates a four-character move half a turn to match the rotated board, so e2e4 becomes d7d5.
     * Other lengths, such as drops or promotions, are returned unchanged.
     */
    String flipWhiteBookMoveToBlack(String tryAMove)
    {
        if (tryAMove.length() != 4)
            return tryAMove;
        String fromString = tryAMove.substring(0, 2);
        String toString = tryAMove.substring(2);
        int from = getSquareFromMove(fromString);
        int to = getSquareFromMove(toString);
        return getAlgabraicFromSquare(from)+getAlgabraicFromSquare(to);
    }

    /**
     * Names a 0-based square in the rotated frame, with column 7 - (s % 8) and rank row + 1. So 52
     * (row 6, column 4) gives d7, the square e2 maps to after a half turn.
     */
    String getAlgabraicFromSquare(int theSquare)
    {
        int row = theSquare/8;
        int col = 7-(theSquare%8);
        String subHoldingMove="";
        if (col ==0)
            subHoldingMove += "a";
        else if (col==1)
            subHoldingMove += "b";
        else if (col==2)
            subHoldingMove += "c";
        else if (col==3)
            subHoldingMove += "d";
        else if (col==4)
            subHoldingMove += "e";
        else if (col==5)
            subHoldingMove += "f";
        else if (col==6)
            subHoldingMove += "g";
        else if (col==7)
            subHoldingMove += "h";

        if (row ==0)
            subHoldingMove += "1";
        else if (row==1)
            subHoldingMove += "2";
        else if (row==2)
            subHoldingMove += "3";
        else if (row==3)
            subHoldingMove += "4";
        else if (row==4)
            subHoldingMove += "5";
        else if (row==5)
            subHoldingMove += "6";
        else if (row==6)
            subHoldingMove += "7";
        else if (row==7)
            subHoldingMove += "8";
        return subHoldingMove;
    }

    /**
     * Checks that a four-character book move is in the current generated list, rotating it first
     * for a Black player. It calls fetchMoves, so genMovesFrom and genMovesTo are rebuilt as a
     * side effect. A pruned move has to = -1 and so never matches.
     */
    boolean verifyBookMoveIsLegal(String tryAMove)
    {
        if (tryAMove.length() != 4)
            return false;
        if (playerColor.equals("Black"))
            tryAMove = flipWhiteBookMoveToBlack(tryAMove);

        String fromString = tryAMove.substring(0, 2);
        String toString = tryAMove.substring(2);
        int fromSq = getSquareFromMove(fromString);
        int toSq = getSquareFromMove(toString);

        fetchMoves();
        for (int zz = 1 ; zz <= genMovesTop ; zz++)
        {
            if (fromSq == genMovesFrom[zz] && toSq == genMovesTo[zz])
                return true;
        }
        return false;
    }

    /**
     * Maps piece codes to holdings indexes: 1-5 to 0-4 and 7-11 to 5-9.
     */
    int getHoldingNumber(int pieceNumber)
    {
        if (pieceNumber < 6)
            return pieceNumber - 1;
        else
            return pieceNumber - 2;
    }

    /**
     * Castle squares per side: k1 is the king, r1 the lower-index rook and r2 the higher one.
     * makeMove sets lost rights to -1, and fetchMoves builds a 1-based, colour-matched copy.
     */
    class CastleStruct
    {
        int k1b;
        int k1w;
        int r1b;
        int r1w;
        int r2b;
        int r2w;
    }
}
