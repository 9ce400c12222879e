package chess.icc;

class LanternOnAndroid$console$8 implements Runnable {

    final LanternOnAndroid.console this$1;
	
	
	LanternOnAndroid$console$8(LanternOnAndroid.console console1) {
        this$1 = console1;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
