/*
 * ArrayAdapter that draws each string either black on white or white on black, chosen on every
 * getView call from the static LanternOnAndroid.ListColor.
 */
package chess.icc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

 public class CustomListAdapter extends ArrayAdapter<String> {
    private  Context mContext;
    private  int id;
    private List<String> items ;
    public CustomListAdapter(Context context, int textViewResourceId , List<String> list )
    {
        super(context, textViewResourceId, list);
        mContext = context;
        id = textViewResourceId;
        items = list ;
    }
    @Override
    public View getView(int position, View v, ViewGroup  parent)
    {
        int mode = LanternOnAndroid.ListColor; //0=black on white, 1=white on black
        // Any setting outside 0 and 1 falls back to black on white.
        if (mode < 0 || mode > 1) mode = 0;

        View view = v ;
        // Recycled row views are reused; only a missing one is inflated from the resource id given
        // to the constructor.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(id, null);
        }

        // That layout must contain a TextView with the id android.R.id.text1.
        TextView text = view.findViewById(android.R.id.text1);

        // A null entry leaves the view untouched, so a recycled row keeps its previous text and
        // colors.
        if(items.get(position) != null )
        {
            int textColor;
            int backgroundColor;
            if (mode == 0) {
                textColor = Color.BLACK;
                backgroundColor = Color.WHITE;
            } else {
                textColor = Color.WHITE;
                backgroundColor = Color.BLACK;
            }

            text.setTextColor(textColor);
            text.setText(items.get(position));
            text.setBackgroundColor(backgroundColor);

        }

        return view;
    }

}
