package chess.icc;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

class ChannelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {			                   
		final LanternOnAndroid.iccChannel this$1;
private final Context context;
	ChannelLayoutListener(LanternOnAndroid.iccChannel channel, Context thecontext) {
		this$1 = channel;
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
