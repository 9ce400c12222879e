package chess.icc;

import android.view.View;

class Channel2BackListener implements View.OnClickListener {

	final LanternOnAndroid.iccChannel2 this$1;

	Channel2BackListener(LanternOnAndroid.iccChannel2 channel) {
		this$1 = channel;
	}

	public void onClick(View v) {
		this$1.setViewToChanels();
	}
}
