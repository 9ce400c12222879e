/*
 * Handles a click by calling setViewToChanels on the stored second-channel screen; the clicked
 * view itself is not read.
 */
package chess.icc;

import android.view.View;

class Channel2BackListener implements View.OnClickListener {

	final LanternOnAndroid.iccChannel2 channel;

	Channel2BackListener(LanternOnAndroid.iccChannel2 channel) {
		this.channel = channel;
	}

	public void onClick(View v) {
		channel.setViewToChanels();
	}
}
