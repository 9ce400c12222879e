/*
 * Flips the shared scrollNowChannels2 flag on each click and relabels the scroll button to match.
 */
package chess.icc;

import android.view.View;

class Channel2ScrollToggleListener implements View.OnClickListener {

	final LanternOnAndroid.iccChannel2 channel;

	/**
	 * Toggles auto-scrolling of the second channel view
	 */

	Channel2ScrollToggleListener(LanternOnAndroid.iccChannel2 channel) {
		this.channel = channel;
	}

	public void onClick(View v) {
		// The label names the new state, so turning scrolling off shows "Scroll Off" and turning
		// it on shows "Scroll On".
		if (LanternOnAndroid.scrollNowChannels2) {
			LanternOnAndroid.scrollNowChannels2 = false;
			channel.scrollButton.setText("Scroll Off");
		} else if (!LanternOnAndroid.scrollNowChannels2) {
			LanternOnAndroid.scrollNowChannels2 = true;
			channel.scrollButton.setText("Scroll On");
		}
	}
}
