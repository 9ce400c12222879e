/*
 * Runnable whose run calls scrollConsoles, bringing each auto-scrolling text view to its end.
 */
package chess.icc;

class ConsoleOutputScroller implements Runnable {

    final ConsoleOutputPoller poller;

    ConsoleOutputScroller(ConsoleOutputPoller poller) {
        this.poller = poller;
    }

    public void run() {
        LanternOnAndroid.scrollConsoles();
    }
}
