/*
 * Drains a shared queue of newBoardData records on the handler's thread and applies each record to
 * the app's list adapters: seeks, the watch, relay and video game lists, the notify list and a
 * game list. startUpListUpdate starts a runnable that empties the queue and then schedules itself
 * again 700 ms later. Each record's dg code picks the action. The seek and watch lists keep a
 * count row "(n)" at position 1. Parallel data and command adapters hold ids and commands at the
 * same positions as their display rows, so a position found in one adapter is used in the others.
 */
package chess.icc;

import android.app.Activity;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The implicit super() call binds this Handler to the creating thread's Looper, so every posted
 * run, and every adapter edit below, happens on that one thread.
 */
public class ListHandler extends Handler{
	static CustomListAdapter seek_adapter;
	static CustomListAdapter master_list_adapter;
	static CustomListAdapter watch_adapter;
	static CustomListAdapter relay_adapter;
	static CustomListAdapter video_adapter;
	static CustomListAdapter notify_list_adapter;
	static CustomListAdapter game_list_adapter;
	/**
	 * Data adapters hold the record id (arg1) of each entry at the same position as its display
	 * row. Removal looks an id up here and uses that position in the display and command adapters,
	 * so inserts must keep them aligned.
	 */
	static CustomListAdapter seek_data_adapter; 
	static CustomListAdapter watch_data_adapter; 
	static CustomListAdapter relay_data_adapter; 
	static CustomListAdapter video_data_adapter;
	static CustomListAdapter watch_command_adapter;
	static CustomListAdapter relay_command_adapter; 
	static CustomListAdapter video_command_adapter; 
	
	Activity listframe;
	ListView lv1;
	/**
	 * Set to 2 when a dg 72 record switches the list view to the game list.
	 */
	static int listDisplayType;
	public static List<String> lv_seek;
	public static List<String> lv_master_list;
	public static List<String> lv_watch;
	public static List<String> lv_relay;
	public static List<String> lv_video;
	public static List<String> lv_notify_list;
	public static List<String> lv_game_list;
	public static List<String> seek_data;
	public static List<String> watch_data; 
	public static List<String> watch_command;
	public static List<String> relay_data; 
	public static List<String> video_data; 
	public static List<String> relay_command; 
	public static List<String> video_command; 
	
