/*
 * Drains recieveQueueConsole and renders each message. Handle and Password dialog items are saved
 * to files and login fields instead of shown; other items go to the first channel view, the
 * second, or the console, with a coloured timestamp, a coloured body and clickable quoted observe
 * or accept commands. After a non-empty batch it posts a ConsoleOutputScroller, then reposts
 * itself on console.mhandler every 200 ms while gameV.keepgoing is true.
 */
package chess.icc;

import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

class ConsoleOutputPoller implements Runnable {

	final LanternOnAndroid.console console;

	ConsoleOutputPoller(LanternOnAndroid.console console) {
		this.console = console;
	}

	public void run() {
		myoutput stuff;
		boolean printonchannels;
		boolean printonchannels2;
		// Polling once first lets an empty queue skip both the drain loop and the scroller post.
		stuff = LanternOnAndroid.recieveQueueConsole.poll();
		if (stuff != null) {
			while (stuff != null)  {
				try {
					// Any dialogType other than empty or "Play" marks a dialog item; only Handle
					// and Password are acted on, and neither is drawn.
					if (!stuff.dialogType.equals("") && !stuff.dialogType.equals("Play")) {
						if (stuff.dialogType.equals("Handle")) {
							// The handle is written to handle.ini and kept in loginHandle.
							LanternOnAndroid.fileObj.filewriter("handle.ini", stuff.data, console.masterContext);
							LanternOnAndroid.loginHandle = stuff.data;
						}
						if (stuff.dialogType.equals("Password")) {
							stuff.col = "#0000FF";
							// The password is written to other.ini and kept in loginPassword.
							LanternOnAndroid.fileObj.filewriter("other.ini", stuff.data, console.masterContext);
							LanternOnAndroid.loginPassword = stuff.data;
						}
					} else {
						printonchannels = false;
						printonchannels2 = false;
						// First channel view if its channel matches and it is showing, else the
						// second, else the console; when both match, the first wins because later
						// branches test printonchannels first.
						if (stuff.channelNumber == LanternOnAndroid.myChannelShowing && LanternOnAndroid.channelShowing) {
							printonchannels = true;
						}
						if (stuff.channelNumber == LanternOnAndroid.myChannelShowing2 && LanternOnAndroid.channelShowing2) {
							printonchannels2 = true;
						}
						// a leading timestamp gets its own colour
						try {
							// This throws unless the first character is a digit, and also on empty
							// data; the catch then skips timestamp handling.
							Integer.parseInt(stuff.data.substring(0,1));
							int firstSpace = stuff.data.indexOf(" ");
							int firstColon = stuff.data.indexOf(":");
							// A timestamp is a first word with two colons before the first space,
							// e.g. "12:34:56 hi" gives timestamp "12:34:56" and leaves " hi",
							// space included, as data.
							if (firstColon > 0 && firstColon < firstSpace) {
								int secondColon = stuff.data.indexOf(":", firstColon + 1);
								if (secondColon > 0) {
									if (secondColon < firstSpace) {
										String timestamp = stuff.data.substring(0, firstSpace);
										stuff.data = stuff.data.substring(firstSpace, stuff.data.length());
										
										// The timestamp is appended before its span is set,
										// because the span range is measured back from the end of
										// the text.
										if (printonchannels) {
											LanternOnAndroid.channelText.append(timestamp);
										} else {
											if (printonchannels2) {
												LanternOnAndroid.channel2Text.append(timestamp);
											} else {
												LanternOnAndroid.consoleText.append(timestamp);
											}
										}
										
										Spannable spn;
										if (printonchannels) {
											spn = (Spannable)LanternOnAndroid.channelText.getText();
										} else {
											if (printonchannels2) {
												spn = (Spannable)LanternOnAndroid.channel2Text.getText();
											} else {
												spn = (Spannable)LanternOnAndroid.consoleText.getText();
											}
										}
										spn.setSpan(new ForegroundColorSpan(Color.parseColor(LanternOnAndroid.thrd.sharedVariables.timestampColor)), (spn.length() - timestamp.length()), spn.length(),
												Spannable.SPAN_INTERMEDIATE);
									}
								}
							}
						} catch (Exception e) {
							//not a timestamp
						}
						// The body goes to the same view as its timestamp.
						if (printonchannels) {
							LanternOnAndroid.channelText.append(stuff.data);
						} else {
							if (printonchannels2) {
								LanternOnAndroid.channel2Text.append(stuff.data);
							} else {
								LanternOnAndroid.consoleText.append(stuff.data);
							}
						}
						
						Spannable spn;
						if (printonchannels) {
							spn = (Spannable)LanternOnAndroid.channelText.getText();
						} else {
							if (printonchannels2) {
								spn = (Spannable)LanternOnAndroid.channel2Text.getText();
							} else {
								spn = (Spannable)LanternOnAndroid.consoleText.getText();
							}
						}
						// The colour span starts at the body's first character and stops one short
						// of the end, e.g. a 10-character body ending a 100-character text is
						// coloured 90 to 99; a col that parseColor rejects throws to the outer
						// catch.
						spn.setSpan(new ForegroundColorSpan(Color.parseColor(stuff.col)), (spn.length() - stuff.data.length()), spn.length() - 1,
								Spannable.SPAN_INTERMEDIATE);

						// quoted observe/accept commands become clickable
						try {
							// Observe wins when both words appear, and any exception while
							// building a link is ignored, so the line stays without one.
							if (stuff.data.contains("\"observe") || stuff.data.contains("'observe")) {
								// i is the opening quote, double preferred; j is the space after
								// the command word, k the next space, l the closing quote.
								int i = stuff.data.indexOf("\"observe");
								if (i == -1) {
									i = stuff.data.indexOf("'observe");
								}
								int j = stuff.data.indexOf(" ", i);
								if (j > -1) {
									int k = stuff.data.indexOf(" ", j + 1);
									int l = stuff.data.indexOf("\"", j);
									if (l == -1) {
										l = stuff.data.indexOf("'", j);
									}

									// A link needs the closing quote before the second space, or
									// no second space but a closing quote.
									if (j != -1 && (l < k || (k == -1 && l != -1)) && j > -1) {
										int start = i + 1;
										int end = l;
										Spannable spn2;
										if (printonchannels) {
											spn2 = (Spannable)LanternOnAndroid.channelText.getText();
										} else {
											if (printonchannels2) {
												spn2 = (Spannable)LanternOnAndroid.channel2Text.getText();
											} else {
												spn2 = (Spannable)LanternOnAndroid.consoleText.getText();
											}
										}
										// For Type "observe 12" now, i=5, j=13, k=17, l=16, so
										// tosend is "observe 12" and the span covers both quotes,
										// offset from where the body starts in the full text.
										final String tosend = stuff.data.substring(start, end);
										spn2.setSpan(new ConsoleObserveLinkSpan(this, tosend), spn2.length() - stuff.data.length()+i, spn2.length() - stuff.data.length()+end+1,
												Spannable.SPAN_INTERMEDIATE);

									}

								}
							} else {
								// Accept links follow the same quote rules but click through
								// ConsoleAcceptLinkSpan.
								if (stuff.data.contains("\"accept") || stuff.data.contains("'accept")) {
									int i = stuff.data.indexOf("\"accept");
									if (i == -1) {
										i = stuff.data.indexOf("'accept");
									}
									int j = stuff.data.indexOf(" ", i);
									if (j > -1) {
										int k = stuff.data.indexOf(" ", j + 1);
										int l = stuff.data.indexOf("\"", j);
										if (l == -1) {
											l = stuff.data.indexOf("'", j);
										}

										if (j != -1 && (l < k || (k == -1 && l != -1)) && j > -1) {
											int start = i + 1;
											int end = l;
											Spannable spn2;
											if (printonchannels) {
												spn2 = (Spannable)LanternOnAndroid.channelText.getText();
											} else {
												if (printonchannels2) {
													spn2 = (Spannable)LanternOnAndroid.channel2Text.getText();
												} else {
													spn2 = (Spannable)LanternOnAndroid.consoleText.getText();
												}
											}
											final String tosend = stuff.data.substring(start, end);
											spn2.setSpan(new ConsoleAcceptLinkSpan(this, tosend), spn2.length() - stuff.data.length()+i, spn2.length() - stuff.data.length()+end+1,
													Spannable.SPAN_INTERMEDIATE);

										}

									}
								}
							}
						} catch (Exception e) {
						}
						// Only data exactly equal to "Game Started" switches the tab host to tab
						// 1.
						if (stuff.data.equals("Game Started")) {
							LanternOnAndroid.gameV.host.setCurrentTab(1);
						}
						// Each channel view scrolls to its text's measured size only while showing
						// with its scroll flag on; scroll errors are ignored.
						if (LanternOnAndroid.scrollNowChannels && LanternOnAndroid.channelShowing) {
							try {
								LanternOnAndroid.channelScroll.scrollTo(LanternOnAndroid.channelText.getMeasuredWidth(), LanternOnAndroid.channelText.getMeasuredHeight());
							} catch (Exception e) {}
							if (stuff.data.contains("www.") || stuff.data.contains("http://") || stuff.data.contains("https://")) {
								LanternOnAndroid.channelText.setText(LanternOnAndroid.channelText.getText());
							}
						}
						if (LanternOnAndroid.scrollNowChannels2 && LanternOnAndroid.channelShowing2) {
							try {
								LanternOnAndroid.channel2Scroll.scrollTo(LanternOnAndroid.channel2Text.getMeasuredWidth(), LanternOnAndroid.channel2Text.getMeasuredHeight());
							} catch (Exception e) {}

							if (stuff.data.contains("www.") || stuff.data.contains("http://") || stuff.data.contains("https://")) {
								LanternOnAndroid.channel2Text.setText(LanternOnAndroid.channel2Text.getText());
							}
						}
						// The console scrolls whenever scrollNow is set, even when the line went
						// to a channel view.
						if (LanternOnAndroid.scrollNow) {
							try {
								LanternOnAndroid.consoleScroll.scrollTo(LanternOnAndroid.consoleText.getMeasuredWidth(), LanternOnAndroid.consoleText.getMeasuredHeight());
							} catch (Exception e) {}
						}
						if (stuff.data.contains("www.") || stuff.data.contains("http://") || stuff.data.contains("https://")) {
							LanternOnAndroid.consoleText.setText(LanternOnAndroid.consoleText.getText());
						}
					}
					// The next poll sits inside the try, so an exception in any item ends the
					// batch and later items stay queued for the next run.
					stuff = LanternOnAndroid.recieveQueueConsole.poll();
				} catch (Exception e) {
					break;
				}
			}
			// A Handler made here posts one ConsoleOutputScroller 50 ms after each non-empty
			// batch.
			new Handler().postDelayed(new ConsoleOutputScroller(this), 50);
		}
		try {
			// Rescheduling happens whether or not anything was read; once keepgoing is false or
			// reading gameV throws, this poller stops reposting itself.
			if (LanternOnAndroid.gameV.keepgoing) {
				console.mhandler.postDelayed(this, 200);
			}
		} catch (Exception e) {
		}
	}
}
