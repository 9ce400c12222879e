/*
 * A click queues the guest login line and then calls consoleStarting on the stored console.
 */
package chess.icc;

import android.view.View;

class ConsoleGuestLoginListener implements View.OnClickListener {
  final LanternOnAndroid.console console;

  ConsoleGuestLoginListener(LanternOnAndroid.console console) {
    this.console = console;
  }
  
  public void onClick(View view) {
    myoutput data = new myoutput();
    // Guest login queues the single line "guest".
    data.data = ("guest\n");
    LanternOnAndroid.sendQueueConsole.add(data);
    // consoleStarting runs only after the line is queued.
    this.console.consoleStarting();
  }
}
