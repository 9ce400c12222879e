package chess.icc;

class LanternOnAndroid$iccChannel2$4 implements Runnable {

    final LanternOnAndroid.iccChannel2 this$1;

    LanternOnAndroid$iccChannel2$4(LanternOnAndroid.iccChannel2 channel) {
        this$1 = channel;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
