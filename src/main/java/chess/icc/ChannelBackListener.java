/*
 * Handles a click by calling setViewToChanels on the stored first-channel screen; the clicked view
 * is not read.
 */
package chess.icc;

import android.view.View;

class ChannelBackListener implements View.OnClickListener {

	final LanternOnAndroid.iccChannel channel;

	ChannelBackListener(LanternOnAndroid.iccChannel channel) {
		this.channel = channel;
	}

	public void onClick(View v) {
		channel.setViewToChanels();
	}
}
