/*
 * On each global layout pass, asks the input method manager whether text is being accepted and, if
 * so, calls the shared static scrollConsoles.
 */
package chess.icc;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

class Channel2LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {			                   
		final LanternOnAndroid.iccChannel2 channel;
private final Context context;
	Channel2LayoutListener(LanternOnAndroid.iccChannel2 channel, Context context) {
		this.channel = channel;
		this.context = context;
	}

	@Override
	public void onGlobalLayout() {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Scrolling happens only while the input method reports a text-accepting view, so other
		// layout passes leave the scroll position alone.
		if (mgr.isAcceptingText()) {
			LanternOnAndroid.scrollConsoles();
		}
	}
}
