package chess.icc;

class ConsoleOutputScroller implements Runnable {

    final ConsoleOutputPoller this$2;

    ConsoleOutputScroller(ConsoleOutputPoller outer) {
        this$2 = outer;
    }

    public void run() {
        LanternOnAndroid.scrollConsoles();
    }
}
