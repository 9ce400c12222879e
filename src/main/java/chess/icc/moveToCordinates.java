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
	int getxmove(String ss,int a,int flipBoard, int cpm)
	{ 
		  int k=0; //drop moves like P@e4 give a negative piece code, considering cpm
		
		  // The drop form is recognised only when a is 0 and the second character is '@'. Odd cpm
		  // selects codes 7..11, even cpm 1..5. Example: "N@e4" with cpm 2 gives -2.
		  if(a==k && ss.charAt(1)=='@')
		  {
		     if(ss.charAt(a+k)=='P')
		    	 return  ((cpm%2==1) ? -7:-1);
		     if(ss.charAt(a+k)=='N')
		    	 return  ((cpm%2==1) ? -8:-2);
		     if(ss.charAt(a+k)=='B')
		    	 return  ((cpm%2==1) ? -9:-3);
		     if(ss.charAt(a+k)=='R')
		    	 return  ((cpm%2==1) ? -10:-4);
		     if(ss.charAt(a+k)=='Q')
		    	 return ( (cpm%2==1) ? -11:-5); 
		     return ((cpm%2==1) ? -6:0);
		  }
		  
		  
		// Files map in reverse, 'a' to 7 and 'h' to 0, and any other character gives 0. flipBoard
		// 1 mirrors the result: 'c' gives 5, or 2 when flipped.
		k=a+0;
		int column;
      if(ss.charAt(k)=='a')
        	column=7;
        else
        	column=0;
    	if(ss.charAt(k)=='b')
        	column=6;
        if(ss.charAt(k)=='c')
        	column=5;
        if(ss.charAt(k)=='d')        	
        	column=4;
        if(ss.charAt(k)=='e')        	
        	column=3;
        if(ss.charAt(k)=='f')        	
        	column=2;
        if(ss.charAt(k)=='g')        	
        	column=1;
        if(ss.charAt(k)=='h')        	
        	column=0;
        if(flipBoard==1)
		    return 7-column;
        else
        	return column;
	}

	/**
	 * Reads the rank digit at a+1 and maps '1'..'8' to 0..7; any other character gives 0. ss needs
	 * at least a+2 characters. Example: "e4" with a=0 gives 3.
	 */
	int getymove(String ss, int a)
	{	
       if(ss.charAt(1+a)=='1')
           return 0;
       else
          if(ss.charAt(1+a)=='2')
              return 1;
          else
	         if(ss.charAt(1+a)=='3')
	           return 2;
	         else
	            if(ss.charAt(1+a)=='4')
	                return 3;
	            else
	               if(ss.charAt(1+a)=='5')
	                 return 4;
	              else
	                  if(ss.charAt(1+a)=='6')
	                    return 5;
	                  else
	                     if(ss.charAt(1+a)=='7')
	                       return 6;
	                     else
	                        if(ss.charAt(1+a)=='8')
	                       return 7;  
	    
        return 0;
	}	 

	
}