	/**
	 * These count entries, not rows: entry n sits at row n+1, below row 0 and the count row.
	 */
	int seek_total = 0;
	int watch_total = 0;
	int relay_total = 0;
	int video_total = 0;
	static ConcurrentLinkedQueue<newBoardData> listqueue;  //for seeks to UI list views and other list messages.
	static gameVariables gameV = null;
	
/**
 * gameV and listqueue are static, so constructing another ListHandler replaces the queue and
 * variables seen by every instance.
 */
ListHandler(Activity frame, gameVariables variables, ConcurrentLinkedQueue<newBoardData> queue, ListView listView)
{
	gameV = variables;
	listqueue = queue;
	lv1 = listView;
 	listframe =frame;
}


void startUpListUpdate()
{
post(new Runnable() 
{
    public void run() 
    {

    	boolean goAgain = true;
    	while(goAgain)
    	{
    	
    	// poll returns null once the queue is empty, which ends this pass. Because the queue is
    	// concurrent, other threads may keep adding while it is drained, and any leftovers are
    	// taken on the next pass.
    	newBoardData dataUI = listqueue.poll();
    	if (dataUI == null)
    	{
    		goAgain = false;
    		break;
    		}
	    	
    	if (dataUI.dg == 50)
    	{
               //add a seek into the seek list
    		try
    		{
    		// Entries occupy rows 2 to seek_total+1, so the count is raised first and the new row goes
    		// at seek_total+1. For example, with two seeks already listed, seek_total becomes 3, row 1
    		// becomes "(3)" and the new seek lands at row 4.
    		seek_total++;
    		// When this is the first seek, the old count row is removed and "(1)" is appended.
    		// This lands at row 1 only if the list held just rows 0 and 1, e.g. [header, "(0)"]
    		// becomes [header, "(1)"], and the seek then goes to row 2.
    		if (seek_total > 1)
    		{
    			seek_adapter.remove(seek_adapter.getItem(1));
                seek_adapter.insert("("+seek_total+")", 1);
    		}
    			else
    		{
    				seek_adapter.remove(seek_adapter.getItem(1));
                    seek_adapter.add("("+seek_total+")");
    			}
            String seekDataContainer = "";
            // arg10 is rewritten in place: "1" shows as "r", and any other value shows as "u".
            if (dataUI.arg10.equals("1"))
            	dataUI.arg10 = "r";
            else
            	dataUI.arg10 = "u";
            // A non-empty arg3 is shown in parentheses right after arg2.
            if (dataUI.arg3.equals(""))
            seekDataContainer = dataUI.arg2 + " " + dataUI.arg4 + " " + dataUI.arg8 + " " + dataUI.arg9 + " " + dataUI.arg10 + " w" + dataUI.arg6 ;
            	else
            		seekDataContainer = dataUI.arg2 + "(" + dataUI.arg3 + ")" + " " + dataUI.arg4 + " " + dataUI.arg8 + " " + dataUI.arg9 + " " + dataUI.arg10 + " w" + dataUI.arg6 ;	
            // The "arg12-arg13" range is added only when the bounds are not exactly "0" and
            // "9999".
            if (!dataUI.arg12.equals("0") || !dataUI.arg13.equals("9999"))
              seekDataContainer = seekDataContainer + " " + dataUI.arg12 + "-" + dataUI.arg13;
            // "0" and "1" add a colour word; any other arg11 value adds nothing.
            if (dataUI.arg11.equals("0"))
              seekDataContainer = seekDataContainer + " black";
            if (dataUI.arg11.equals("1"))
              seekDataContainer = seekDataContainer + " white";
            if (dataUI.arg15.equals("1"))
              seekDataContainer = seekDataContainer + " f";
            if (!dataUI.arg14.equals("1"))
            	seekDataContainer = seekDataContainer + " m";
            // The row text and the id go to the same position, so a later dg 51 can find the row
            // by its id. Only the display adapter is told to refresh.
            seek_adapter.insert(seekDataContainer, seek_total + 1);
          	seek_adapter.notifyDataSetChanged();
          	seek_data_adapter.insert(dataUI.arg1, seek_total + 1);
    		} //end try
    		catch(Exception e)
    		{}
    		}
    	
    	// Nothing is removed while seek_total is 0, so an unknown removal cannot push the count below
    	// zero.
    	if (dataUI.dg == 51  && seek_total > 0)
		{
			//remove a seek from the list
    		try
    		{
    		// An unknown id gives -1, getItem(-1) throws, and the empty catch leaves the lists and
    		// seek_total untouched.
    		int loc = seek_data_adapter.getPosition(dataUI.arg1);
    		
    		String key  = seek_data_adapter.getItem(loc);
    		
    		
    		seek_adapter.remove(seek_adapter.getItem(loc));
    		seek_adapter.notifyDataSetChanged();
    		seek_data_adapter.remove(key);
    		seek_total--;
    		}
    		catch(Exception e){}
		}
    	
    	// A 103 record first runs this removal and then the add below, so a game already listed
    	// under the same id is replaced rather than shown twice. A 104 record only removes.
    	if (dataUI.dg == 104 || dataUI.dg == 103)
    	{
    		//remove the game from the watch/relay/video list
    		try
    		{
    			int loc = watch_data_adapter.getPosition(dataUI.arg1);
    			// The lists are searched in the order watch, relay, video, and only the first list
    			// holding the id is changed. A position of 0 never counts as a match, and -1
    			// (absent) falls through to the next list.
    			if (loc > 0)
    			{
    				//in WATCH list
    			String key  = watch_data_adapter.getItem(loc);
        		
                String row  = watch_adapter.getItem(loc);
                
                // The row, id and command are all read before any removal, while loc still points
                // at the same entry in all three adapters.
                String command_remove  = watch_command_adapter.getItem(loc);
        		
                watch_adapter.remove(row);
                watch_adapter.notifyDataSetChanged();
                watch_data_adapter.remove(key);
                watch_command_adapter.remove(command_remove);
                watch_total--;
          
                // Only the watch list has its count row rewritten after a removal.
                watch_adapter.remove(watch_adapter.getItem(1));
                watch_adapter.insert("("+watch_total+")", 1);
    			}
    			else
    			{
    				//not in WATCH list, check RELAY
    				loc = relay_data_adapter.getPosition(dataUI.arg1);
        			if (loc > 0)
        			{
        			String key  = relay_data_adapter.getItem(loc);
            		
                    String row  = relay_adapter.getItem(loc);
                    

                    String command_remove  = relay_command_adapter.getItem(loc);
            		
                    relay_adapter.remove(row);
                    relay_adapter.notifyDataSetChanged();
                    relay_data_adapter.remove(key);
                    relay_command_adapter.remove(command_remove);
                    relay_total--;

        			}
        			else
        			{
        				//not in RELAY, check VIDEO
        				loc = video_data_adapter.getPosition(dataUI.arg1);
            			if (loc > 0)
            			{
            			String key  = video_data_adapter.getItem(loc);
                		
                        String row  = video_adapter.getItem(loc);
                        

                        String command_remove  = video_command_adapter.getItem(loc);
                		
                        video_adapter.remove(row);
                        video_adapter.notifyDataSetChanged();
                        video_data_adapter.remove(key);
                        video_command_adapter.remove(command_remove);
                        video_total--;

            			}
        			}
    			}
    			
    		}
    		catch(Exception e){}
    	}
    	
    	if (dataUI.dg == 103)
    	{
    		try
    		{
    			String data2add = dataUI.arg3;
    			String indexAdd = dataUI.arg1;
    			String command1 = dataUI.arg4;
    			String command2 = dataUI.arg5;
    			String command3 = dataUI.arg6;
    			// A game goes to the watch list when command1 and command3 are empty, command2
    			// starts with "observe " (any case) and the label does not start with "LIVE".
    			if (command1.equals("") && command3.equals("") && command2.toLowerCase().startsWith("observe ") && !data2add.startsWith("LIVE"))
    			{
    				//add to watch list
    				watch_total++;	
                    if (watch_total > 1)
               	  {
                      watch_adapter.remove(watch_adapter.getItem(1));
               		  watch_adapter.insert("("+watch_total+")", 1);
               	  }
               	  else
               	  {
                      watch_adapter.remove(watch_adapter.getItem(1));
                      watch_adapter.add("("+watch_total+")");
               	  }
                  if (command2.equals(""))
              			command2 = "!!!";
                   watch_adapter.insert(data2add, watch_total + 1);
                   watch_adapter.notifyDataSetChanged();
                   watch_command_adapter.insert(command2, watch_total + 1);
                   watch_data_adapter.insert(indexAdd, watch_total + 1);
                   
    				
    			}
    			else
    			{
    				// && binds tighter than ||. A game goes to relay either when it has the watch
    				// list's observe form with a "LIVE" label, or when command1 starts with
    				// "examine" and command2 and command3 are empty.
    				if (command1.equals("") && command3.equals("") && command2.toLowerCase().startsWith("observe ") && data2add.startsWith("LIVE") || (command1.toLowerCase().startsWith("examine") && command3.equals("") && command2.toLowerCase().equals("")))
    				{
    					//add to relay
    					relay_total++;
    					if (command1.equals(""))
    						command1 = "!!!";
    					if (command2.equals(""))
    						command2 = "!!!";
    					relay_adapter.insert(data2add, relay_total + 1);
                      	relay_adapter.notifyDataSetChanged();
                      	// The command stored is command1 when it is an examine command, and
                      	// otherwise command2.
                      	if (command1.toLowerCase().startsWith("examine"))
                      		relay_command_adapter.insert(command1, relay_total + 1);
                      	else
                              relay_command_adapter.insert(command2, relay_total + 1);
                      	relay_data_adapter.insert(indexAdd, relay_total + 1);
    				}
    				else
    				{
    					// A game goes to video either when command1 starts with "http" and
    					// command2 is empty, or when command2 is the link and the label mentions
    					// video, icctv or "icc tv" (any case). A record that fits no list is
    					// dropped.
    					if ((command1.toLowerCase().startsWith("http") && command2.equals("")) || (command1.equals("") && command2.toLowerCase().startsWith("http") && (data2add.toLowerCase().contains("video") || data2add.toLowerCase().contains("icctv") || data2add.toLowerCase().contains("icc tv"))))
    					{
    						//add to video list
    						video_total++;
    						if (command1.equals(""))
    							command1 = "!!!";
    						if (command2.equals(""))
    							command2 = "!!!";
    						video_adapter.insert(data2add, video_total + 1);
    						video_adapter.notifyDataSetChanged();
    						if (command1.toLowerCase().startsWith("http"))
                          		video_command_adapter.insert(command1, video_total + 1);
                          	else
                              video_command_adapter.insert(command2, video_total + 1);
    						video_data_adapter.insert(indexAdd, video_total + 1);
    					}
    				}
    			}
    			
    			
              	
    		}
    		catch(Exception e){}
    	}
    	
    	if (dataUI.dg == 64)
    	{
    		try
    		{
        	String data2add = dataUI.arg1;
        	// The status code in arg2 adds a suffix: P, E and S give Playing, Examining and
        	// Simuling. Other codes leave the bare name.
        	if (dataUI.arg2.equals("P"))
        		data2add = data2add + " (Playing)";
        	if (dataUI.arg2.equals("E"))
        		data2add = data2add + " (Examining)";
        	if (dataUI.arg2.equals("S"))
        		data2add = data2add + " (Simuling)";
       		notify_list_adapter.add(data2add);
       		notify_list_adapter.notifyDataSetChanged();
    		}
    		catch(Exception e){}
    	}
    	
    	


    	if (dataUI.dg == 65)
    	{
        	try
        	{
    		String data2add = dataUI.arg1;
    		// The scan starts at position 2 and compares only the text before the first space. So
    		// "bob (Playing)" matches arg1 "bob".
    		for (int loop = 2; loop < notify_list_adapter.getCount(); loop++)
    		{
    			String check  = notify_list_adapter.getItem(loop);
    			// The test uses > 0, so a row with no space, or one that starts with a space, is
    			// compared whole.
    			if (check.indexOf(" ") > 0)
    		check = check.substring(0, check.indexOf(" "));
    			if (check.equals(data2add))
    			{
    	       		 // Only the first matching row is removed, and the break stops the scan before
    	       		 // the shifted indices matter.
    	       		 notify_list_adapter.remove(notify_list_adapter.getItem(loop));
    	       		notify_list_adapter.notifyDataSetChanged();
    	       		break;
    			}
    		}
       	}
   		catch(Exception e){}
    	}

    	if (dataUI.dg == 67)
    	{
        	try
        	{
    		String data2add = dataUI.arg1;
    		for (int loop = 2; loop < notify_list_adapter.getCount(); loop++)
    		{
    			String check  = notify_list_adapter.getItem(loop);
    			if (check.indexOf(" ") > 0)
    	    		check = check.substring(0, check.indexOf(" "));
    			if (check.equals(data2add))
    			{
    	       		 notify_list_adapter.remove(notify_list_adapter.getItem(loop));
    	       		String data2addHere = dataUI.arg1;
    	       		if (dataUI.arg2.equals("P"))
    	       			data2addHere = data2addHere + " (Playing)";
    	        	if (dataUI.arg2.equals("E"))
    	            	data2addHere = data2addHere + " (Examining)";
    	        	if (dataUI.arg2.equals("S"))
    	            	data2addHere = data2addHere + " (Simuling)";
    	       		 
    	       		// The updated entry is reinserted at the position the old one held, so the
    	       		// list order is kept.
    	       		notify_list_adapter.insert(data2addHere, loop);
    	       		notify_list_adapter.notifyDataSetChanged();
    	       		break;
    			}
    		}
       	}
   		catch(Exception e){}
    	}
    	
    	
    	
    	if (dataUI.dg == 72)
    	{
   		try
   		{
        	try
        	{
                 // A failed clear is only reported; the new rows are still added below.
                 game_list_adapter.clear();
        	}
   		catch(Exception e)
   		{
   			   Toast.makeText(listframe.getApplicationContext(), "cannot clear", Toast.LENGTH_LONG).show();
   		}
   		// A dg 72 record rebuilds the game list as a menu row plus a heading of arg1 and arg2. It
   		// then shows this list in lv1 on tab 2.
   		game_list_adapter.add(LanternOnAndroid.iccList.MENU_ROW);
   		game_list_adapter.add(dataUI.arg1 + " " + dataUI.arg2);
   	       game_list_adapter.notifyDataSetChanged();
   	   					lv1.setAdapter(game_list_adapter);
   	   				gameV.host.setCurrentTab(2);
   	   		listDisplayType = 2;
   	   		LanternOnAndroid.myIccList.setViewToList();
   		}
   		catch(Exception e)
   		{
   			Toast.makeText(listframe.getApplicationContext(),e.toString(), Toast.LENGTH_LONG).show();
   		}
    	}
    	
    	if (dataUI.dg == 73)
    	{
    		try
    		{
    			// Each dg 73 record appends one row below whatever the last dg 72 record set up.
    			game_list_adapter.add(dataUI.arg1);
   	       game_list_adapter.notifyDataSetChanged();
    			
    		}
    		catch(Exception e)
    		{}
    	}

    	
    	
    	//put at bottom
    	if (dataUI.dg == 5000)
    	{
    		//switch to tab 1
    		try
    		{
    			gameV.host.setCurrentTab(1);
    		}
    		catch(Exception e){}
    		
    	}
    	
    }
        // Runs again 700 ms after each pass, whether or not the queue held anything. Nothing here
        // stops the cycle, so startUpListUpdate should be called once; each further call adds
        // another polling loop.
        postDelayed(this, 700);
    }
});
}





}
