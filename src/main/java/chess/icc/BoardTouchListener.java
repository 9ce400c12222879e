/*
 * Handles presses on the board screen by position, sending each one to the options menu, the game
 * switcher, the move-navigation buttons, a player name or a board square. All state lives in
 * static LanternOnAndroid fields: the entry of gameV.mygame indexed by LookingAt holds the
 * selection, zoom quarter, slider position and board array; mView supplies geometry; outgoing
 * commands go onto sendQueueConsole. A move takes two square taps, first setting selectedFrom and
 * then selectedTo, after which the piece is moved locally and, while playing or examining, the
 * move is queued for the server.
 */
package chess.icc;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class BoardTouchListener implements View.OnTouchListener {
  /**
   * Activity that owns the board screen, used here to open its options menu and the player-name
   * popup.
   */
  final LanternOnAndroid.board board;

  BoardTouchListener(LanternOnAndroid.board board) {
    this.board = board;
  }
  
  public boolean onTouch(View view, MotionEvent event) {
    // Only ACTION_DOWN does real work; ACTION_UP is consumed without effect and every other action
    // returns false so it is not handled here.
    switch (event.getAction()) {
    default: 
      return false;
    case MotionEvent.ACTION_DOWN: 
      float touchX = event.getX();
      float touchY = event.getY();
      // Both axes are clamped to the smaller size so squares stay square; for example sizes 45 and
      // 40 both become 40.
      int squareY = LanternOnAndroid.mView.getBoardY(LanternOnAndroid.gameV.height);
      int squareX = LanternOnAndroid.mView.getBoardX(LanternOnAndroid.gameV.width);
      if (squareX < squareY) {
        squareY = squareX;
      } else {
        squareX = squareY;
      }
      int offsetWidth = 0;
      // In landscape the controls sit to the right of the board, so x offsets start past eight
      // squares plus 10 pixels; with a square of 40 that is 330.
      if (LanternOnAndroid.mView.isLandscape()) {
        offsetWidth = squareX * 8 + 10;
      }
      // taps in the top line open the menu (right edge) or switch between open games
      if ((touchY < LanternOnAndroid.gameV.line1Y) && (touchX > LanternOnAndroid.gameV.width - LanternOnAndroid.gameV.width / 10)) {
        this.board.openOptionsMenu();
      } else if ((touchY < LanternOnAndroid.gameV.line1Y) && (touchX > offsetWidth) && (LanternOnAndroid.gameV.openGames > 1)) {
        LanternOnAndroid.mView.rotateGame();
      }
      try
      {
        int offsetHeight = 0;
        // In landscape the button band moves up by five square heights and 5 pixels. In portrait
        // with originY 100 and a square of 40 the band is y between 423 and 500, the two rows
        // under the board.
        if (LanternOnAndroid.mView.isLandscape()) {
          offsetHeight = 5;
        }
        // navigation buttons below the board
        if ((touchY > LanternOnAndroid.mView.getOriginY() + (8 - offsetHeight) * squareY + 3 - offsetHeight) && (touchY < LanternOnAndroid.mView.getOriginY() + (10 - offsetHeight) * squareY - offsetHeight)) {
          // Each press in the band appends "!" to clickString, and a press on a button also
          // appends the resulting sliderMove below.
          LanternOnAndroid.gameV.clickString = LanternOnAndroid.gameV.clickString + "!";
          // Buttons are handled only on the unzoomed full board, not with longBoard, and only
          // inside two density-scaled x ranges, 10 to 90 and 110 to 190, measured from
          // offsetWidth.
          if ((LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].FULL_FULL) && (!LanternOnAndroid.gameV.longBoard) && (((touchX > offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(10.0F)) && (touchX < offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(90.0F))) || ((touchX > offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(110.0F)) && (touchX < offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(190.0F))))) {
            // Each button either fills data with a server command when examining, or moves the
            // local sliderMove between 0 and movetop otherwise; data stays empty unless a command
            // is chosen.
            myoutput data = new myoutput();
            data.data = "";
            // The 10 to 40 button goes to the first position.
            if ((touchX > offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(10.0F)) && (touchX < offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(40.0F))) {
              if (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].state == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].STATE_EXAMINING) {
                data.data = "backward 999";
              } else {
                LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].sliderMove = 0;
              }
            }
            // The 55 to 90 button steps back one, and only while sliderMove is above 0, which also
            // applies when examining.
            if ((touchX > offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(55.0F)) && (touchX < offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(90.0F)) && (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].sliderMove > 0)) {
              if (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].state == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].STATE_EXAMINING) {
                data.data = "backward 1";
              } else {
                LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].sliderMove -= 1;
                // Stepping back from the live position of an ongoing game, so that sliderMove ends
                // one below movetop, shows a notice.
                if ((LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].sliderMove == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].movetop - 1) && (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].state == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].STATE_PLAYING) && (!LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].gameListing.startsWith("game over"))) {
                  Toast.makeText(LanternOnAndroid.boardActivity, "user scrolled back while playing ", Toast.LENGTH_LONG).show();
                }
              }
            }
            // The 110 to 140 button steps forward one; locally it never passes movetop.
            if ((touchX > offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(110.0F)) && (touchX < offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(140.0F))) {
              if (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].state == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].STATE_EXAMINING) {
                data.data = "forward 1";
              } else if (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].sliderMove < LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].movetop) {
                LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].sliderMove += 1;
              }
            }
            // The 155 to 190 button jumps to the last position.
            if ((touchX > offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(155.0F)) && (touchX < offsetWidth + LanternOnAndroid.mView.getPixelsByDensity(190.0F))) {
              // Presses in the 40 to 55 and 140 to 155 gaps match no button and leave data empty.
              if (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].state == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].STATE_EXAMINING) {
                data.data = "forward 999";
              } else {
                LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].sliderMove = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].movetop;
              }
            }
            // Commands go out only when examining and one was chosen; game and consoleNumber keep
            // whatever myoutput sets by default.
            if ((LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].state == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].STATE_EXAMINING) && (!data.data.equals(""))) {
              LanternOnAndroid.sendQueueConsole.add(data);
            }
            LanternOnAndroid.gameV.clickString = LanternOnAndroid.gameV.clickString + LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].sliderMove;
            LanternOnAndroid.mView.invalidate();
          }
        }
      }
      catch (Exception e) {}
      // getSquare turns the press into a square index, or NOT_SELECTED when it is off the board.
      int choiceSquare = LanternOnAndroid.mView.getSquare(touchX, touchY);
      if (choiceSquare == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED)
      {
        LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].FULL_FULL;
        LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
        LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
        String playerName = LanternOnAndroid.mView.isPlayerNameClicked((int)touchX, (int)touchY);
        if (!playerName.equals("")) {
          this.board.showPopupMenu(LanternOnAndroid.mView, playerName);
        }
        return true;
      }
      // With zoom enabled and a from-square already chosen, a press on the full board picks a
      // quarter to zoom into instead of completing the move. The destination is then chosen by a
      // further press, which takes the else branch below.
      if ((LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].FULL_FULL) && (LanternOnAndroid.gameV.zoomState) && (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom != LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED))
      {
        // zoom into the quarter of the board around the tapped square
        if (choiceSquare != LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED)
        {
          // The index is mirrored as 63 minus the square. For square 10 this gives 53, which is at
          // least 32 so up is 1, and 53 % 8 is 5 so left is 0, giving LOWER_RIGHT.
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].zoomSquare = (63 - choiceSquare);
          choiceSquare = 63 - choiceSquare;
          int up;
          if (choiceSquare < 32) {
            up = 0;
          } else {
            up = 1;
          }
          int left;
          if (choiceSquare % 8 < 4) {
            left = 1;
          } else {
            left = 0;
          }
          if (up == 1)
          {
            if (left == 1) {
              LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].LOWER_LEFT;
            } else {
              LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].LOWER_RIGHT;
            }
          }
          else if (left == 1) {
            LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].UPPER_LEFT;
          } else {
            LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].UPPER_RIGHT;
          }
        }
      }
      else
      {
        // Any press handled here returns to the full board. Pressing the from-square again clears
        // both selections, and pressing the to-square clears only the destination.
        LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].FULL_FULL;
        if (choiceSquare == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom)
        {
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
        }
        else if (choiceSquare == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo)
        {
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
        }
        else if (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED)
        {
          try
          {
            // an empty square cannot be the origin of a move
            if (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].board[choiceSquare] == 0)
            {
              LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].boardState = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].FULL_FULL;
              LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
              LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
              return true;
            }
          }
          catch (Exception e) {}
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom = choiceSquare;
        }
        else if (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED)
        {
          // Second square: the destination is recorded and the move is applied to the local board
          // at once.
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo = choiceSquare;
          // When wild equals 27 and the destination entry is above 0, makeAtomicCaptures runs
          // before the piece is copied, so it sees the board as it was before the move.
          if ((LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].wild == 27) && (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].board[LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo] > 0)) {
            LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].makeAtomicCaptures(LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].board, LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom, LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo);
          }
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].board[LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo] = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].board[LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom];
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].board[LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom] = 0;
          // lastfrom and lastto record the move just applied locally.
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].lastto = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo;
          LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].lastfrom = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom;
          // Only in the playing or examining state is the move sent, as "primary <game number>" on
          // one line followed by getMove's text, after which both selections are cleared. In any
          // other state both stay set, so later presses do nothing until the from-square or
          // to-square is pressed again.
          if ((LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].state == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].STATE_PLAYING) || (LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].state == LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].STATE_EXAMINING))
          {
            String primary = "primary " + LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].myGameNumber + "\n";
            String theMove = primary + LanternOnAndroid.mView.getMove(LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom, LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo);
            myoutput moveOutput = new myoutput();
            moveOutput.game = 1;
            moveOutput.consoleNumber = 0;
            moveOutput.data = theMove;
            LanternOnAndroid.sendQueueConsole.add(moveOutput);
            LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedFrom = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
            LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].selectedTo = LanternOnAndroid.gameV.mygame[LanternOnAndroid.gameV.LookingAt].NOT_SELECTED;
          }
        }
      }
      // Redraws so the new selection, zoom or moved piece shows.
      LanternOnAndroid.mView.invalidate();
      return true;
    case MotionEvent.ACTION_UP: 
      event.getX();
      event.getY();
      return true;
    }
  }
}
