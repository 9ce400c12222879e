package chess.icc;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import free.chessclub.timestamp.TimestampingSocket;

/*
	networkThread connects to the chess server and runs until the connection ends.
	Its writer sends what the program queues in sendQueueConsole; its reader splits
	the server's output into text lines for the console and level-2 datagrams.
*/
public class networkThread extends Thread
{
	/** Shared client settings: the tell-name ring and the console colours. */
	static class settings
	{
		F9Management F9Manager = new F9Management();
		String ForColor = "#FFFFFF";
		String timestampColor = "#808080";
		String tellColor = "#FFFF00";
		String errorColor = "#FF0000";
	}

	static final char CTRL_Y = 25;
	/** The datagrams this client reads; turned on by level2settings at login. */
	static final int[] DATAGRAMS = {0, 28, 31, 69,
		13, 14, 15, 16, 17, 18, 19, 22, 23, 24, 25, 26, 34, 39, 42, 56, 152,
		50, 51, 64, 65, 67, 72, 73, 103, 104};

	settings sharedVariables = new settings();
	/** The seeks the seek graph shows (datagrams 50, 51) and the names on the notify list that are online. */
	seekGraphData seekGraph = new seekGraphData();
	java.util.Set<String> notifyOnline = java.util.concurrent.ConcurrentHashMap.newKeySet();
	String host;
	int port;
	ConcurrentLinkedQueue<myoutput> sendQueue;
	ConcurrentLinkedQueue<myoutput> recieveQueue;
	TimestampingSocket socket;
	volatile boolean running = true;

	/** What the user typed at the login and password prompts, stored after a login succeeds;
	 *  loginState says which of the two the next line sent answers. */
	String loginState = "";
	String typedName = "";
	String typedPassword = "";

	networkThread(String host, int port, ConcurrentLinkedQueue<myoutput> sendQueue, ConcurrentLinkedQueue<myoutput> recieveQueue)
	{
		this.host = host;
		this.port = port;
		this.sendQueue = sendQueue;
		this.recieveQueue = recieveQueue;
		setDaemon(true);
	}

	void writeOut(String text, String col)
	{
		myoutput out = new myoutput();
		out.data = text;
		out.col = col;
		recieveQueue.add(out);
	}

	void writeOutChannel(String text, String col, int channel)
	{
		myoutput out = new myoutput();
		out.data = text;
		out.col = col;
		out.channelNumber = channel;
		recieveQueue.add(out);
	}

	/** A channel tell (datagram 28) is stored in channelData[channel] and shows only in a channel tab showing
	 *  that channel, checked under the lock that tab fills its view under (the console never shows it). */
	void channelTell(int channel, String name, String titles, String text)
	{
		String line = name + (titles.length() > 0 ? "(" + titles + ")" : "") + "(" + channel + "): " + text + "\n";
		ArrayList<String> lines = LanternOnAndroid.channelData[channel];
		synchronized (lines) {
			lines.add(line);
			if ((LanternOnAndroid.channelShowing && LanternOnAndroid.myChannelShowing == channel)
					|| (LanternOnAndroid.channelShowing2 && LanternOnAndroid.myChannelShowing2 == channel))
				writeOutChannel(line, sharedVariables.ForColor, channel);
		}
	}

	/** Called from the UI thread: it only queues the line for the writer. */
	void sendMessage(String line)
	{
		myoutput out = new myoutput();
		out.data = line;
		sendQueue.add(out);
	}

	static String level2settings()
	{
		int max = 0;
		for (int dg : DATAGRAMS)
			max = Math.max(max, dg);
		char[] bits = new char[max + 1];
		java.util.Arrays.fill(bits, '0');
		for (int dg : DATAGRAMS)
			bits[dg] = '1';
		return "level2settings=" + new String(bits);
	}

	public void run()
	{
		try {
			socket = new TimestampingSocket(host, port);
		} catch (Exception e) {
			writeOut("Could not connect to " + host + " " + port + ": " + e.getMessage() + "\n", sharedVariables.errorColor);
			return;
		}
		Thread reader = new Thread(this::readServer, "server reader");
		reader.setDaemon(true);
		reader.start();
		try {
			OutputStream out = socket.getOutputStream();
			send(out, level2settings());
			loginState = "login";
			while (running) {
				myoutput item = sendQueue.poll();
				if (item == null) {
					Thread.sleep(30);
					continue;
				}
				for (String line : item.data.split("\n"))
					send(out, line);
			}
		} catch (Exception e) {
			running = false;
		}
	}

	void send(OutputStream out, String line) throws java.io.IOException
	{
		if (loginState.equals("login")) {
			typedName = line.trim();
			loginState = typedName.equals("guest") ? "" : "password";
		} else if (loginState.equals("password")) {
			typedPassword = line;
			loginState = "";
		}
		out.write((line + "\n").getBytes("ISO-8859-1"));
		out.flush();
	}

	/** Reads the server's output: text outside datagrams goes out line by line, datagrams are handled. */
	void readServer()
	{
		StringBuilder text = new StringBuilder();
		try {
			InputStream in = socket.getInputStream();
			int c;
			while ((c = in.read()) != -1) {
				if (c == CTRL_Y) {
					int next = in.read();
					if (next == '(') {
						flushText(text);
						handleDatagram(readDatagram(in));
					}
					continue;
				}
				if (c != '\r')
					text.append((char)c);
				if (c == '\n' || in.available() == 0)
					flushText(text);
			}
		} catch (Exception e) {
		}
		flushText(text);
		running = false;
		writeOut("Connection to the server closed.\n", sharedVariables.errorColor);
	}

