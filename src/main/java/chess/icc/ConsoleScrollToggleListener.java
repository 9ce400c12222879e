/*
 * Toggles the shared scrollNow flag on each click and shows a short notice of the new state.
 */
package chess.icc;

import android.view.View;
import android.widget.Toast;

class ConsoleScrollToggleListener implements View.OnClickListener {
  final LanternOnAndroid.console console;

  ConsoleScrollToggleListener(LanternOnAndroid.console console) {
    this.console = console;
  }
  
  public void onClick(View view) {
    // The early return stops the second branch from turning the flag straight back on.
    if (LanternOnAndroid.scrollNow)
    {
      LanternOnAndroid.scrollNow = false;
      Toast.makeText(LanternOnAndroid.myLantern, "auto scroll disabled", Toast.LENGTH_SHORT).show();
      return;
    }
    LanternOnAndroid.scrollNow = true;
    Toast.makeText(LanternOnAndroid.myLantern, "auto scrolling enabled", Toast.LENGTH_SHORT).show();
  }
}
