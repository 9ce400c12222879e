package chess.icc;

/**
 * Move generators over a 64-entry board where index%8 is the column and 0 is an empty square. Each
 * appends (from,to) pairs starting at moveSoFar and returns the new count, so calls can be chained
 * to fill one list.
 */
class moveGenerator2
{

	    /**
	     * Scans the whole board for every square holding thePiece. Direction depends on both
	     * whichPlayer and isEngineBlack: the two matching combinations move pawns toward higher
	     * indices, the others toward lower.
	     */
	    int generatePawnMoves(int[] toMove, int[] toHere,int[] b, int moveSoFar, int whichPlayer,int thePiece, int isEngineBlack)
	    { //so is it backwards?  for engine black and a black pawn, the plus 8 moves and white wins!
	        int i=0;
	    	while(i<64)
	    	{
	    		if(b[i]==thePiece)
	    		{
	    			if((whichPlayer==1 &&isEngineBlack==0 )|| (whichPlayer==0 && isEngineBlack==1)) 
	    			{//White Pawn                White
	    			   // Indices 8..15 are the starting row for the upward side; both squares
	    			   // ahead must be empty for the two-step move.
	    			   if(i>7 && i< 16) //move to third+x2
	    			   {
	    				  if(b[i+8]==0 && b[i+8+8]==0)
	    				     moveSoFar=addMove(i,i+8+8,toMove,toHere,moveSoFar);
	    			   }
	    			    if(b[i+8]==0)
	    			       moveSoFar=addMove(i,i+8,toMove,toHere,moveSoFar);
	    			    // compare(0, 0) is false, so without the >0 test an empty diagonal would
	    			    // be taken as an enemy piece for player 0.
	    			    if(i+9<64 && i%8!=7 && b[i+9]>0 && !compare(b[i+9],whichPlayer))
	    			    {
	    			    	moveSoFar=addMove(i,i+9,toMove,toHere,moveSoFar);
	    			    }
	    			    if(i%8!=0 && b[i+7]>0 && !compare(b[i+7],whichPlayer))
	    			    {
	    			      moveSoFar=addMove(i,i+7,toMove,toHere,moveSoFar);
	    			    }
    
	    			  //moved on white -- check for en passant
	    			    if(i+9<64 && i%8!=7 && b[i+9]==0 && i>31 && i<40)
					       if(!compare(b[i+1],whichPlayer) && (b[i+1]==1 || b[i+1]==7))
						      moveSoFar=addMove(i,i+9,toMove,toHere,moveSoFar);
					// Pawn codes are 1 and 7. The en passant capture is offered from indices
					// 32..39 when the side neighbour is an opposing pawn and the diagonal target
					// is empty.
					if(i%8!=0 && b[i+7]==0 && i>31 && i<40)
					       if(!compare(b[i-1],whichPlayer) && ( b[i-1]==1 || b[i-1]==7))
					          moveSoFar=addMove(i,i+7,toMove,toHere,moveSoFar);
	    			
	    			} else
	    				{//BLACK  Pawns here
	    				 // Mirror of the upward side: indices 48..55 start, and moves go -8 and
	    				 // -16.
	    				 if(i>47 && i< 56) //move to 6th-x2
	    				 {
	    					 if(b[i-8]==0 && b[i-8-8]==0)
	    			            moveSoFar=addMove(i,i-8-8,toMove,toHere,moveSoFar);
	    				 }
	    			     if(b[i-8]==0)
	    			    	 moveSoFar=addMove(i,i-8,toMove,toHere,moveSoFar);
	    			     if(i-9>=0 && i%8!=0 && b[i-9]>0 && !compare(b[i-9],whichPlayer))
	    			       	moveSoFar=addMove(i,i-9,toMove,toHere,moveSoFar);
	    			  	if(i%8!=7 && b[i-7]>0 && !compare(b[i-7],whichPlayer))
	    			    	moveSoFar=addMove(i,i-7,toMove,toHere,moveSoFar);
	    			  	
						   //en passant
						   if(i-9>=0 && i%8!=0 && b[i-9]==0 && i>23 && i<32)
							   if(!compare(b[i-1],whichPlayer) && (b[i-1]==1|| b[i-1]==7))
					    		  moveSoFar=addMove(i,i-9,toMove,toHere,moveSoFar);
						   // En passant for this side is offered from indices 24..31.
						   if(i%8!=7 && b[i-7]==0 && i>23 && i<32)
							   if(!compare(b[i+1],whichPlayer) && (b[i+1]==1 || b[i+1]==7)) 
								   moveSoFar=addMove(i,i-7,toMove,toHere,moveSoFar);
	    				}
	    			}
		    			i++;	  
	    			}
		    		return moveSoFar;
	    }

