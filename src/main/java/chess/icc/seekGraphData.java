package chess.icc;

import android.graphics.Color;

import java.util.ArrayList;

/*
	The seeks of the seek graph, placed in three grids (bullet, blitz, standard): a column per
	expected time in minutes (time + inc * 2 / 3), a row per 100 rating points; a cell is x + y * W.
	The network thread adds and removes seeks (datagrams 50, 51); each change rebuilds the grids,
	moving a seek up a row while its cell is taken, and repaints the view showing them.
*/
public class seekGraphData
{
	static int height = 30;
	int bulletW = 3;
	int blitzW = 12;
	int standardW = 10;
	seekInfo[] bulletGrid = new seekInfo[(height + 1) * bulletW];
	seekInfo[] blitzGrid = new seekInfo[(height + 1) * blitzW];
	seekInfo[] standardGrid = new seekInfo[(height + 1) * standardW];
	SeekViewAndroid view;

	/** the seeks in the order they came */
	ArrayList<seekInfo> seeks = new ArrayList<seekInfo>();

	/** The row of a rating: 100 points a row, row 0 (the time axis) left free. */
	static int getHeightAt(int rating)
	{
		return Math.max(1, Math.min(height, rating / 100));
	}

	/** Adds the seek of datagram 50: index name titles rating provisional wild ratingType time inc rated ... */
	synchronized void addSeek(newBoardData d, boolean onNotify)
	{
		removeFromList(d.arg1);
		seekInfo s = new seekInfo();
		s.index = d.arg1;
		s.wild = d.arg6;
		s.rated = d.arg10.equals("1") ? "r" : "u";
		s.computer = d.arg3.contains("C");
		s.onNotify = onNotify;
		s.col = s.wild.equals("0") ? Color.rgb(0, 0, 200) : Color.rgb(160, 0, 160);
		s.compCol = s.computer ? Color.rgb(200, 0, 0) : 0;
		s.seekText = d.arg2 + (d.arg3.equals("") ? "" : "(" + d.arg3 + ")") + " " + d.arg4 + " " + d.arg8 + " " + d.arg9
				+ (s.rated.equals("r") ? " rated" : " unrated") + (s.wild.equals("0") ? "" : " wild " + s.wild);
		int rating = 0, time = 0, inc = 0;
		try {
			rating = Integer.parseInt(d.arg4);
			time = Integer.parseInt(d.arg8);
			inc = Integer.parseInt(d.arg9);
		} catch (NumberFormatException e) {}
		s.minutes = time + inc * 2 / 3;
		s.row = getHeightAt(rating);
		seeks.add(s);
		rebuild();
	}

	synchronized void removeSeek(String index)
	{
		if (removeFromList(index))
			rebuild();
	}

	boolean removeFromList(String index)
	{
		for (int i = 0; i < seeks.size(); i++)
			if (seeks.get(i).index.equals(index)) {
				seeks.remove(i);
				return true;
			}
		return false;
	}

	/** Places every seek into fresh grids, then swaps them in, so a drawing view never sees half a grid. */
	void rebuild()
	{
		seekInfo[] bullet = new seekInfo[bulletGrid.length];
		seekInfo[] blitz = new seekInfo[blitzGrid.length];
		seekInfo[] standard = new seekInfo[standardGrid.length];
		for (seekInfo s : seeks) {
			if (s.minutes < 3)
				place(bullet, bulletW, s.minutes, s.row, s);
			else if (s.minutes < 15)
				place(blitz, blitzW, s.minutes - 3, s.row, s);
			else
				place(standard, standardW, Math.min(standardW - 1, (s.minutes - 15) / 5), s.row, s);
		}
		bulletGrid = bullet;
		blitzGrid = blitz;
		standardGrid = standard;
		if (view != null)
			view.postInvalidate();
	}

	static void place(seekInfo[] grid, int w, int x, int row, seekInfo s)
	{
		for (int y = row; y <= height; y++)
			if (grid[x + y * w] == null) {
				grid[x + y * w] = s;
				return;
			}
	}
}
