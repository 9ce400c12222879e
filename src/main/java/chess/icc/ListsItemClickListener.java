/*
 * Handles taps on rows of the lists tab. Row 0 opens the options menu and row 1 is ignored. For
 * other rows the action depends on listDisplayType: seeks ask before sending "play" with the
 * seek's data row; the watch list sends the row's command; the game list sends an Examine command;
 * the notify list observes the player named in the row. The last three switch to the board tab
 * after sending.
 */
package chess.icc;

import android.view.View;
import android.widget.AdapterView;

class ListsItemClickListener implements AdapterView.OnItemClickListener {

	final LanternOnAndroid.iccList parentList;

	ListsItemClickListener(LanternOnAndroid.iccList list) {
		parentList = list;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		if (position == 0) {
			parentList.openOptionsMenu();
		} else if (position != 1) {
			if (ListHandler.listDisplayType == 0) {
				// The dialog shows the tapped row's text, and the command uses the same position
				// in seek_data.
				parentList.new SeekDialogClass().showSeek(LanternOnAndroid.lv1.getItemAtPosition(position).toString(), "play " + ListHandler.seek_data_adapter.getItem(position).toString(), parentList, "Play");
			} else if (ListHandler.listDisplayType == 1) {
				String command = ListHandler.watch_command_adapter.getItem(position).toString();
				myoutput packet = new myoutput();
				packet.data = command + "\n";
				LanternOnAndroid.sendQueueConsole.add(packet);
				LanternOnAndroid.gameV.host.setCurrentTab(1);
			} else if (ListHandler.listDisplayType == 2) {
				// Game list type 2 gets no action.
				if (LanternOnAndroid.GAME_LIST_TYPE == 2) {
					return;
				}
				// Row 1 holds the list's header, with the name after its first space, and the
				// index is the tapped row's text before its first space. For example, header
				// "History someone" and row "12 ..." send "Examine someone 12" for history or
				// "Examine someone %12" for the library. Any exception is swallowed, so a bad row
				// sends nothing.
				try {
					String name = ListHandler.game_list_adapter.getItem(1).toString();
					String index = ListHandler.game_list_adapter.getItem(position).toString();
					int n = index.indexOf(" ");
					// n >= 1 needs a nonempty word before a space; otherwise nothing is sent.
					if (n >= 1) {
						index = index.substring(0, n);
						myoutput packet = new myoutput();
						if (LanternOnAndroid.GAME_LIST_TYPE == 0 || LanternOnAndroid.GAME_LIST_TYPE == 1) {
							int m = name.indexOf(" ");
							if (m < 1) {
								return;
							}
							name = name.substring(m + 1, name.length());
							if (LanternOnAndroid.GAME_LIST_TYPE == 0) {
								packet.data = "Examine " + name + " " + index + "\n";
							} else {
								packet.data = "Examine " + name + " %" + index + "\n";
							}
						} else {
							packet.data = "Examine " + index + "\n";
						}
						LanternOnAndroid.sendQueueConsole.add(packet);
						LanternOnAndroid.gameV.host.setCurrentTab(1);
					}
				} catch (Exception e) {

				}
			} else if (ListHandler.listDisplayType == 3) {
				myoutput packet = new myoutput();
				String name = ListHandler.notify_list_adapter.getItem(position).toString();
				// Only a row with a space after its first word is acted on, and that first word is
				// the name observed.
				if (name.indexOf(" ") > 0) {
					name = name.substring(0, name.indexOf(" "));
					packet.data = "Observe " + name + "\n";
					LanternOnAndroid.sendQueueConsole.add(packet);
					LanternOnAndroid.gameV.host.setCurrentTab(1);
				}
			}
		}
	}
}
