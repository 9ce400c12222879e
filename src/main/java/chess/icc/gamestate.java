package chess.icc;

import java.util.ArrayList;

/*
	One game on the board tab. mydispatch feeds it the server's datagrams, View2 draws it and
	BoardTouchListener moves on its board.
	board is in display orientation: index 63-(col+8*row) of the screen square, so unflipped h1
	is 0, a1 7, h8 56, a8 63; flipped it is 63 minus that. Pieces: 0 empty, 1..6 white P N B R Q K,
	7..12 black. The positions the server confirmed are kept apart (a1=0 .. h8=63, then the
	from and to squares of the move that led there), one per ply.
*/
public class gamestate
{
	static final int FULL_FULL=0, UPPER_LEFT=1, UPPER_RIGHT=2, LOWER_LEFT=3, LOWER_RIGHT=4;
	static final int STATE_OVER=0, STATE_PLAYING=1, STATE_EXAMINING=2, STATE_OBSERVING=3;
	static final int NOT_SELECTED=99;
	static final int[] VALUE={0,1,3,3,5,9,0};
	static final String LETTERS="PNBRQK";

	int[] board=new int[64];
	int movetop, sliderMove;
	String[] displayMoveList=new String[1000];
	int lastfrom=NOT_SELECTED, lastto=NOT_SELECTED, selectedFrom=NOT_SELECTED, selectedTo=NOT_SELECTED, zoomSquare;
	int premovefrom=NOT_SELECTED, premoveto=NOT_SELECTED;
	int boardState=FULL_FULL, state=STATE_OVER, iflipped, wild, myGameNumber=-1;
	String whiteName="", blackName="", gameListing="", whiteCountryCode="", blackCountryCode="";
	int whiteMinute, whiteSecond, blackMinute, blackSecond, whiteMaterialCount, blackMaterialCount;
	String[] kiblines={"", "", ""};
	int kibtop;
	ArrayList<int[]> positions=new ArrayList<int[]>();

	gamestate()
	{
		initialPositionSent("", "*");
	}

	void gameStarted(String game, String white, String black, String wildNumber, String ratingType, String rated,
		String whiteInitial, String whiteIncrement, String playedGame, String whiteRating, String blackRating,
		String whiteTitles, String blackTitles, int type, String myName)
	{
		myGameNumber=Integer.parseInt(game);
		whiteName=white;
		blackName=black;
		try { wild=Integer.parseInt(wildNumber); } catch (Exception e) { wild=0; }
		if (type==15)
			state=playedGame.equals("1") ? STATE_PLAYING : STATE_EXAMINING;
		else
			state=STATE_OBSERVING;
		iflipped=(state==STATE_PLAYING && myName.equalsIgnoreCase(black)) ? 1 : 0;
		gameListing=game+" "+ratingType+" "+whiteInitial+" "+whiteIncrement+(rated.equals("1") ? " rated" : "");
		try { whiteMinute=blackMinute=Integer.parseInt(whiteInitial); } catch (Exception e) {}
		whiteSecond=blackSecond=0;
		initialPositionSent(game, "*");
	}

	/** position: "*" for the usual start, else 64 characters a8 b8 .. h1 ("-" empty, PNBRQK white, pnbrqk black). */
	void initialPositionSent(String game, String position)
	{
		int[] p=new int[66];
		if (position.equals("*"))
			position="rnbqkbnrpppppppp--------------------------------PPPPPPPPRNBQKBNR";
		for (int i=0; i<64; i++)
			p[(7-i/8)*8+i%8]=Math.max(0, "-PNBRQKpnbrqk".indexOf(position.charAt(i)));
		p[64]=p[65]=-1;
		positions.clear();
		positions.add(p);
		movetop=sliderMove=0;
		selectedFrom=selectedTo=NOT_SELECTED;
		show();
	}

	/** A move from the server in Smith notation (e2e4, e4d5p, e1g1c, e7e8Q): applied to the last confirmed position. */
	synchronized void moveSent(String game, String move, String other)
	{
		int[] p=positions.get(movetop).clone();
		int from=(move.charAt(1)-'1')*8+move.charAt(0)-'a';
		int to=(move.charAt(3)-'1')*8+move.charAt(2)-'a';
		int promote=LETTERS.indexOf(move.charAt(move.length()-1))+1;
		if (promote<2)
			promote=5;
		String san=apply(p, from, to, promote);
		if (displayMoveList.length<=movetop)
			displayMoveList=java.util.Arrays.copyOf(displayMoveList, movetop*2);
		displayMoveList[movetop]=san;
		positions.add(p);
		if (sliderMove==movetop)
			sliderMove++;
		movetop++;
		selectedFrom=selectedTo=NOT_SELECTED;
		show();
	}

	/** Makes the move on p (castling moves the rook, en passant takes the pawn, a pawn on the last rank promotes) and returns it in SAN. */
	String apply(int[] p, int from, int to, int promote)
	{
		int piece=p[from], kind=kind(piece), black=piece>6 ? 6 : 0;
		boolean capture=p[to]!=0 || (kind==1 && from%8!=to%8);
		String san;
		if (kind==6 && Math.abs(to%8-from%8)==2)
			san=to%8==6 ? "O-O" : "O-O-O";
		else
			san=(kind==1 ? (capture ? square(from).substring(0, 1) : "") : LETTERS.charAt(kind-1)+disambiguation(p, from, to))
				+(capture ? "x" : "")+square(to)+(kind==1 && (to/8==7 || to/8==0) ? "="+LETTERS.charAt(promote-1) : "");
		if (kind==1 && capture && p[to]==0)
			p[from/8*8+to%8]=0;
		if (wild==27 && capture)
			makeAtomicCaptures(p, from, to);
		p[to]=p[from];
		p[from]=0;
		if (kind==6 && to-from==2) {
			p[from+1]=p[from+3];
			p[from+3]=0;
		}
		if (kind==6 && from-to==2) {
			p[from-1]=p[from-4];
			p[from-4]=0;
		}
		if (kind==1 && p[to]!=0 && (to/8==7 || to/8==0))
			p[to]=promote+black;
		p[64]=from;
		p[65]=to;
		for (int k=0; k<64; k++)
			if (p[k]==(black==0 ? 12 : 6))
				for (int s=0; s<64; s++)
					if (p[s]!=0 && (p[s]>6 ? 6 : 0)==black && reaches(p, s, k))
						return san+"+";
		return san;
	}

