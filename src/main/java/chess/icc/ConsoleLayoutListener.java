package chess.icc;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

class ConsoleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final LanternOnAndroid.console this$1;
private final Context context;
	ConsoleLayoutListener(LanternOnAndroid.console console1, Context thecontext) {
		this$1 = console1;
		context = thecontext;
	}

	@Override
	public void onGlobalLayout() {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr.isAcceptingText()) {
			LanternOnAndroid.scrollConsoles();
		}
	}
}
