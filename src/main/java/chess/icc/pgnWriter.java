package chess.icc;

//Turns Lan notation to Pgn 
class pgnWriter
{
  //Take in Lan Moves Create Pgn
   String getPgn(String allLanMoves,int side,int[] startingBoard)
    {
      
	  // The moves are played on a copy, so startingBoard is left unchanged.
	  int[] mpieces=new int[64];
	  for (int i=0;i<64;i++)
        mpieces[i]=startingBoard[i];
      
      
      moveToCordinates mtoc=new moveToCordinates();
      moveGenerator2 mgen=new moveGenerator2();
      String[] lanMoves=allLanMoves.split(" ");
     
      String Pgn=new String();
      
      for (int i=0;i<lanMoves.length;i++)
      {
        try
        {
          String s1=lanMoves[i];
          // Only the first four characters are the from and to squares; a fifth is the promotion
          // piece.
          if (s1.length()>4) s1=s1.substring(0,4);
          int x11=mtoc.getxmove(s1,0,side,0);
          int y11=mtoc.getymove(s1,0);
          // For side 1 the rank is mirrored; squares are indexed y*8+x.
          if (side==1)
          {
            y11=7-y11;
          }

          int x22=mtoc.getxmove(s1,2,side,0);
          int y22=mtoc.getymove(s1,2);
          if (side==1)
          {
            y22=7-y22;
          }
          int bot=(y11*8+x11);
          int top=(y22*8+x22);

          String from=s1.substring(0,2);
          String to=s1.substring(2,4);

          String md="";
          String promotion="";
          boolean enPassant=false;
          boolean doCastle=false;
          // Pieces 1 to 6 are white pawn to king and 7 to 12 are black; 0 is empty.
          if (mpieces[bot]==1 || mpieces[bot]==7) 
          {
            if (from.charAt(0)==to.charAt(0))
            {
              md=to;
            }
            else
              if (mpieces[top]==0)
              {
                //diagonal pawn move onto an empty square
                md=from.charAt(0)+"x"+to;
                // A diagonal pawn move onto an empty square is taken as en passant.
                enPassant=true;
              }
              else
            {
              md=from.charAt(0)+"x"+to;
            }
            if (lanMoves[i].length()==5)
            {
              if (to.charAt(1)=='1' || to.charAt(1)=='8')
              {
                md=md+lanMoves[i].substring(4,5);
                promotion=lanMoves[i].substring(4,5);
              }
            }
          }
          else if (mpieces[bot]==6|| mpieces[bot]==12)
          {
            // A king moving two squares along a rank is castling.
            if (bot-top==2 || top-bot==2)
            {
              //Castle..
              String castle="O-O";
			  doCastle=true;
			  // A target file of 2 or 5 is written as long castling.
			  if (x22==2||x22==5) castle="O-O-O";
			  md=castle;
            }
            else
            {
              md="K"+(mpieces[top]==0?"":"x")+to;
            }
          }
          else
          {
            //generate all moves
            //pick the one that has correct from and to;
            //but make sure it isn't pinned...
            int[] testx=new int[150];
            int[] testy=new int[150];
            int ix=0;
            String piece="";
            if (mpieces[bot]==2|| mpieces[bot]==8) 
            {
              piece="N";
              ix=mgen.generateKnightMoves(testx,testy,mpieces,ix,(mpieces[bot]==2?1:0),mpieces[bot]);}
            if (mpieces[bot]==3|| mpieces[bot]==9) 
            {
              piece="B";
              ix=mgen.generateBishopMoves(testx,testy,mpieces,ix,(mpieces[bot]==3?1:0),mpieces[bot]);}
            if (mpieces[bot]==4|| mpieces[bot]==10) 
            {
              piece="R";
              ix=mgen.generateRookMoves(testx,testy,mpieces,ix,(mpieces[bot]==4?1:0),mpieces[bot]);}

            if (mpieces[bot]==5|| mpieces[bot]==11)
            { piece="Q";
              ix=mgen.generateRookMoves(testx,testy,mpieces,ix,(mpieces[bot]==5?1:0),mpieces[bot]);
              ix=mgen.generateBishopMoves(testx,testy,mpieces,ix,(mpieces[bot]==5?1:0),mpieces[bot]);
            }
            String mx="";
            if (mpieces[top]>0) mx="x";
            String md2="";
            for (int ik=0;ik<ix;ik++)
            {
              int fromx=testx[ik];
              // Each generated pair is a from-square in testx and a to-square in testy. Another
              // unpinned piece of this type reaching the same square needs disambiguation: the
              // rank if it shares the file, else the file. Only the last such piece decides.
              if (testy[ik]==top && fromx!=bot)
              {
                if (isPinned(fromx,top,side,mpieces)==true) continue;
                if (fromx % 8==x11)
                {
                  md2=from.substring(1,2);
                }
                else
                  md2=from.substring(0,1);
                  
                
              }
            }

            md=piece+md2+mx+to;
          }
          
          if (enPassant)
          {
            mpieces[top]=mpieces[bot];
            mpieces[bot]=0;
            //remove the pawn taken en passant
            if (top>32) mpieces[top-8]=0;
            else mpieces[top+8]=0;
          }
          else if (doCastle)
          {
            mpieces[top]=mpieces[bot];
            mpieces[bot]=0;
            //move the rook from its corner next to the king
            int rookSquare=y22*8;
            if (x22>4) rookSquare+=7;
            int rook=mpieces[rookSquare];
            mpieces[rookSquare]=0;
            if (bot>top) mpieces[top+1]=rook;
            else mpieces[top-1]=rook;
          }
          else if (!promotion.equals("") && (mpieces[bot]==1 || mpieces[bot]==7))
          {
            // A black pawn (7) gets offset 6, so a black "q" becomes 11.
            int offset=6;
            if (mpieces[bot]!=7) offset=0;
            String p=promotion.toLowerCase();
            if (p.equals("q")) mpieces[top]=offset+5;
            if (p.equals("r")) mpieces[top]=offset+4;
            if (p.equals("b")) mpieces[top]=offset+3;
            if (p.equals("n")) mpieces[top]=offset+2;
            if (p.equals("k")) mpieces[top]=offset+6;
            mpieces[bot]=0;
          }
          else
          {
            mpieces[top]=mpieces[bot];
            mpieces[bot]=0;
          }
            // This checks whether the opposing king is now in check; findKing returns its square
            // plus one.
            int let=findKing(mpieces[top],mpieces,false);
            int move=OpeningsGameState.incheck(let,mpieces,(side==1?"White":"Black"));
            if (move==1)
            md=md+"+";
		
          Pgn=Pgn+md+" ";
        }
        catch (Exception e){ return allLanMoves;}

      }
      // An empty result, or any failed move above, gives back the input unchanged.
      if (Pgn.equals("")) return allLanMoves;
      return Pgn;
    }
   
  /**
   * This plays the move on the board, tests the mover's own king and restores both squares, so
   * mpieces is unchanged on return.
   */
  boolean isPinned (int fromx,int tox,int side,int mpieces[])
  {
    int sb=mpieces[tox];
    
    int sk=findKing(mpieces[fromx],mpieces,true);
    
    mpieces[tox]=mpieces[fromx];
    mpieces[fromx]=0;
    
    int q=OpeningsGameState.incheck(sk,mpieces,(side==1?"White":"Black"));
    
    mpieces[fromx]=mpieces[tox];
    mpieces[tox]=sb;
    if (q==1) return true;
    return false;
  }

   /**
    * A value of 6 or less counts as white, including 0. mine chooses that side's king, otherwise
    * the other side's. The result is the index plus one, or -1 when absent.
    */
   int findKing(int i,int mpieces[],boolean mine)
   {
    boolean isWhite=false;
    int check=6;
    if (i<=6) isWhite=true;
    if ((isWhite && !mine) || (!isWhite && mine))
    {
      
      //black king
      check=12;}
    
    for (int k=0;k<64;k++)
    {
      if (mpieces[k]==check)
      return k+1;

    }
    return -1;
   }
}
