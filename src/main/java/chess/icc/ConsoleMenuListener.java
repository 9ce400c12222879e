/*
 * Opens the console screen's options menu when the attached view is clicked.
 */
package chess.icc;

import android.view.View;

class ConsoleMenuListener implements View.OnClickListener {
  final LanternOnAndroid.console console;

  ConsoleMenuListener(LanternOnAndroid.console console) {
    this.console = console;
  }
  
  public void onClick(View view) {
    this.console.openOptionsMenu();
  }
}
