/*
 * Feeds a list view of games: the list passed to the constructor sets the row count, while each
 * row's title and detail text are read from the PgnFileClass by row position. Rows are reused, and
 * both text views get black text on a white background every time a row is filled.
 */
package chess.icc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class gamesAdapter extends ArrayAdapter<String> 
{
	 PgnFileClass myFile;
    public gamesAdapter(Context context,
    		ArrayList<String> arrayList, PgnFileClass file) 
    {
    	 super(context, 0, arrayList);
    	 myFile=file;
    }
	
   @Override
  public View getView(int position, View convertView, ViewGroup parent) 
   {
       // A null convertView means no reused row is available, so one is inflated from
       // game_list_single; otherwise the old row's views are refilled.
       if (convertView == null) 
                convertView = LayoutInflater.from(
                		getContext()).inflate(R.layout.game_list_single, parent, false);
           
       TextView tv = (TextView) convertView.findViewById(R.id.txt);
       
       //adjust the text for the items date and name, then the number of moves
       tv.setText(myFile.getGameEntryForGameAt(position,true));
       
      //need to reset these
       tv.setTextColor(Color.parseColor("#000000"));
	    tv.setBackgroundColor(Color.parseColor("#FFFFFF"));

       TextView detailView = (TextView) convertView.findViewById(R.id.subTxt);
       detailView.setText(myFile.getDetailGameEntryForGameAt(position));
       
       detailView.setTextColor(Color.parseColor("#000000"));
	    detailView.setBackgroundColor(Color.parseColor("#FFFFFF"));

       return convertView;
   }
}
