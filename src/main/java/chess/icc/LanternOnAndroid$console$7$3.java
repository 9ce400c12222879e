package chess.icc;

class LanternOnAndroid$console$7$3 implements Runnable {

    final LanternOnAndroid$console$7 this$2;

    LanternOnAndroid$console$7$3(LanternOnAndroid$console$7 outer) {
        this$2 = outer;
    }

    public void run() {
        LanternOnAndroid.scrollConsoles();
    }
}
