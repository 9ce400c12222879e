package chess.icc;

import android.view.View;

class ChannelBackListener implements View.OnClickListener {

	final LanternOnAndroid.iccChannel this$1;

	ChannelBackListener(LanternOnAndroid.iccChannel channel) {
		this$1 = channel;
	}

	public void onClick(View v) {
		this$1.setViewToChanels();
	}
}
