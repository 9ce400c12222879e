package chess.icc;

class ChannelScroller implements Runnable {

    final LanternOnAndroid.iccChannel this$1;

    ChannelScroller(LanternOnAndroid.iccChannel channel) {
        this$1 = channel;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
