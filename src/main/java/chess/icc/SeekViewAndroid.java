/*
 * Draws a graph of seeks, with height as rating, in three side-by-side groups of columns
 * (bulletGrid, blitzGrid, standardGrid) and turns taps into seek info or a play request. onDraw
 * measures the canvas, lays out cell sizes through setDimensions, then paints each non-null cell
 * of the three grids in graphData as a circle, filtered by displayType in drawSeek. onTouchEvent
 * stores the touch point in mx and my, and getSeekUnderTouch maps that point back to a grid cell
 * with the same layout. A tap shows that seek's text, and a second tap on the same seek within
 * doubleTapDuration queues a play command through playSeekUnderTouch. A tap in the top-right
 * corner is passed to parentList as menu choice 31 instead.
 */
package chess.icc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements the gesture listener interfaces, but taps are decoded by hand in onTouchEvent;
 * onDoubleTap is the only callback that does any work.
 */
public class SeekViewAndroid extends View implements GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{

	LanternOnAndroid.iccList parentList;
	private Paint mPaint;
	/**
	 * Outgoing command packets; playSeekUnderTouch adds a play line for console 0 here.
	 */
	ConcurrentLinkedQueue<myoutput> queue;
	seekGraphData graphData;
	/**
	 * Chooses which seeks are drawn and tappable: hSeeks shows only non-computer seeks, cSeeks
	 * only computer seeks, aSeeks both.
	 */
	int displayType;
	int clickCount;
	/**
	 * firstTapTime opens the double-tap window and doubleTapClicks counts taps inside it;
	 * resetDoubleTapState sets both back to 0.
	 */
	long firstTapTime;
	int doubleTapClicks;
	int doubleTapDuration;
	float touchX,touchY;
	boolean touchDown;
	/**
	 * Layout size set in onDraw, plus the last touch point in whole pixels, which
	 * getSeekUnderTouch reads.
	 */
	int height,width,mx,my;
	int baseHeightTop,baseHeightBottom,bulletBaseX,blitzBaseX,standardBaseX;
	/**
	 * Cell sizes per column group; drawWidth is the circle diameter.
	 */
	int seekHeight,bulletSeekW,blitzSeekW,standardSeekW,drawWidth;
	
	/**
	 * Index of the seek hit by the first tap; a second tap must hit the same index to count as a
	 * double tap.
	 */
	String doubleTapIndex;
	
	static int hSeeks = 1,cSeeks=2,aSeeks = 0;
	
	public SeekViewAndroid(Context c,seekGraphData graphData,ConcurrentLinkedQueue<myoutput> queue,int displayType,LanternOnAndroid.iccList parentList){
			super(c);
			this.parentList = parentList;
	        mPaint = new Paint();
	        this.queue = queue;
	        this.graphData = graphData;
	        this.displayType = displayType;
	        clickCount = 0;
	        firstTapTime = 0;
	        touchDown = false;
	        touchX = touchY = 0;
	        mx = my = 0;
	        seekText = "";
	        backColor = Color.WHITE;
	        seekTextColor = Color.GREEN;
	        // Placeholder size until the first onDraw measures the canvas.
	        height = width = 50;
	        seekView = this;
	        createGestureDetector();
	        // Milliseconds allowed from the first tap to the second.
	        doubleTapDuration = 1500;
	        doubleTapClicks = 0;
	       
	}

