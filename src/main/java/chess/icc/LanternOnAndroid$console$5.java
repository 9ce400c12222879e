package chess.icc;

import android.view.View;

class LanternOnAndroid$console$5 implements View.OnClickListener {
  final LanternOnAndroid.console console;

  LanternOnAndroid$console$5(LanternOnAndroid.console console) {
    this.console = console;
  }
  
  public void onClick(View view) {
    // This on-screen button opens the same options menu as the menu key.
    this.console.openOptionsMenu();
  }
}
