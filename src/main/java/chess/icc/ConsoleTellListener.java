/*
 * Replaces the console input with "/Tell <name> " and moves the cursor to the end, so the message
 * can be typed right after.
 */
package chess.icc;

import android.view.View;

class ConsoleTellListener implements View.OnClickListener {
  final LanternOnAndroid.console console;

  ConsoleTellListener(LanternOnAndroid.console console) {
    this.console = console;
  }
  
  public void onClick(View view) {
    String input = this.console.input.getText().toString();
    String person;
    // The name comes from F9Manager, which is passed true when the input is empty and false
    // otherwise.
    if (input.length() == 0) {
      person = LanternOnAndroid.thrd.sharedVariables.F9Manager.getName(true);
    } else {
      person = LanternOnAndroid.thrd.sharedVariables.F9Manager.getName(false);
    }
    // When no name is returned, the input is left unchanged.
    if (person.length() > 0)
    {
      this.console.input.setText("/Tell " + person + " ");
      this.console.input.setSelection(this.console.input.getText().length());
    }
  }
}
