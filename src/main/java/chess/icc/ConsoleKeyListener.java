/*
 * Handles keys in the main console input: Enter sends the line and echoes it to the console, and
 * Tab fills in a /Tell to a name taken from F9Manager.
 */
package chess.icc;

import android.view.KeyEvent;
import android.view.View;

class ConsoleKeyListener implements View.OnKeyListener {
  final LanternOnAndroid.console console;

  ConsoleKeyListener(LanternOnAndroid.console console) {
    this.console = console;
  }
  
  public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
    // enter sends the typed line
    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
    {
      myoutput data = new myoutput();
      // Unlike the channel inputs, the line is queued as typed, with no Tell prefix added.
      data.data = this.console.input.getText().toString();
      LanternOnAndroid.sendQueueConsole.add(data);
      LanternOnAndroid.thrd.writeOut(data.data + "\n", LanternOnAndroid.thrd.sharedVariables.ForColor);
      this.console.input.setText("");
      this.console.closeKeyboard();
      this.console.input.invalidate();
      return true;
    }
    // tab fills in a tell to the next name
    if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_TAB))
    {
      String input = this.console.input.getText().toString();
      String person;
      // An empty field asks getName(true) and a field with text asks getName(false); either way
      // the current text is replaced.
      if (input.length() == 0) {
        person = LanternOnAndroid.thrd.sharedVariables.F9Manager.getName(true);
      } else {
        person = LanternOnAndroid.thrd.sharedVariables.F9Manager.getName(false);
      }
      // An empty name leaves the input as it was.
      if (person.length() > 0)
      {
        this.console.input.setText("/Tell " + person + " ");
        // The cursor moves to the end so the message can be typed straight after the name.
        this.console.input.setSelection(this.console.input.getText().length());
      }
    }
    // Tab falls through to here too, so neither it nor any other key except Enter is consumed.
    return false;
  }
}
