/*
 * Runnable that, when run, does nothing but call the shared static scrollConsoles.
 */
package chess.icc;

class Channel2Scroller implements Runnable {

    final LanternOnAndroid.iccChannel2 channel;

    Channel2Scroller(LanternOnAndroid.iccChannel2 channel) {
        this.channel = channel;
    }

    public void run() {
    	LanternOnAndroid.scrollConsoles();
    }
}
