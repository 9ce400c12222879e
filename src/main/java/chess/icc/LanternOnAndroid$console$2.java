package chess.icc;

import android.view.View;

class LanternOnAndroid$console$2 implements View.OnClickListener {
  final LanternOnAndroid.console console;

  LanternOnAndroid$console$2(LanternOnAndroid.console console) {
    this.console = console;
  }
  
  public void onClick(View view) {
    myoutput data = new myoutput();
    // Guest login queues the single line "guest".
    data.data = ("guest\n");
    LanternOnAndroid.sendQueueConsole.add(data);
    this.console.consoleStarting();
  }
}
