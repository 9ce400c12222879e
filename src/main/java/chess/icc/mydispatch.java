/*
 * Runs as a background thread that drains newBoardData items from the shared game queue and
 * applies each one to its gamestate slot in gameV.mygame. The item's dg code picks the action, and
 * each action ends by asking View2 to repaint. Games are found by the number in arg1 through
 * getGameNumber, and a starting game takes a slot from getNewGameNumber. Between drains the loop
 * sleeps one tick, and every few ticks it repaints the strips beside the board. While the board is
 * in the background it only drains and sleeps.
 */
package chess.icc;

import android.app.Activity;
import android.os.Handler;

import java.util.concurrent.ConcurrentLinkedQueue;

/*
  mydispatch is a thread and runs continuously in background. 
  It takes the game data queued in gamequeue, applies it to the games
  in gameVariables and repaints View2.
*/
public class mydispatch extends Thread implements Runnable
{
    View2 mView;
    Activity xBoard;
    gameVariables gameV;
    /**
     * Tick length in milliseconds, set to 20 when run starts, before the repaint interval is
     * derived from it.
     */
    int dispatchSleepTime;
	  /**
	   * Time of the last move sound. It is shared by all games and states, so it throttles move
	   * sounds globally.
	   */
	  long lastExamineSoundTime=0;
	  boolean go=true;
	  /**
	   * Sentinel slot index returned by the lookup methods when no slot fits. It is negative, so
	   * it can never match a real array index.
	   */
	  int NOT_FOUND_NUMBER=-100;
    ConcurrentLinkedQueue  <newBoardData> gamequeue;
    ConcurrentLinkedQueue  <myoutput> recieveQueueConsole;
	  String debugColor="#FF0000";
	  
    /**
     * Only stores the shared game state, the view, both queues and the activity; no work happens
     * until the thread is started.
     */
    mydispatch(gameVariables g,View2 m,ConcurrentLinkedQueue <newBoardData> gameQueue, ConcurrentLinkedQueue <myoutput> consoleQueue,Activity activity)
    {
      gameV=g;
      mView=m;
      gamequeue=gameQueue;
      recieveQueueConsole=consoleQueue;
      xBoard=activity;
      
     
    }


	/**
	 * Queues text with a colour string such as debugColor for the console. Empty text is dropped,
	 * and a null string's exception is swallowed, so callers never see a failure.
	 */
	void writeOut(String s1,String col)
	{
		try
		{
		if (s1.length()==0) return;
		myoutput mdata=new myoutput();
		mdata.data=s1;
		mdata.col=col;
		recieveQueueConsole.add(mdata);
		}
		catch (Exception e){}
	}

	

