/*
 * Converts a space-separated list of long-notation moves such as "e2e4" into short algebraic
 * notation by replaying them on a private copy of the starting board. Piece codes are 1–6 for
 * pawn, knight, bishop, rook, queen and king of one colour and 7–12 for the other. Each move is
 * written from the board before it, then applied, and "+" is appended when the opposing king is
 * attacked. Any failure returns the input text unchanged.
 */
package chess.icc;

//Turns Lan notation to Pgn 
class pgnWriter
{
  //Take in Lan Moves Create Pgn
   String getPgn(String allLanMoves,int side,int[] startingBoard)
    {
      
	  // The board is copied because moves are applied as they are read, and the caller's array
	  // must stay as given.
	  int[] mpieces=new int[64];
	  for (int i=0;i<64;i++)
        mpieces[i]=startingBoard[i];
      
      
      moveToCordinates mtoc=new moveToCordinates();
      moveGenerator2 mgen=new moveGenerator2();
      String[] lanMoves=allLanMoves.split(" ");
     
      String pgn=new String();
      
      for (int i=0;i<lanMoves.length;i++)
      {
        try
        {
          String squares=lanMoves[i];
          // Only the from and to squares are used for coordinates; a fifth promotion character is
          // read later from the full move.
          if (squares.length()>4) squares=squares.substring(0,4);
          int fromX=mtoc.getxmove(squares,0,side,0);
          int fromY=mtoc.getymove(squares,0);
          // For side 1 the rank is mirrored, for example row 1 becomes 6, before squares are
          // indexed as row*8+column.
          if (side==1)
          {
            fromY=7-fromY;
          }

          int toX=mtoc.getxmove(squares,2,side,0);
          int toY=mtoc.getymove(squares,2);
          if (side==1)
          {
            toY=7-toY;
          }
          int fromSquare=(fromY*8+fromX);
          int toSquare=(toY*8+toX);

          String from=squares.substring(0,2);
          String to=squares.substring(2,4);

          String san="";
          String promotion="";
          boolean enPassant=false;
          boolean doCastle=false;
          // Pawn moves: the same file gives just the target square, and a diagonal step gives
          // file, "x" and target. A diagonal onto an empty square is marked as en passant.
          if (mpieces[fromSquare]==1 || mpieces[fromSquare]==7) 
          {
            if (from.charAt(0)==to.charAt(0))
            {
              san=to;
            }
            else
              if (mpieces[toSquare]==0)
              {
                //diagonal pawn move onto an empty square
                san=from.charAt(0)+"x"+to;
                enPassant=true;
              }
              else
            {
              san=from.charAt(0)+"x"+to;
            }
            // A five-character move ending on rank 1 or 8 is a promotion. "e7e8q" gives "e8q",
            // with the piece letter kept as sent.
            if (lanMoves[i].length()==5)
            {
              if (to.charAt(1)=='1' || to.charAt(1)=='8')
              {
                san=san+lanMoves[i].substring(4,5);
                promotion=lanMoves[i].substring(4,5);
              }
            }
          }
          else if (mpieces[fromSquare]==6|| mpieces[fromSquare]==12)
          {
            // A king moving two squares along the row is a castle, and a target column of 2 or 5
            // writes the long form.
            if (fromSquare-toSquare==2 || toSquare-fromSquare==2)
            {
              //Castle..
              String castle="O-O";
			  doCastle=true;
			  if (toX==2||toX==5) castle="O-O-O";
			  san=castle;
            }
            else
            {
              san="K"+(mpieces[toSquare]==0?"":"x")+to;
            }
          }
          else
          {
            //generate all moves
            //pick the one that has correct from and to;
            //but make sure it isn't pinned...
            int[] genFrom=new int[150];
            int[] genTo=new int[150];
            int genCount=0;
            String piece="";
            if (mpieces[fromSquare]==2|| mpieces[fromSquare]==8) 
            {
              piece="N";
              genCount=mgen.generateKnightMoves(genFrom,genTo,mpieces,genCount,(mpieces[fromSquare]==2?1:0),mpieces[fromSquare]);}
            if (mpieces[fromSquare]==3|| mpieces[fromSquare]==9) 
            {
              piece="B";
              genCount=mgen.generateBishopMoves(genFrom,genTo,mpieces,genCount,(mpieces[fromSquare]==3?1:0),mpieces[fromSquare]);}
            if (mpieces[fromSquare]==4|| mpieces[fromSquare]==10) 
            {
              piece="R";
              genCount=mgen.generateRookMoves(genFrom,genTo,mpieces,genCount,(mpieces[fromSquare]==4?1:0),mpieces[fromSquare]);}

            // Queen moves are the rook and bishop moves generated into the same arrays, with
            // genCount carried through both calls.
            if (mpieces[fromSquare]==5|| mpieces[fromSquare]==11)
            { piece="Q";
              genCount=mgen.generateRookMoves(genFrom,genTo,mpieces,genCount,(mpieces[fromSquare]==5?1:0),mpieces[fromSquare]);
              genCount=mgen.generateBishopMoves(genFrom,genTo,mpieces,genCount,(mpieces[fromSquare]==5?1:0),mpieces[fromSquare]);
            }
            String capture="";
            // Any non-zero code on the target square counts as a capture.
            if (mpieces[toSquare]>0) capture="x";
            String disambiguation="";
            for (int ik=0;ik<genCount;ik++)
            {
              int otherFrom=genFrom[ik];
              // Each generated pair is a from-square in genFrom and a to-square in genTo. Another
              // unpinned piece of this type reaching the same square needs disambiguation: the
              // rank if it shares the file, else the file. Only the last such piece decides.
              if (genTo[ik]==toSquare && otherFrom!=fromSquare)
              {
                if (isPinned(otherFrom,toSquare,side,mpieces)==true) continue;
                if (otherFrom % 8==fromX)
                {
                  disambiguation=from.substring(1,2);
                }
                else
                  disambiguation=from.substring(0,1);
                  
                
              }
            }

            // For example, a knight from b1 to d2 while another unpinned knight on f3 can reach d2
            // gives "Nbd2".
            san=piece+disambiguation+capture+to;
          }
          
          // The board is updated to match the move so the next move is written against the right
          // position.
          if (enPassant)
          {
            mpieces[toSquare]=mpieces[fromSquare];
            mpieces[fromSquare]=0;
            //remove the pawn taken en passant
            if (toSquare>32) mpieces[toSquare-8]=0;
            else mpieces[toSquare+8]=0;
          }
          else if (doCastle)
          {
            mpieces[toSquare]=mpieces[fromSquare];
            mpieces[fromSquare]=0;
            //move the rook from its corner next to the king
            int rookSquare=toY*8;
            // The rook comes from column 0 of the king's row, or column 7 when the king lands
            // right of column 4. It is placed beside the king, on the side it came from.
            if (toX>4) rookSquare+=7;
            int rook=mpieces[rookSquare];
            mpieces[rookSquare]=0;
            if (fromSquare>toSquare) mpieces[toSquare+1]=rook;
            else mpieces[toSquare-1]=rook;
          }
          else if (!promotion.equals("") && (mpieces[fromSquare]==1 || mpieces[fromSquare]==7))
          {
            // The pawn code still sits on the from square here; code 7 adds 6, so "q" gives 11 and
            // otherwise 5.
            int offset=6;
            if (mpieces[fromSquare]!=7) offset=0;
            String p=promotion.toLowerCase();
            if (p.equals("q")) mpieces[toSquare]=offset+5;
            if (p.equals("r")) mpieces[toSquare]=offset+4;
            if (p.equals("b")) mpieces[toSquare]=offset+3;
            if (p.equals("n")) mpieces[toSquare]=offset+2;
            if (p.equals("k")) mpieces[toSquare]=offset+6;
            mpieces[fromSquare]=0;
          }
          else
          {
            mpieces[toSquare]=mpieces[fromSquare];
            mpieces[fromSquare]=0;
          }
            // The king of the opposite colour to the moved piece is looked up to decide whether
            // the move gives check.
            int kingSquare=findKing(mpieces[toSquare],mpieces,false);
            int check=OpeningsGameState.incheck(kingSquare,mpieces,(side==1?"White":"Black"));
            if (check==1)
            san=san+"+";
		
          pgn=pgn+san+" ";
        }
        catch (Exception e){ return allLanMoves;}

      }
      // A move list that produced nothing is returned as it was given.
      if (pgn.equals("")) return allLanMoves;
      return pgn;
    }
   
