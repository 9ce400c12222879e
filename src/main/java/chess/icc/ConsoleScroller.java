/*
 * Runnable posted by the console tab's onResume; run calls scrollConsoles so the console shows its
 * end.
 */
package chess.icc;

class ConsoleScroller implements Runnable {

    final LanternOnAndroid.console console;
	
	
	ConsoleScroller(LanternOnAndroid.console console) {
        this.console = console;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
