package chess.icc;

class ConsoleScroller implements Runnable {

    final LanternOnAndroid.console this$1;
	
	
	ConsoleScroller(LanternOnAndroid.console console1) {
        this$1 = console1;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
