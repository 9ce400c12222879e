package chess.icc;

import android.view.View;

class ChannelScrollToggleListener implements View.OnClickListener {

	final LanternOnAndroid.iccChannel this$1;

	/**
	 * Toggles auto-scrolling of the channel view
	 */

	ChannelScrollToggleListener(LanternOnAndroid.iccChannel channel) {
		this$1 = channel;
	}

	public void onClick(View v) {
		if (LanternOnAndroid.scrollNowChannels) {
			LanternOnAndroid.scrollNowChannels = false;
			this$1.scrollButton.setText("Scroll Off");
		} else if (!LanternOnAndroid.scrollNowChannels) {
			LanternOnAndroid.scrollNowChannels = true;
			this$1.scrollButton.setText("Scroll On");
		}
	}
}
