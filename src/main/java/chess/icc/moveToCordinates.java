package chess.icc;

class moveToCordinates
{
/*
 * 
 * these are the way chess positions are genraly written
 * convered to what I use
 * 8|a8 b8 c8 d8 e8 f8 g8 h8
 * 7|a7 b7 c7 d7 e7 f7 g7 h7
 *6 |a6 b6 c6 d6 e6 f6 g6 h6
 *5 |a5 b5 c5 d5 e5 f5 g5 h5
 *4 |a4 b4 c4 d4 e4 f4 g4 h4
 *3 |a3 b3 c3 d3 e3 f3 g3 h3
 *2 |a2 b2 c2 d2 e2 f2 g2 h2
 *1 |a1 b1 c1 d1 e1 f1 g1 h1
 * 
 * 
 * First to convert to the make move format we need to get first the column 
 * Second, the rows
 *  Absolute Numbers
 * 7 |0 1 2 3 4 5 6 7
 * 6 |8 9 10 11 ....
 * 5 |16 17 18 19
 * 4 |24 25
         * 3 |32
         * 2 |40   
         * 1|48        
 */

	
	//this converts to x postion
	int getxmove(String move,int start,int flipBoard, int moveTop)
	{ 
		  //drop moves like P@e4 give a negative piece code, considering moveTop
		
		  // The drop form is recognised only when start is 0 and the second character is '@'. Odd
		  // moveTop selects codes 7..11, even moveTop 1..5. Example: "N@e4" with moveTop 2 gives -2.
		  if(start==0 && move.charAt(1)=='@')
		  {
		     if(move.charAt(start)=='P')
		    	 return  ((moveTop%2==1) ? -7:-1);
		     if(move.charAt(start)=='N')
		    	 return  ((moveTop%2==1) ? -8:-2);
		     if(move.charAt(start)=='B')
		    	 return  ((moveTop%2==1) ? -9:-3);
		     if(move.charAt(start)=='R')
		    	 return  ((moveTop%2==1) ? -10:-4);
		     if(move.charAt(start)=='Q')
		    	 return ( (moveTop%2==1) ? -11:-5); 
		     return ((moveTop%2==1) ? -6:0);
		  }
		  
		  
		// Files map in reverse, 'a' to 7 and 'h' to 0, and any other character gives 0. flipBoard
		// 1 mirrors the result: 'c' gives 5, or 2 when flipped.
		int column;
      if(move.charAt(start)=='a')
        	column=7;
        else
        	column=0;
    	if(move.charAt(start)=='b')
        	column=6;
        if(move.charAt(start)=='c')
        	column=5;
        if(move.charAt(start)=='d')        	
        	column=4;
        if(move.charAt(start)=='e')        	
        	column=3;
        if(move.charAt(start)=='f')        	
        	column=2;
        if(move.charAt(start)=='g')        	
        	column=1;
        if(move.charAt(start)=='h')        	
        	column=0;
        if(flipBoard==1)
		    return 7-column;
        else
        	return column;
	}

	/**
	 * Reads the rank digit at start+1 and maps '1'..'8' to 0..7; any other character gives 0. move
	 * needs at least start+2 characters. Example: "e4" with start=0 gives 3.
	 */
	int getymove(String move, int start)
	{	
       if(move.charAt(1+start)=='1')
           return 0;
       else
          if(move.charAt(1+start)=='2')
              return 1;
          else
	         if(move.charAt(1+start)=='3')
	           return 2;
	         else
	            if(move.charAt(1+start)=='4')
	                return 3;
	            else
	               if(move.charAt(1+start)=='5')
	                 return 4;
	              else
	                  if(move.charAt(1+start)=='6')
	                    return 5;
	                  else
	                     if(move.charAt(1+start)=='7')
	                       return 6;
	                     else
	                        if(move.charAt(1+start)=='8')
	                       return 7;  
	    
        return 0;
	}	 

	
}
