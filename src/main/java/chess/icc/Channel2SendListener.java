package chess.icc;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

class Channel2SendListener implements android.view.View.OnKeyListener {

	final LanternOnAndroid.iccChannel2 this$1;

	Channel2SendListener(LanternOnAndroid.iccChannel2 channel) {
		this$1 = channel;
	}

	public boolean onKey(View v, int keycode, KeyEvent keyevent) {
		boolean dontClear = false;
		if(keyevent.getAction() == KeyEvent.ACTION_DOWN &&
				keycode == KeyEvent.KEYCODE_ENTER)
		{
			myoutput data = new myoutput();
			Editable myedit = this$1.input.getText();
			data.data = myedit.toString();
			if (!data.data.startsWith("/")) {
				data.data = "Tell " + LanternOnAndroid.myChannelShowing2 + " " + data.data;
			}
			LanternOnAndroid.sendQueueConsole.add(data);
			LanternOnAndroid.thrd.writeOutChannel(data.data + "\n", LanternOnAndroid.thrd.sharedVariables.ForColor, LanternOnAndroid.myChannelShowing2);
			this$1.input.setText("");
			this$1.closeKeyboard();
			this$1.input.invalidate();
			return true;
		} 
		return dontClear;
	}
}