	/**
	 * Lays out the groups from width and height: bullet starts at x 40, blitz a quarter of the
	 * width further, standard at three quarters. For width 800 that gives 40, 240 and 600, so a
	 * blitz grid 5 columns wide would get cells of (600 - 240) / 5 = 72 px. Drawing and
	 * hit-testing both depend on these values, so this runs at the start of every draw.
	 */
	void setDimensions(){
		
		bulletBaseX = 40;
		blitzBaseX = bulletBaseX + width / 4;
		standardBaseX = width * 3 / 4;
		baseHeightBottom = height;
		baseHeightTop = (int)getPixelsByDensity(60);
		
		// Minimums for very small views: the plot is at least 150 px tall, and the groups then
		// start at fixed x 60 and 150.
		if(baseHeightBottom < 150) baseHeightBottom = 150;
		if(blitzBaseX < 60) {
			blitzBaseX = 60;
			standardBaseX = 150;	
		}

		// Integer division: the space between the top margin and the baseline is split into
		// seekGraphData.height rows, and the remainder is dropped.
		seekHeight = (baseHeightBottom - baseHeightTop) / seekGraphData.height;
		bulletSeekW = (blitzBaseX - bulletBaseX) / graphData.bulletW;
		blitzSeekW = (standardBaseX - blitzBaseX) / graphData.blitzW;
		standardSeekW = (width - standardBaseX) / graphData.standardW;
		
		// Smallest of the four cell sizes, so each circle fits its tightest cell; cells of 72, 50,
		// 40 and 45 px give a 40 px circle.
		drawWidth = bulletSeekW;
		
		if(seekHeight < drawWidth)
			drawWidth = seekHeight;
		if(blitzSeekW < drawWidth)
			drawWidth = blitzSeekW;
		if(standardSeekW < drawWidth)
			drawWidth = standardSeekW;
		
	}
	
	 /**
	  * Scales a size by the screen density, but when density is under 2 and the view is large
	  * (width over 1000 or height over 800), it uses a factor of 2 instead. For example, 16 at
	  * density 1.5 with width 1200 gives 32 rather than 24.
	  */
	 float getPixelsByDensity(float pixels){
	        final float scale = getResources().getDisplayMetrics().density;
	        float retDense = pixels * scale;
	        
    		if(scale < 2.0f) {
    			if(width > 1000 || height > 800) retDense = pixels * 2;
    		}

	        
	        return retDense;
	    }
	
	@Override
	   protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
	
