package chess.icc;

import android.view.View;

class Channel2ScrollToggleListener implements View.OnClickListener {

	final LanternOnAndroid.iccChannel2 this$1;

	/**
	 * Toggles auto-scrolling of the second channel view
	 */

	Channel2ScrollToggleListener(LanternOnAndroid.iccChannel2 channel) {
		this$1 = channel;
	}

	public void onClick(View v) {
		if (LanternOnAndroid.scrollNowChannels2) {
			LanternOnAndroid.scrollNowChannels2 = false;
			this$1.scrollButton.setText("Scroll Off");
		} else if (!LanternOnAndroid.scrollNowChannels2) {
			LanternOnAndroid.scrollNowChannels2 = true;
			this$1.scrollButton.setText("Scroll On");
		}
	}
}
