/*
 * Handles taps on the first channel list: row 0 is ignored, row 1 opens the options menu, and any
 * later row joins that channel and shows it.
 */
package chess.icc;

import android.view.View;
import android.widget.AdapterView;

class ChannelPickListener implements AdapterView.OnItemClickListener {

	final LanternOnAndroid.iccChannel channel;

	/**
	 * THIS CLICK LISTENER IS FOR THE THE CHANNEL LIST
	 */

	ChannelPickListener(LanternOnAndroid.iccChannel channel) {
		this.channel = channel;
	}

	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		if (position == 0) {

		} else if (position == 1) {
			channel.openOptionsMenu();
		} else {
			// The first word of the row is the channel, e.g. "1 Chat" sends "+channel 1" and sets
			// myChannelShowing to 1; a row without a space is sent as it stands.
			String command = LanternOnAndroid.mychannels_adapter.getItem(position);
			if (command.contains(" ")) {
				command = command.substring(0, command.indexOf(" "));
				try {
					LanternOnAndroid.myChannelShowing = Integer.parseInt(command);
				} catch(Exception e) {
				}
			}
			myoutput packet = new myoutput();
			packet.data = "+channel " + command + "\n";
			LanternOnAndroid.sendQueueConsole.add(packet);
			// A channel with fewer than 10 stored lines also gets a "last" command queued.
			if (LanternOnAndroid.channelData[LanternOnAndroid.myChannelShowing].size() < 10) {
				packet = new myoutput();
				packet.data = "last " + command + "\n";
				LanternOnAndroid.sendQueueConsole.add(packet);
			}
			channel.setViewToChannel();
		}
	}
}
