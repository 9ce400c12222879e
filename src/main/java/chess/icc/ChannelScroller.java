/*
 * Runnable whose run method only calls the shared static scrollConsoles.
 */
package chess.icc;

class ChannelScroller implements Runnable {

    final LanternOnAndroid.iccChannel channel;

    ChannelScroller(LanternOnAndroid.iccChannel channel) {
        this.channel = channel;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