		// Any exception ends the frame early and is dropped, leaving the later elements undrawn.
		try{
	
		setBackgroundColor(backColor); 
		
		// bulletBaseX is still 0 on the first draw, so only later draws take its 40 px off the
		// width. Height leaves 250 px under the plot for the info text, and 50 of them are given
		// back when the view is wider than tall.
		width = canvas.getWidth() - bulletBaseX;  
		height = canvas.getHeight() - 250;
		if(height < width) height += 50;
		
		//build grid
		setDimensions();
	
		mPaint.setTextSize(getPixelsByDensity(16));
		
		mPaint.setColor(Color.BLACK); 
		float titleSize = getPixelsByDensity(16);
		
		canvas.drawText("Tap for info/Double Tap selects.", 125,(float)(titleSize*1.3), mPaint);
		
		mPaint.setTextSize(getPixelsByDensity(12));
		
		canvas.drawLine(blitzBaseX, 0, blitzBaseX, baseHeightBottom, mPaint);
		canvas.drawLine(standardBaseX, 0, standardBaseX, baseHeightBottom, mPaint);
		
		//axis sign
		canvas.drawText("Rating", 0, 30, mPaint);
		canvas.drawText("Time", canvas.getWidth() - 75, baseHeightBottom + 20, mPaint);
		
		//vertical marks
		
		canvas.drawText(" 1000",0, baseHeightBottom - seekGraphData.getHeightAt(1000) * (seekHeight) + 18, mPaint);
		// Each rating label sits at the row seekGraphData gives for that rating, 18 px below the
		// row line.
		canvas.drawText(" 1500",0, baseHeightBottom- seekGraphData.getHeightAt(1500) * (seekHeight) + 18, mPaint);
		canvas.drawText(" 2000",0, baseHeightBottom- seekGraphData.getHeightAt(2000) * (seekHeight) + 18, mPaint);
		canvas.drawText(" 2500",0, baseHeightBottom- seekGraphData.getHeightAt(2500) * (seekHeight) + 18, mPaint);
		
		
		
		//draw bullet
		for(int i=0;i<(graphData.height + 1) * graphData.bulletW;i++){
			
			// Grids are row-major with graphData.height + 1 rows, and empty cells are null. Cell i
			// has column i mod bulletW and row i / bulletW, with row 0 on the baseline; with 5
			// columns, cell 12 is column 2, row 2.
			if(graphData.bulletGrid[i] == null) continue;
			
			int x = i - (i/graphData.bulletW) * graphData.bulletW;
			int y = i / graphData.bulletW;
			
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
			
			drawSeek(canvas,graphData.bulletGrid[i].col,graphData.bulletGrid[i].compCol,bulletBaseX, x,y,bulletSeekW,seekHeight,graphData.bulletGrid[i].rated,graphData.bulletGrid[i].computer,graphData.bulletGrid[i].onNotify);
		
		}
		
		//draw blitz
		
		for(int i=0;i<(graphData.height + 1) * graphData.blitzW;i++){
			
			// Same walk over the blitz grid, offset to blitzBaseX.
			if(graphData.blitzGrid[i] == null) continue;
			
			int x = i - (i/graphData.blitzW) * graphData.blitzW;
			int y = i / graphData.blitzW;
			
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
			drawSeek(canvas,graphData.blitzGrid[i].col,graphData.blitzGrid[i].compCol,blitzBaseX, x,y,blitzSeekW,seekHeight,graphData.blitzGrid[i].rated,graphData.blitzGrid[i].computer,graphData.blitzGrid[i].onNotify);
		
		}
		
		//draw Standard
		
		for(int i=0;i<(graphData.height + 1) * graphData.standardW;i++){
			
			// Same walk over the standard grid, offset to standardBaseX.
			if(graphData.standardGrid[i] == null) continue;
			
			int x = i - (i/graphData.standardW) * graphData.standardW;
			int y = i / graphData.standardW;
			
			if (x < 0)
				x = 0;
			if (y < 0)
				y = 0;
			drawSeek(canvas,graphData.standardGrid[i].col,graphData.standardGrid[i].compCol,standardBaseX, x,y,standardSeekW,seekHeight,graphData.standardGrid[i].rated,graphData.standardGrid[i].computer,graphData.standardGrid[i].onNotify);
		
		}
		
		//touch crosshair lines
		if(touchDown == true){
			mPaint.setColor(Color.BLACK);
			// Crosshair through the touch point, drawn only while the finger is down.
			canvas.drawLine(0, touchY,width,touchY,mPaint);
			canvas.drawLine(touchX,0,touchX,height, mPaint);
			
		}
		
		//display seekInfo
		mPaint.setColor(seekTextColor);
		mPaint.setTextSize(getPixelsByDensity(14));
		// Text of the last tapped seek, placed below the baseline.
		canvas.drawText(seekText, 10, baseHeightBottom + 50 + getPixelsByDensity(14), mPaint);
		
		 //Draw Menu
		mPaint.setColor(Color.BLACK);
		// Black tab across the rightmost tenth of the width, 1.5 scaled text heights tall;
		// onTouchEvent treats taps in this corner as the menu.
		float left = canvas.getWidth() - (canvas.getWidth()/10), top = 0, right = canvas.getWidth();
		
		mPaint.setStyle(Paint.Style.FILL);
		
		float xtm = getPixelsByDensity(14);
		canvas.drawRect(left, top, right, (int)(((double)xtm)*1.5f), mPaint);
		
		mPaint.setTextSize((int)(getPixelsByDensity(12)));
		
		mPaint.setColor(Color.WHITE);
		float leftT = canvas.getWidth() - (canvas.getWidth()/10),topT = getPixelsByDensity(14);
		
		canvas.drawText("Menu", leftT, (float)(topT*1.3)-5, mPaint);
		
		}catch(Exception e){}
	}
    
	/**
	 * Applies the displayType filter, so hidden seeks are skipped here rather than in the grid
	 * loops.
	 */
	void drawSeek(Canvas c,int col,int compCol,int baseX,int x,int y,int seekW,int seekH,String rated,boolean computer,boolean onNotify){
		try{
			
		if(computer == true && displayType != cSeeks && displayType != aSeeks) return;
		if(computer == false && displayType != hSeeks && displayType != aSeeks) return;
		
		drawSeekCircle(c,col,compCol,baseX,x,y,seekW,seekH,rated,computer,onNotify);
		
		}catch(Exception e){}
	}
	