  /**
   * Makes the move on the board, tests whether the moving side's own king is attacked, then
   * restores both squares. The board is therefore unchanged on return unless incheck throws.
   */
  boolean isPinned (int fromSquare,int toSquare,int side,int mpieces[])
  {
    int savedPiece=mpieces[toSquare];
    
    int kingSquare=findKing(mpieces[fromSquare],mpieces,true);
    
    mpieces[toSquare]=mpieces[fromSquare];
    mpieces[fromSquare]=0;
    
    int check=OpeningsGameState.incheck(kingSquare,mpieces,(side==1?"White":"Black"));
    
    mpieces[fromSquare]=mpieces[toSquare];
    mpieces[toSquare]=savedPiece;
    if (check==1) return true;
    return false;
  }

   /**
    * Picks the king code of the piece's colour, or the other colour when mine is false. It returns
    * one more than the first index holding that code, or -1 when there is none.
    */
   int findKing(int piece,int mpieces[],boolean mine)
   {
    boolean isWhite=false;
    int king=6;
    if (piece<=6) isWhite=true;
    if ((isWhite && !mine) || (!isWhite && mine))
    {
      
      //black king
      king=12;}
    
    for (int k=0;k<64;k++)
    {
      if (mpieces[k]==king)
      return k+1;

    }
    return -1;
   }
}