	static int kind(int piece)
	{
		return piece==0 ? 0 : (piece-1)%6+1;
	}

	static String square(int sq)
	{
		return ""+(char)('a'+sq%8)+(char)('1'+sq/8);
	}

	/** File, rank or both of from when another piece of the same kind could also go to to. */
	String disambiguation(int[] p, int from, int to)
	{
		boolean other=false, sameFile=false, sameRank=false;
		for (int s=0; s<64; s++)
			if (s!=from && p[s]==p[from] && reaches(p, s, to)) {
				other=true;
				sameFile|=s%8==from%8;
				sameRank|=s/8==from/8;
			}
		if (!other)
			return "";
		if (!sameFile)
			return square(from).substring(0, 1);
		return sameRank ? square(from) : square(from).substring(1);
	}

	/** Whether the piece on from attacks to (pawns: their captures), with nothing in between. */
	static boolean reaches(int[] p, int from, int to)
	{
		int kind=kind(p[from]), df=to%8-from%8, dr=to/8-from/8;
		if (from==to)
			return false;
		if (kind==1)
			return Math.abs(df)==1 && dr==(p[from]>6 ? -1 : 1);
		if (kind==2)
			return df*df+dr*dr==5;
		if (kind==6)
			return Math.abs(df)<=1 && Math.abs(dr)<=1;
		boolean straight=df==0 || dr==0, diagonal=Math.abs(df)==Math.abs(dr);
		if ((kind==3 && !diagonal) || (kind==4 && !straight) || (kind==5 && !straight && !diagonal))
			return false;
		int step=Integer.signum(dr)*8+Integer.signum(df);
		for (int s=from+step; s!=to; s+=step)
			if (p[s]!=0)
				return false;
		return true;
	}

	/** Display index of a confirmed-position square. */
	int display(int sq)
	{
		if (sq<0)
			return NOT_SELECTED;
		int d=sq/8*8+7-sq%8;
		return iflipped==0 ? d : 63-d;
	}

	/** Puts the last confirmed position on board, with its last-move marks and material. */
	synchronized void show()
	{
		int[] p=positions.get(movetop);
		getSliderBoard(movetop, board);
		lastfrom=display(p[64]);
		lastto=display(p[65]);
		whiteMaterialCount=blackMaterialCount=0;
		for (int s=0; s<64; s++)
			if (p[s]>6)
				blackMaterialCount+=VALUE[kind(p[s])];
			else
				whiteMaterialCount+=VALUE[p[s]];
	}

	/** The position after n plies, in display orientation. */
	synchronized void getSliderBoard(int n, int[] out)
	{
		int[] p=positions.get(Math.max(0, Math.min(n, movetop)));
		for (int s=0; s<64; s++)
			out[display(s)]=p[s];
	}

	/** Takes back count plies (datagrams 22 and 23). */
	synchronized void Backward(String game, String count)
	{
		movetop=Math.max(0, movetop-Integer.parseInt(count));
		while (positions.size()>movetop+1)
			positions.remove(positions.size()-1);
		sliderMove=Math.min(sliderMove, movetop);
		show();
	}

	/** The server refused the move made on board: back to the confirmed position. */
	void illegalMove(String game)
	{
		selectedFrom=selectedTo=NOT_SELECTED;
		show();
	}

	void flipSent(String game, String flip)
	{
		iflipped=flip.equals("1") ? 1 : 0;
		show();
	}

	void updateClock(String game, String colour, String msec)
	{
		int ms=Integer.parseInt(msec);
		if (colour.equals("W")) {
			whiteMinute=ms/60000;
			whiteSecond=ms/1000%60;
		} else {
			blackMinute=ms/60000;
			blackSecond=ms/1000%60;
		}
	}

	/** Keeps the newest three kibitz lines, oldest first. */
	void logKib(String game, String line)
	{
		if (kibtop==3) {
			kiblines[0]=kiblines[1];
			kiblines[1]=kiblines[2];
			kibtop=2;
		}
		kiblines[kibtop++]=line;
	}

	void setPlayersFlags(String game, String player, String country)
	{
		if (player.equalsIgnoreCase(whiteName))
			whiteCountryCode=country;
		else if (player.equalsIgnoreCase(blackName))
			blackCountryCode=country;
	}

	void gameEnded(String game)
	{
		state=STATE_OVER;
		if (!gameListing.startsWith("game over"))
			gameListing="game over "+gameListing;
	}

	void gameEndedExamine(String game)
	{
		gameEnded(game);
	}

	/** Atomic chess (wild 27): a capture blows up the two pieces and every piece but a pawn next to to. */
	void makeAtomicCaptures(int[] b, int from, int to)
	{
		for (int s=0; s<64; s++)
			if (Math.abs(s/8-to/8)<=1 && Math.abs(s%8-to%8)<=1 && kind(b[s])!=1)
				b[s]=0;
		b[to]=0;
		b[from]=0;
	}

	boolean isPremove()
	{
		return premovefrom!=NOT_SELECTED && premoveto!=NOT_SELECTED;
	}
}