/**
 * The circle's centre is the middle of cell column x, on row line y above the baseline; it is
 * filled with compCol when that is nonzero, else with col. Seeks whose rated value is "u" get a
 * white inner disc of radius drawWidth/3, which leaves a ring.
 */
void drawSeekCircle(Canvas c,int col,int compCol,int baseX,int x,int y,int seekW,int seekH,String rated,boolean computer,boolean onNotify){
		
		try{
			
		mPaint.setColor(col);
		if(compCol == 0) {
			if(computer == true){
				c.drawCircle((baseX+ x * seekW + seekW/2), (baseHeightBottom - y * seekH), 1f * drawWidth/2, mPaint);
			}else{
				c.drawCircle((baseX+ x * seekW + seekW/2), (baseHeightBottom - y * seekH), 1f * drawWidth/2, mPaint);
			}
		}
		else {
			mPaint.setColor(compCol);
			c.drawCircle((baseX+ x * seekW + seekW/2), (baseHeightBottom - y * seekH), 1f * drawWidth/2, mPaint);
		}
		
		if(rated.equals("u") && compCol == 0) {
			mPaint.setColor(Color.WHITE);
			if(computer == true){
				c.drawCircle((baseX+ x * seekW + seekW/2), ( baseHeightBottom - y * seekH), (1f * drawWidth)/3, mPaint);
			}else{
				c.drawCircle((baseX+ x * seekW + seekW/2), ( baseHeightBottom - y * seekH), (1f * drawWidth)/3, mPaint);
			}
		}else if(rated.equals("u") && compCol != 0){
			mPaint.setColor(Color.WHITE);
			c.drawCircle((baseX+ x * seekW + seekW/2), (baseHeightBottom - y * seekH), (1f * drawWidth)/3, mPaint);
		}
		
		}catch(Exception e){}
	}

	//get seek which the touch is over, return null if no such seek
	seekInfo getSeekUnderTouch(){
		
		
		// Taps more than two blitz cell widths below the baseline never hit a seek.
		if(my > baseHeightBottom + blitzSeekW * 2) return null;
		
		try{
		// The column group is picked by comparing mx with the group starts, and a tap must be
		// within drawWidth/2 of a cell's horizontal centre.
		if(mx < blitzBaseX){
			int xa = (mx - bulletBaseX)/bulletSeekW;
			
			if(bulletSeekW*xa + drawWidth / 2 + bulletSeekW/2 + bulletBaseX < mx) return null;
			if(bulletSeekW*xa - drawWidth / 2 + bulletSeekW/2 + bulletBaseX > mx) return null;
			
			// ya2 is the height above the baseline of the top of a drawWidth-tall band around the
			// tap, and ya3 is the row found from it; below the baseline, row 0 is used.
			int ya = (my - drawWidth / 2);
			int ya2 = (baseHeightBottom - ya);
			int ya3 = (ya2)/(seekHeight);
			if(my > baseHeightBottom) ya3 = 0;
			
			// If both ends of the band fall in the same seekHeight step, no row line lies within
			// drawWidth/2 of the tap. With seekHeight 40 and drawWidth 20, a tap 45 px up spans 35
			// to 55, whose steps 0 and 1 differ, giving row 55 / 40 = 1; a tap 65 px up spans 55
			// to 75, both in step 1, so it returns null.
			if(Math.floorDiv(ya2, seekHeight) == Math.floorDiv(baseHeightBottom - my - drawWidth/2, seekHeight)) return null;
			return graphData.bulletGrid[xa+(ya3*graphData.bulletW)];
			}else if(mx > blitzBaseX && mx < standardBaseX ){
			
			int xa = (mx - blitzBaseX)/blitzSeekW;
			// Taps left of the first blitz cell clamp to column 0 and are then tested against its
			// circle.
			if(xa < 0) xa = 0;
			// Right of the last column there is no cell; xa there would name the next row's first.
			if(xa >= graphData.blitzW) return null;
			int ya = (my - drawWidth / 2);
			int ya2 = (baseHeightBottom - ya);
			int ya3 = (ya2)/(seekHeight);
			if(my > baseHeightBottom) ya3 = 0;
			
			if(blitzSeekW*xa + drawWidth / 2 + blitzSeekW/2 + blitzBaseX < mx) return null;
			if(blitzSeekW*xa - drawWidth / 2 + blitzSeekW/2 + blitzBaseX > mx) return null;
			
			if(Math.floorDiv(ya2, seekHeight) == Math.floorDiv(baseHeightBottom - my - drawWidth/2, seekHeight)) return null;
			
			return graphData.blitzGrid[xa+(ya3*graphData.blitzW)];
			}
			else{
				
			int xa = (mx - standardBaseX)/standardSeekW;
			if(xa < 0) xa = 0;
			// Right of the last column there is no cell; xa there would name the next row's first.
			if(xa >= graphData.standardW) return null;
			int ya = (my - drawWidth / 2);
			int ya2 = (baseHeightBottom - ya);
			int ya3 = (ya2)/(seekHeight);
			if(my > baseHeightBottom) ya3 = 0;
			
			if(standardSeekW*xa + drawWidth / 2 + standardSeekW/2 + standardBaseX < mx) return null;
			if(standardSeekW*xa - drawWidth / 2 + standardSeekW/2 + standardBaseX > mx) return null;
			
			
			if(Math.floorDiv(ya2, seekHeight) == Math.floorDiv(baseHeightBottom - my - drawWidth/2, seekHeight)) return null;
			
			return graphData.standardGrid[xa+(ya3*graphData.standardW)];
			}
		}catch(Exception e){}
		
		// Reached when an exception is swallowed, such as an index outside the grid or a division
		// by a zero cell size.
		return null;
	}	
	
