/*
 * Queues the typed name and password as one item, each followed by a newline, then tells the
 * console that login has started.
 */
package chess.icc;

import android.view.View;
import android.widget.EditText;

class ConsoleLoginListener implements View.OnClickListener {
  final LanternOnAndroid.console console;
  private final EditText name;
  private final EditText pass;

  ConsoleLoginListener(LanternOnAndroid.console console, EditText name, EditText pass) {
    this.console = console;
    this.name = name;
    this.pass = pass;
  }
  
  public void onClick(View view) {
    myoutput data = new myoutput();
    data.data = (name.getText().toString() + "\n" + pass.getText().toString() + "\n");
    LanternOnAndroid.sendQueueConsole.add(data);
    this.console.consoleStarting();
  }
}
