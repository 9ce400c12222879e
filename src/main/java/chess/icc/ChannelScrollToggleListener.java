/*
 * Each click inverts the shared scrollNowChannels flag and sets the scroll button text to the
 * resulting state.
 */
package chess.icc;

import android.view.View;

class ChannelScrollToggleListener implements View.OnClickListener {

	final LanternOnAndroid.iccChannel channel;

	/**
	 * Toggles auto-scrolling of the channel view
	 */

	ChannelScrollToggleListener(LanternOnAndroid.iccChannel channel) {
		this.channel = channel;
	}

	public void onClick(View v) {
		// "Scroll Off" is shown after disabling and "Scroll On" after enabling.
		if (LanternOnAndroid.scrollNowChannels) {
			LanternOnAndroid.scrollNowChannels = false;
			channel.scrollButton.setText("Scroll Off");
		} else if (!LanternOnAndroid.scrollNowChannels) {
			LanternOnAndroid.scrollNowChannels = true;
			channel.scrollButton.setText("Scroll On");
		}
	}
}
