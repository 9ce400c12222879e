/*
 * Each global layout pass checks with the input method manager whether text is being accepted and,
 * only then, calls the shared static scrollConsoles.
 */
package chess.icc;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

class ChannelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {			                   
		final LanternOnAndroid.iccChannel channel;
private final Context context;
	ChannelLayoutListener(LanternOnAndroid.iccChannel channel, Context context) {
		this.channel = channel;
		this.context = context;
	}

	@Override
	public void onGlobalLayout() {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Layout passes while no text-accepting view is active leave the scroll position
		// unchanged.
		if (mgr.isAcceptingText()) {
			LanternOnAndroid.scrollConsoles();
		}
	}
}