	    /**
	     * Scans for every square holding thePiece and walks the four diagonals until the edge, a
	     * blocking piece (added only if it is not whichPlayer's), or 7 steps.
	     */
	    int generateBishopMoves(int[] toMove, int[] toHere,int[] b, int moveSoFar, int whichPlayer,int thePiece)
	    {
	        int i=0;
	        int distanceToEdge=1;
	        while(i<64)
	        {
	            if(b[i]==thePiece)
	            {
	            	distanceToEdge=1;
	            	while (distanceToEdge<8)
	            	{
	            		int newIndex=i+(distanceToEdge*9);
	            		if (newIndex<64)
	            		 if(((distanceToEdge-1)*9+i)%8 !=7)
	            		 {
	            			 if(b[newIndex]==0)
	            				 moveSoFar=addMove(i,newIndex,toMove,toHere,moveSoFar);
	            			 else
	            			 {
	            				 if(!compare(b[newIndex],whichPlayer))
	            					 moveSoFar=addMove(i,newIndex,toMove,toHere,moveSoFar);
	            				 break;
	            			 }
	            		 }
	            		 else
	            			 break;
	            			 
	            			 
	            		distanceToEdge++;
	            	}
	            		
	                //next down to the right 
	                distanceToEdge=1;
	                // +7 moves one column left, so the square stepped from must not be in column
	                // 0. Example: i=1 reaches 8, then stops since 8%8 is 0.
	                while(distanceToEdge<8 && (distanceToEdge*7)+i<64 && (((distanceToEdge-1)*7+i)%8) !=0)
	                {	
                       if(b[((distanceToEdge*7)+i)] == 0)
	                   {
                          moveSoFar=addMove(i,((distanceToEdge*7)+i),toMove,toHere,moveSoFar);
  	                      distanceToEdge++;;
	                      //increase the distance we compare
	                   }
	                   	else //ok, this piece is not zero... is it us?
	                	{
                          //no, it isn't us so we can infact take it...
	                     //move out of loop as we can not jump over that piece  
	                		if(!compare(b[(((distanceToEdge)*7)+i)],whichPlayer))
	                			moveSoFar=addMove(i,((distanceToEdge*7)+i),toMove,toHere,moveSoFar);
	                		// 10 is past the <8 bound, so this ends the direction once a piece is
	                		// met.
	                		distanceToEdge=10;
	                	}
	                }  	               
	            	
	            	//next in LR direction
	                distanceToEdge=1;
	                // -7 moves one column right; stop once the square stepped from is in column 7.
	                while(distanceToEdge<8 && (distanceToEdge*-7)+i>=0 && (((distanceToEdge-1)*-7+i)%8) !=7)
	                {	
                       if(b[((distanceToEdge*-7)+i)] == 0)
	                   {
                          moveSoFar=addMove(i,((distanceToEdge*-7)+i),toMove,toHere,moveSoFar);
  	                      distanceToEdge++;;
	                      //increase the distance we compare
	                   }
	                   else //ok, this piece is not zero... is it us?
	                   {
                          //no, it isn't us so we can infact take it...
	                     //move out of loop as we can not jump over that piece  
	                	  if(!compare(b[((distanceToEdge*-7)+i)],whichPlayer))
	                          moveSoFar=addMove(i,((distanceToEdge*-7)+i),toMove,toHere,moveSoFar);
	                      distanceToEdge=10;
	                   }
	                }  

	                //next LL direction
	                distanceToEdge=1;
	                // -9 moves one column left; stop once the square stepped from is in column 0.
	                while(distanceToEdge<8 && (distanceToEdge*-9)+i>=0 && (((distanceToEdge-1)*-9+i)%8) !=0)
	                {	
                       if(b[((distanceToEdge*-9)+i)] == 0)
	                   {
                          moveSoFar=addMove(i,((distanceToEdge*-9)+i),toMove,toHere,moveSoFar);
  	                      distanceToEdge++;;
	                      //increase the distance we compare
	                   }
	                   else //ok, this piece is not zero... is it us?
	                   {
                          //no, it isn't us so we can infact take it...
	                     //move out of loop as we can not jump over that piece  
	                	  if(!compare(b[((distanceToEdge*-9)+i)],whichPlayer))
	                          moveSoFar=addMove(i,((distanceToEdge*-9)+i),toMove,toHere,moveSoFar);
	                      distanceToEdge=10;
	                   }
	                }  	                
	                
	            }  //found our piece
	          i++;
	        }
	        
			return moveSoFar; 
	    }
	    
	    
	    /**
	     * Same scan as the bishop generator along the four straight lines; setting distanceToEdge
	     * to 10 ends a direction.
	     */
	    int generateRookMoves(int[] toMove, int[] toHere,int[] b, int moveSoFar, int whichPlayer,int thePiece)
	    {
	        int i=0;
			int distanceToEdge=1;
	        
	        while(i<64)
	        {
	            if(b[i]==thePiece)
	            {
	                distanceToEdge=1;
	                   //DOWN first
	                        while(distanceToEdge<8)
	                        {
	                        	int newIndex=(distanceToEdge*8)+i;
	                        	
	                        	 // Vertical steps of 8 never change column, so the index bound
	                        	 // alone keeps this ray on the board.
	                        	 if(newIndex<64)
	                        	 {
	                        		if(b[newIndex] == 0)
	                        		{
	                        			moveSoFar=addMove(i,newIndex,toMove,toHere,moveSoFar);
	                        			distanceToEdge++;;
	                        			//increase the distance we compare
	                        		}
	                        		else
	                        		{
	                        			//if we hit a piece, then break
	                        			if(!compare(b[newIndex],whichPlayer))
	                        				moveSoFar=addMove(i,newIndex,toMove,toHere,moveSoFar);
	                        			distanceToEdge=10;
	                        		}
	                        	 }
	                        	 else
	                        		 break;
	                        }
	                
	                   //RIGHT
	                        distanceToEdge=1;
	                        
		                    // Stop once the square stepped from is in column 7 so the ray does not
		                    // wrap onto the next row. Example: i=5 adds 6 and 7, then stops.
		                    while(distanceToEdge<8 && (distanceToEdge+i)<64 && (distanceToEdge-1+i)%8!=7)
	 		                {	
	 		                       if(b[distanceToEdge+i] == 0)
	 		                       {
	 		                          moveSoFar=addMove(i,distanceToEdge+i,toMove,toHere,moveSoFar);
	 		                          if((((distanceToEdge)%8)==7)==false)
	 		                                distanceToEdge+=1;
	 		                          else
	 		                           	 distanceToEdge=10;
	 		                       }
	 		                       	else
	 		                        {
	 		                          //no, it isn't us so we can infact take it...
	 		                  	      if(!compare(b[distanceToEdge+i],whichPlayer))
	 		                              moveSoFar=addMove(i,(distanceToEdge)+i,toMove,toHere,moveSoFar);
 	                        		
	 		                  	      //always break if set a piece
	 		                          distanceToEdge=10;
	 		                        }
	 		                } 
	 		                  //UP
	 		                distanceToEdge=1;
	 		                while(distanceToEdge<8 && (distanceToEdge*-8)+i>=0)
	 		                {	
	 		                       if(b[(distanceToEdge*-8)+i] == 0)
	 		                   	   {
	 		                          moveSoFar=addMove(i,(distanceToEdge*-8)+i,toMove,toHere,moveSoFar);
	 		                          distanceToEdge+=1;
	 		                       }
	 		                       else
	 		                       {
	 		                          if(!compare(b[(distanceToEdge*-8)+i],whichPlayer))
	 		                             moveSoFar=addMove(i,(distanceToEdge*-8)+i,toMove,toHere,moveSoFar);
 			  	                      //always break out
	 		                          distanceToEdge=10;
	 		                       }
	 		                }  	                
	 		               //LEFT
		                   distanceToEdge=1;
		                
		                   // Stop once the square stepped from is in column 0. Example: i=10 adds
		                   // 9 and 8, then stops.
		                   while(distanceToEdge<8 && (i-distanceToEdge)>=0 && (i-(distanceToEdge-1))%8!=0)
		                   {
		                	   if(b[i-distanceToEdge] == 0)
		                	   {
		                		   moveSoFar=addMove(i,i-distanceToEdge,toMove,toHere,moveSoFar);
		                		   distanceToEdge+=1;
		                	   } 
		                	   else //ok, the distance is not zero
		                	    {
		                	          if(!compare(b[i-distanceToEdge],whichPlayer))
		                	             moveSoFar=addMove(i,i-distanceToEdge,toMove,toHere,moveSoFar);
		                	          //always break out
		                	          distanceToEdge=10;
		                	    }
		                   }  
	           
	                                       
	            }  //found our Rook
	          i++;
	        }
			
	        return moveSoFar; 
	    }

	    
	    
