/*
 * On every global layout pass, calls the shared static scrollConsoles, but only when the input
 * method manager reports that text is being accepted.
 */
package chess.icc;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

class ConsoleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final LanternOnAndroid.console console;
private final Context context;
	ConsoleLayoutListener(LanternOnAndroid.console console, Context context) {
		this.console = console;
		this.context = context;
	}

	@Override
	public void onGlobalLayout() {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Other layout passes do not touch scrolling.
		if (mgr.isAcceptingText()) {
			LanternOnAndroid.scrollConsoles();
		}
	}
}
