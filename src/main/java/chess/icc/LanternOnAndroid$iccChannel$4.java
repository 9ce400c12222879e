package chess.icc;

class LanternOnAndroid$iccChannel$4 implements Runnable {

    final LanternOnAndroid.iccChannel this$1;

    LanternOnAndroid$iccChannel$4(LanternOnAndroid.iccChannel channel) {
        this$1 = channel;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