	    /**
	     * Tries all eight knight offsets; the landing column is checked to reject jumps that
	     * wrapped across a side edge.
	     */
	    int generateKnightMoves(int[] toMove, int[] toHere,int[] b, int moveSoFar, int whichPlayer,int thePiece)
	    {
	        int i=0;
	        while(i<64)
	        {
	            if(b[i]==thePiece) 
	            {
	            	int loc=1;  
	            	
            	  loc=i+10;
	            	// +10 is two columns right, so landing in column 0 or 1 means it wrapped.
	            	// Example: i=7 gives 17, column 1, rejected.
	            	if(loc<=63 && (loc%8!=0 && loc%8!=1))	
	            	  {
	 					 if(b[loc]!=0)
	 					 {
	 						 if(!compare(b[loc],whichPlayer))
	 							 moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
	 					 }
	 					 else //if the move is valid and open move on
	 					     moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
	            	  }
            	  
	 				loc=i+17;
		            	// +17 is one column right; landing in column 0 means a wrap.
		            	if(loc<=63 && loc%8!=0)	
		            	  {
		 					 if(b[loc]!=0)
		 					 {
		 						 if(!compare(b[loc],whichPlayer))
		 							 moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
		 					 }
		 					 else //if the move is valid and open move on
		 					     moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
		            	  }            	  
	            	  
            	  
	            	  loc=i+6;
			            	// +6 is two columns left; landing in column 6 or 7 means a wrap.
			            	if(loc<=63 && (loc%8!=7 && loc%8!=6))	
			            	  {
			 					 if(b[loc]!=0)
			 					 {
			 						 if(!compare(b[loc],whichPlayer))
			 							 moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
			 					 }
			 					 else //if the move is valid and open move on
			 					     moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
			            	  }
		            	  
		            	  loc=i+15;
			            	// +15 is one column left; landing in column 7 means a wrap.
			            	if(loc<=63 && loc%8!=7)	
			            	  {
			 					 if(b[loc]!=0)
			 					 {
			 						 if(!compare(b[loc],whichPlayer))
			 							 moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
			 					 }
			 					 else //if the move is valid and open move on
			 					     moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
			            	  }
			            	  
		            	  // The negative offsets mirror the positive ones: -10 and -17 go left, -6
		            	  // and -15 go right, with the matching column checks.
		            	  loc=i-10;
				            	if(loc>=0 && (loc%8!=6 && loc%8!=7))	
				            	  {
				 					 if(b[loc]!=0)
				 					 {
				 						 if(!compare(b[loc],whichPlayer))
				 							 moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
				 					 }
				 					 else //if the move is valid and open move on
				 					     moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
				            	  }
			            	  
				            	  loc=i-17;
					            	if(loc>=0 && loc%8!=7)	
					            	  {
					 					 if(b[loc]!=0)
					 					 {
					 						 if(!compare(b[loc],whichPlayer))
					 							 moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
					 					 }
					 					 else //if the move is valid and open move on
					 					     moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
					            	  }
				            	  
				            	  loc=i-6;
						            	if(loc>=0 && (loc%8!=0 && loc%8!=1))	
						            	  {
						 					 if(b[loc]!=0)
						 					 {
						 						 if(!compare(b[loc],whichPlayer))
						 							 moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
						 					 }
						 					 else //if the move is valid and open move on
						 					     moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
						            	  }
						            	  
						            	  loc=i-15;
							            	if(loc>=0 && loc%8!=0)	
							            	  {
							 					 if(b[loc]!=0)
							 					 {
							 						 if(!compare(b[loc],whichPlayer))
							 							 moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
							 					 }
							 					 else //if the move is valid and open move on
							 					     moveSoFar=addMove(i,loc,toMove,toHere,moveSoFar);
							            	  }
						            	  
	            }
	            
			i++;
	        }
		return moveSoFar; 
	    }

	    
	   /**
	    * Stores from in fromList and to in toList at slot count and returns count+1. Nothing
	    * checks bounds here, so both arrays need room for every generated move or an
	    * ArrayIndexOutOfBoundsException is thrown.
	    */
	   int addMove(int from, int to,int[] fromList, int[] toList, int count)
	   {
		       fromList[count]=from;
		       toList[count]=to;
         return count+1;	   
	   }
	   
	   
	   /**
	    * True when the piece code belongs to the player: codes 0..6 for player 1, 7 and up otherwise.
	    * Empty (0) counts for player 1, so callers test for a non-empty square first.
	    */
	   boolean compare(int piece, int player)
	   {
		  if( player==1)
		   return piece<7;
		  else
	       return piece>6; 
	   }
		
	    
}
