package chess.icc;

class Channel2Scroller implements Runnable {

    final LanternOnAndroid.iccChannel2 this$1;

    Channel2Scroller(LanternOnAndroid.iccChannel2 channel) {
        this$1 = channel;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