/**
 * Changes the filter and redraws.
 */
void setDisplayType(int d){
	displayType = d;
	invalidate();
}

/**
 * Looks up the seek at the last touch point again and, if it passes the displayType filter, queues
 * "play <index>" for console 0. It returns true in every case.
 */
public boolean playSeekUnderTouch(View v) {
		
	seekInfo seek = getSeekUnderTouch();
	
	
	if(seek != null) {
		
		if(seek.computer == true && displayType != cSeeks && displayType != aSeeks) return true;
		if(seek.computer == false && displayType != hSeeks && displayType != aSeeks) return true;
		
		if(seek != null) {
			invalidate();
			postInvalidate();
			myoutput packet = new myoutput();
			packet.data = "play " + seek.index+"\n";
			packet.consoleNumber = 0;
			queue.add(packet);
			return true;
		}
		
	}
	
	return true;
}

void createGestureDetector(){
    gestureDetector = new GestureDetector(getContext(), this);
}

GestureDetector gestureDetector;
SeekViewAndroid seekView;

/**
 * On a press, the menu corner is checked first, then the double-tap window is updated and the
 * touched seek's text is shown. A second tap on the same seek within doubleTapDuration plays it.
 */
@Override
public boolean onTouchEvent(final MotionEvent event) {
	
	switch(event.getAction()){
	
	case MotionEvent.ACTION_DOWN:
		
		
		float dx = event.getX();
        float dy = event.getY();

        float ssize = getPixelsByDensity(16);
        // Menu corner: within 1.5 scaled text heights of the top and in the right tenth of the
        // width. Such a tap goes to parentList as choice 31 and counts for nothing else.
        if(dy < (float)(((double)ssize)*1.5f) && dx > getWidth() - (getWidth()/10) ){
        	parentList.applyMenuChoice(31);
        	return true;
        }
		
		// A third tap, or a tap more than doubleTapDuration after the first, starts a new window
		// with this tap as the first.
		if(doubleTapClicks == 0) firstTapTime = System.currentTimeMillis();
		doubleTapClicks++;
		if(doubleTapClicks > 2){
			doubleTapClicks = 1;
			doubleTapIndex = "";
			firstTapTime = System.currentTimeMillis();
		}
		if(System.currentTimeMillis() - firstTapTime > doubleTapDuration){
			doubleTapIndex = "";
			doubleTapClicks = 1;
			firstTapTime = System.currentTimeMillis();
		}
		
		clickCount++;
		mx = (int)event.getX();
		my = (int)event.getY();
		touchX = mx;
		touchY = my;
		
		touchDown = true;
		
		// Resolved from the mx and my just stored.
		seekInfo tmpSeek = getSeekUnderTouch();
		
		if(tmpSeek != null){
			postInvalidate();
			// A seek hidden by the filter returns before its text is shown or the double-tap state
			// changes.
			if(tmpSeek.computer == true && displayType != cSeeks && displayType != aSeeks) return true;
			if(tmpSeek.computer == false && displayType != hSeeks && displayType != aSeeks) return true;
			
		}
		
		if(tmpSeek == null){
			invalidate();
			postInvalidate();
			resetDoubleTapState();
		}
		
		if(tmpSeek != null){
			seekText = tmpSeek.seekText;
			// Non-computer seeks whose wild value is "0" are shown in black; all others use the
			// seek's own colour.
			if(tmpSeek.computer == false && tmpSeek.wild.equals("0")) seekTextColor = Color.BLACK;
			else seekTextColor = tmpSeek.col;
			invalidate();
			postInvalidate();
			
			// On the second tap, the same seek index plays the seek and clears the state; a
			// different seek becomes the new first tap.
			if(doubleTapClicks == 2){
				if(tmpSeek.index.equals(doubleTapIndex) && !(doubleTapIndex.equals(""))){
					//we have a double click
					onDoubleTap(null);
					resetDoubleTapState();
				}else{
					//re-initialize double tap and click counter
					doubleTapClicks = 1;
					firstTapTime = System.currentTimeMillis();
					doubleTapIndex = tmpSeek.index;
				}
			}else if(doubleTapClicks == 1){
				doubleTapIndex = tmpSeek.index;
			}
		}else{
			// Tapping empty space clears the info line and the double-tap state.
			if(!(seekText.equals(""))){
				seekText = "";
				invalidate();
				postInvalidate();
				resetDoubleTapState();
			}else{
				resetDoubleTapState();
			}
		}
		
		break;
		
	case MotionEvent.ACTION_UP:
		
		// When the finger is lifted, the crosshair is dropped on the next redraw. Every path
		// returns true, so the view keeps receiving the gesture.
		touchDown = false;
		
		invalidate();
		postInvalidate();
		   
	    if(System.currentTimeMillis() - firstTapTime < 1500 && firstTapTime != 0){
	    	return true;
	    }

		return true;
		
	}
	
	return true;
} 

void resetDoubleTapState(){
	doubleTapClicks = 0;
	firstTapTime = 0;
	doubleTapIndex = "";
}

/**
 * onTouchEvent calls this with null; the event argument is not read.
 */
@Override
public boolean onDoubleTap(MotionEvent e) {
	invalidate();
	playSeekUnderTouch(null);
	return false;
}

@Override
public boolean onDoubleTapEvent(MotionEvent e) {
	return true;
}

@Override
public boolean onDown(MotionEvent e) {
	return true;
}

@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	return false;
}

@Override
public void onLongPress(MotionEvent e) {
	
}

@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
	return false;
}

@Override
public void onShowPress(MotionEvent e) {
	
}

@Override
public boolean onSingleTapConfirmed(MotionEvent e) {
	return true;
}

@Override
public boolean onSingleTapUp(MotionEvent e) {
	return true;
}
	
	int backColor;
	int seekTextColor;
	String seekText;
}
