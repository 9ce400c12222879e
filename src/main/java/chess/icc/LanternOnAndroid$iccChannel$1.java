package chess.icc;

import android.view.View;

class LanternOnAndroid$iccChannel$1 implements android.view.View.OnClickListener {

	final LanternOnAndroid.iccChannel this$1;

	LanternOnAndroid$iccChannel$1(LanternOnAndroid.iccChannel channel) {
		this$1 = channel;
	}

	public void onClick(View v) {
		this$1.setViewToChanels();
	}
}