    /**
     * Loops until interrupted: it drains the game queue, then sleeps one tick, and every max ticks
     * repaints the strips around the board.
     */
    public void run()
    {
        // The tick is fixed before max is derived from it.
        dispatchSleepTime=20;
        int count=0;
       int max=300;
       try{
			 // With a 20 ms tick this is 400/30 = 13 ticks, so the strips are repainted roughly
			 // every 260 ms plus processing time.
			 max=400/(int)(dispatchSleepTime*1.5);}
		   catch(Exception e){}
       while (true)
       {
      
		  gameV.keepgoing=true;
        try
        {
	  
          if (true)
          {
            
			  newBoardData newb=gamequeue.poll();
			  if (newb!=null) 
			  {
				  // Every queued item is applied before the thread sleeps, so a burst of messages
				  // is handled in one pass, in arrival order.
				  while(newb!=null)
				  {
					  proccessGameInfo(newb);
					
					  newb=gamequeue.poll();
				  }
			  }
			}
			// A background board still has its queue drained each pass, but it skips the repaint
			// counter, and an interrupted sleep ends the activity here too.
			if (gameV.boardInBackground){
				try{Thread.sleep(dispatchSleepTime);}
				catch (Exception e){
					xBoard.finish();
					return;
				}
				continue;}
			   if (count>=max)
			  {
				// periodically repaint the areas outside the board
				try
				{
					// In landscape the repainted strip lies right of the eight board columns and
					// spans rows two to six of board height.
					if (View2.LandScape)
					mView.postInvalidate(View2.boardX*8,View2.originY+View2.boardY*2, gameV.width,View2.originY+View2.boardY*6);
					else
					{
						// In portrait two strips are repainted: one and a half squares above the
						// board, and two squares below its eighth row.
						mView.postInvalidate(0,View2.originY-(int)(View2.boardY*1.5),gameV.width,View2.originY);
					mView.postInvalidate(0,View2.originY+View2.boardY*8, gameV.width,View2.originY+View2.boardY*10);
					}
				}
				catch (Exception e)
				{
				}
				count=0;
			  }
          
        }
        catch (Exception e){}
        try
        {
          if (true)
          {  
			  // If this sleep is interrupted, the activity is finished and the loop ends.
			  Thread.sleep(dispatchSleepTime);
			  count ++;
          }
        }
        catch (Exception e){
			xBoard.finish();
			return;
		}
      }
    }



	
	
	  
	/**
	 * The blocks are independent ifs on dg, and each one that needs a game returns early when arg1
	 * names no known game. Any exception thrown by a gamestate call is swallowed, so one bad item
	 * never stops the dispatch loop.
	 */
	void proccessGameInfo(newBoardData newb)
	{
		//We already have index in game variables pointing to game that we are currently
		//looking at.
		if (newb==null) return;
		try
		{
		if (newb.dg==12 || newb.dg==15 || newb.dg==18)
		{
			
			// Codes 12, 15 and 18 start a game. The new slot becomes the one being looked at, and
			// the start sound plays only for code 15 when arg11 is "1".
			int gn=getNewGameNumber();
			gameV.mygame[gn]=new gamestate();
			gameV.mygame[gn].gameStarted(newb.arg1,newb.arg2,newb.arg3,newb.arg4,newb.arg5,newb.arg6,newb.arg7,newb.arg8,newb.arg11,newb.arg13,newb.arg14,newb.arg16,newb.arg17,newb.type,gameV.myname);
			gameV.LookingAt=gn;
			mView.postInvalidate();
			if (newb.dg==15 && newb.arg11.equals("1"))
			{
				if (LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsAlways || LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsNotObserved)
					LanternOnAndroid.soundManagement.playSound(LanternOnAndroid.soundManagement.SOUND_GAME_START);			
			}
            
            
           
			
			// Switching tabs touches UI widgets, so the call is posted to the main looper instead
			// of running on this thread.
			Handler h=new Handler(android.os.Looper.getMainLooper());
			h.post(new Runnable()
				  {
				public void run(){
					gameV.host.setCurrentTab(1);
				}
			});
           	
			
		}
		if (newb.dg==24)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			gameV.mygame[mynumber].moveSent(newb.arg1,newb.arg2,newb.arg3);
			mView.postInvalidate();
			try{
			boolean isCapture=false;
			// A move string longer than four characters is treated as a capture, for example
			// "e4d5x" (five characters) selects the capture sound.
			if (newb.arg2.length()>4) isCapture=true;
			// Sound plays only for the game being looked at, with sounds enabled (observed games
			// need the "always" setting). Examining, observing and playing games also need 100 ms
			// since the last move sound. Two examine moves 50 ms apart therefore give one sound.
			if ((LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsAlways || (LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsNotObserved && gameV.mygame[mynumber].state!=gameV.mygame[mynumber].STATE_OBSERVING)) && (gameV.LookingAt==mynumber) && ((gameV.mygame[mynumber].state==gameV.mygame[mynumber].STATE_EXAMINING && System.currentTimeMillis()>lastExamineSoundTime+100) || (gameV.mygame[mynumber].state!=gameV.mygame[mynumber].STATE_EXAMINING)) && ((gameV.mygame[mynumber].state==gameV.mygame[mynumber].STATE_OBSERVING && System.currentTimeMillis()>lastExamineSoundTime+100) || (gameV.mygame[mynumber].state!=gameV.mygame[mynumber].STATE_OBSERVING)) && ((gameV.mygame[mynumber].state==gameV.mygame[mynumber].STATE_PLAYING && System.currentTimeMillis()>lastExamineSoundTime+100) || (gameV.mygame[mynumber].state!=gameV.mygame[mynumber].STATE_PLAYING))  )
			{
				lastExamineSoundTime=System.currentTimeMillis();
				if (isCapture ==true)
					LanternOnAndroid.soundManagement.playSound(LanternOnAndroid.soundManagement.SOUND_CAPTURE);			
				else
					LanternOnAndroid.soundManagement.playSound(LanternOnAndroid.soundManagement.SOUND_MOVE);			
			}
			}
			catch (Exception e){}
			
		}
		if (newb.dg==42)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			gameV.mygame[mynumber].illegalMove(newb.arg1);	
			
			if (LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsAlways || LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsNotObserved)
		LanternOnAndroid.soundManagement.playSound(LanternOnAndroid.soundManagement.SOUND_ILLEGAL);					
			mView.postInvalidate();
		}
		if (newb.dg==22 || newb.dg==23)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			gameV.mygame[mynumber].Backward(newb.arg1,newb.arg2);
			mView.postInvalidate();
		}
		if (newb.dg==152)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			gameV.mygame[mynumber].setPlayersFlags(newb.arg1,newb.arg2,newb.arg3);
			mView.postInvalidate();
		}
		// Codes 13, 14, 16, 17 and 19 end a game. The state is read before gameEnded changes it,
		// so the end sound plays only for code 16 on a game that was being played.
		if (newb.dg==13 || newb.dg==16 || newb.dg==19 || newb.dg==14 || newb.dg==17)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			boolean isPlaying=false;
			if (newb.dg==16 && gameV.mygame[mynumber].state==gameV.mygame[mynumber].STATE_PLAYING) isPlaying=true;
			gameV.mygame[mynumber].gameEnded(newb.arg1);
			if (isPlaying)
			{
				if (LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsAlways || LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsNotObserved)
					LanternOnAndroid.soundManagement.playSound(LanternOnAndroid.soundManagement.SOUND_GAME_END);			
			}
			mView.postInvalidate();
		}
		// Code 1600 ends an examined game and always tries the end sound when sounds are enabled.
		if (newb.dg==1600)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			gameV.mygame[mynumber].gameEndedExamine(newb.arg1);
			if (LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsAlways || LanternOnAndroid.soundManagement.gameSounds==LanternOnAndroid.soundManagement.gameSoundsNotObserved)
					LanternOnAndroid.soundManagement.playSound(LanternOnAndroid.soundManagement.SOUND_GAME_END);			
			mView.postInvalidate();
		}
		if (newb.dg==56)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			else {
                gameV.mygame[mynumber].updateClock(newb.arg1,newb.arg2, newb.arg3);
                mView.postInvalidate();
            }
		}
		if (newb.dg==39)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			gameV.mygame[mynumber].flipSent(newb.arg1,newb.arg2);
			mView.postInvalidate();
		}
		if (newb.dg==25)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			gameV.mygame[mynumber].initialPositionSent(newb.arg1,newb.arg2);
			mView.postInvalidate();
		}
		if (newb.dg==26)
		{
			int mynumber=getGameNumber(newb.arg1);
			if (mynumber==NOT_FOUND_NUMBER) return;
			if (gameV.mygame[mynumber]==null) return;
			gameV.mygame[mynumber].logKib(newb.arg1,newb.arg2);
			// Kibitz text changes only the area from kibheight down to the view's height, so just
			// that region is repainted.
			mView.postInvalidate(0,gameV.kibheight,gameV.width,gameV.height);
		}
      
		
		}
		catch (Exception e)
		{
			
		}
	   
	}

	/**
	 * A finished game's slot is reused first. Otherwise the first empty slot gets a fresh
	 * gamestate and openGames grows by one. When every slot is a live game the sentinel is
	 * returned.
	 */
	int getNewGameNumber()
	{
		for (int i=0;i<gameV.maxGames;i++)
		{
			if (gameV.mygame[i]==null) continue;
			if (gameV.mygame[i].state==gameV.mygame[i].STATE_OVER)
				return i;
		}
		for (int i=0;i<gameV.maxGames;i++)
		{
			if (gameV.mygame[i]==null) 
			{
				gameV.mygame[i]=new gamestate();
				gameV.openGames++;
				 return i;
			}
		}
		return NOT_FOUND_NUMBER;
	}
	/**
	 * arg1 is parsed as an integer game number and matched against each slot's myGameNumber.
	 * Non-numeric text or no match both yield the sentinel.
	 */
	int getGameNumber(String index)
	{
		try{
		int ix=Integer.parseInt(index);
		
		for (int i=0;i<gameV.maxGames;i++)
		{
			if (gameV.mygame[i]==null) continue;
			if (gameV.mygame[i].myGameNumber!=ix) continue;
			return i;
		}
			}
		catch (Exception e){}
		return NOT_FOUND_NUMBER;
	}
	
	/**
	 * Finishes the activity and ignores any exception from finish.
	 */
	class FinishActivityRunnable implements Runnable
	{
		public void run()
		{
			try{xBoard.finish();}
			catch (Exception e){}
		}
	}
}
