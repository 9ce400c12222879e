/*
 * A clickable span in console text that, when tapped, sends its fixed text to the server with a
 * trailing newline.
 */
package chess.icc;

import android.text.style.ClickableSpan;
import android.view.View;

class ConsoleObserveLinkSpan extends ClickableSpan {
	ConsoleObserveLinkSpan(ConsoleOutputPoller parent
			, final String tosend)
	{
		mtosend = tosend;
	}

	private final String mtosend;

	public void onClick(View tv)
	{
		LanternOnAndroid.thrd.sendMessage(mtosend+"\n");
	}
}