	void flushText(StringBuilder text)
	{
		if (text.length() == 0)
			return;
		String s = text.toString();
		text.setLength(0);
		writeOut(s, sharedVariables.ForColor);
	}

	/** Reads one datagram's body up to Ctrl-Y ')' and splits it into the number and its fields. */
	static ArrayList<String> readDatagram(InputStream in) throws java.io.IOException
	{
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean inField = false;
		boolean braces = false;
		int c;
		while ((c = in.read()) != -1) {
			if (c == CTRL_Y) {
				int next = in.read();
				if (next == ')')
					break;
				if (next == '{') {
					inField = true;
					braces = true;
				} else if (next == '}') {
					fields.add(field.toString());
					field.setLength(0);
					inField = false;
					braces = false;
				}
				continue;
			}
			if (braces) {
				field.append((char)c);
			} else if (c == '{' && !inField) {
				inField = true;
				braces = true;
				// a plain '{' group ends at the next '}'
				while ((c = in.read()) != -1 && c != '}')
					field.append((char)c);
				fields.add(field.toString());
				field.setLength(0);
				inField = false;
				braces = false;
			} else if (c == ' ' || c == '\n' || c == '\r') {
				if (inField) {
					fields.add(field.toString());
					field.setLength(0);
					inField = false;
				}
			} else {
				inField = true;
				field.append((char)c);
			}
		}
		if (inField)
			fields.add(field.toString());
		return fields;
	}

	void handleDatagram(ArrayList<String> fields)
	{
		if (fields.isEmpty())
			return;
		int dg;
		try {
			dg = Integer.parseInt(fields.remove(0));
		} catch (NumberFormatException e) {
			return;
		}
		String arg1 = fields.size() > 0 ? fields.get(0) : "";
		switch (dg) {
			case 0:
				LanternOnAndroid.gameV.myname = arg1;
				if (typedPassword.length() > 0 && arg1.equalsIgnoreCase(typedName)) {
					myoutput handle = new myoutput();
					handle.dialogType = "Handle";
					handle.data = typedName;
					recieveQueue.add(handle);
					myoutput password = new myoutput();
					password.dialogType = "Password";
					password.data = typedPassword;
					recieveQueue.add(password);
				}
				writeOut("Logged in as " + arg1 + "\n", sharedVariables.ForColor);
				break;
			case 28:
				if (fields.size() >= 4)
					channelTell(Integer.parseInt(arg1), fields.get(1), fields.get(2), fields.get(3));
				break;
			case 31:
				if (fields.size() >= 3) {
					writeOut(arg1 + " tells you: " + fields.get(2) + "\n", sharedVariables.tellColor);
					sharedVariables.F9Manager.addName(arg1);
				}
				break;
			case 69:
				typedPassword = "";
				loginState = "login";
				writeOut("Login failed: invalid handle or password.\n", sharedVariables.errorColor);
				break;
			case 15: case 18: case 13: case 14: case 16: case 17: case 19:
			case 22: case 23: case 24: case 39: case 42: case 56:
				queueGame(dg, fields);
				break;
			case 25:
				// the move list: the start position, then each move as if it came in datagram 24
				queueGame(25, fields);
				for (int i = 2; i < fields.size(); i++)
					queueGame(24, java.util.Arrays.asList(arg1, fields.get(i).trim().split(" ")[0]));
				break;
			case 26:
				if (fields.size() >= 5)
					queueGame(26, java.util.Arrays.asList(arg1, fields.get(1) + (fields.get(3).equals("1") ? " kibitzes: " : " whispers: ") + fields.get(4)));
				break;
			case 152:
				// player game country: mydispatch finds the game through arg1
				if (fields.size() >= 3)
					queueGame(152, java.util.Arrays.asList(fields.get(1), fields.get(0), fields.get(2)));
				break;
			case 50: case 51: case 64: case 65: case 67: case 72: case 73: case 103: case 104:
				listDatagram(dg, fields);
				break;
			default:
				break;
		}
	}

	/** A board datagram for mydispatch: arg1.. are its fields, type its number. */
	void queueGame(int dg, java.util.List<String> fields)
	{
		newBoardData data = new newBoardData();
		data.dg = dg;
		data.type = dg;
		data.setArgs(fields);
		LanternOnAndroid.gameQueue.add(data);
	}

	/** Datagrams of the lists tab: queued for ListHandler; seeks also go to the seek graph. */
	void listDatagram(int dg, ArrayList<String> fields)
	{
		newBoardData data = new newBoardData();
		data.dg = dg;
		data.setArgs(fields);
		if (dg == 50)
			seekGraph.addSeek(data, notifyOnline.contains(data.arg2));
		if (dg == 51)
			seekGraph.removeSeek(data.arg1);
		if (dg == 64)
			notifyOnline.add(data.arg1);
		if (dg == 65)
			notifyOnline.remove(data.arg1);
		if (dg == 73) // index id event date time white whiteRating black blackRating rated ratingType wild time inc result
			data.arg1 = data.arg1 + " " + data.arg6 + " (" + data.arg7 + ") " + data.arg8 + " (" + data.arg9 + ") "
					+ (data.arg10.equals("1") ? "rated " : "unrated ") + data.arg13 + " " + data.arg14 + " " + data.arg15 + " " + data.arg4;
		LanternOnAndroid.listQueue.add(data);
	}
}
