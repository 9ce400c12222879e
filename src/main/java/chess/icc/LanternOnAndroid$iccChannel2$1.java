package chess.icc;

import android.view.View;

class LanternOnAndroid$iccChannel2$1 implements android.view.View.OnClickListener {

	final LanternOnAndroid.iccChannel2 this$1;

	LanternOnAndroid$iccChannel2$1(LanternOnAndroid.iccChannel2 channel) {
		this$1 = channel;
	}

	public void onClick(View v) {
		this$1.setViewToChanels();
	}
}
