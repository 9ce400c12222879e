/*
 * On an Enter key-down, queues the typed line for the first channel view, echoes it there, then
 * clears the input and closes the keyboard.
 */
package chess.icc;

import android.view.KeyEvent;
import android.view.View;

class ChannelSendListener implements View.OnKeyListener {

	final LanternOnAndroid.iccChannel channel;

	ChannelSendListener(LanternOnAndroid.iccChannel channel) {
		this.channel = channel;
	}

	public boolean onKey(View v, int keycode, KeyEvent keyevent) {
		if(keyevent.getAction() == KeyEvent.ACTION_DOWN &&
				keycode == KeyEvent.KEYCODE_ENTER)
		{
			myoutput data = new myoutput();
			data.data = channel.input.getText().toString();
			// Text not starting with "/" becomes a tell, e.g. "hello" with channel 1 gives "Tell 1
			// hello".
			if (!data.data.startsWith("/")) {
				data.data = "Tell " + LanternOnAndroid.myChannelShowing + " " + data.data;
			}
			LanternOnAndroid.sendQueueConsole.add(data);
			LanternOnAndroid.thrd.writeOutChannel(data.data + "\n", LanternOnAndroid.thrd.sharedVariables.ForColor, LanternOnAndroid.myChannelShowing);
			channel.input.setText("");
			channel.closeKeyboard();
			channel.input.invalidate();
			return true;
		} 
		// Anything other than an Enter key-down returns false and is left to the field.
		return false;
	}
}
