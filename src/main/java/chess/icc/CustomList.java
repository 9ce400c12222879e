/*
 * Adapter that lays a flat list of strings out as grid cells, five per row, and colors each cell
 * by its row. Databasehelper.fetchMoves refills text, from and to, then calls
 * notifyDataSetChanged.
 */
package chess.icc;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

 class CustomList extends BaseAdapter {
    private final Activity context;
    public ArrayList<String> text;
    /**
     * One from and one to entry per move row, not per cell, so their indexes count move rows below
     * the header.
     */
    public ArrayList<Integer> from;
    public ArrayList<Integer> to;
     OpeningsSharedSettings mySettings = null;
    public CustomList(Activity context, String[] text, OpeningsSharedSettings mySettings) {
        this.context=context;
         this.text = new ArrayList<String>();
         this.from = new ArrayList<Integer>();
         this.to = new ArrayList<Integer>();
        this.mySettings = mySettings;
        // The initial array is copied into the list, so later changes go through text and not
        // through the caller's array.
        for (int i=0;i<text.length;i++) {
            this.text.add(text[i]);
        }
    }
    @Override
    public int getCount() {
        return text.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A new row view is inflated on every call; the recycled view argument is not used.
        View rowView=inflater.inflate(R.layout.book_list_single, null,true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);

        txtTitle.setTextColor(Color.parseColor("#000000"));

        if (position < text.size()) {   //some move might be missing like an empty title
            txtTitle.setText(text.get(position));
        } else {
            txtTitle.setText("-");
        }
        rowView.getHeight();
        txtTitle.setTextSize(18);

        // first five cells are the header row, then rows of five alternate colors
        if (position < 5) {
            rowView.setBackgroundColor(mySettings.moveAreaHeaderColor);
        } else if (position/5 % 2 == 0) {
            rowView.setBackgroundColor(mySettings.moveAreaBackgroundColor);
        } else {
            rowView.setBackgroundColor(mySettings.moveAreaSecondaryBackgroundColor);
        }
        return rowView;
    }
}
