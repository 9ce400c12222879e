package chess.icc;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the engine file as a UCI process for the explorer's analysis: writes the commands queued
 * on engineQueue until "quit", and shows the best lines of the "info ... pv" output in SAN on
 * analysisTextView (on the UI thread). Lines from a search that was stopped are skipped until its
 * bestmove arrives.
 */
class runningengine implements Runnable
{
	static String bestMove = "";
	static String bestMovePgn = "";
	static String lastEngineTextSet = "";

	File engine;
	ConcurrentLinkedQueue<String> engineQueue;
	TextView analysisTextView;
	int[] board;
	int lines;
	OpeningsSharedSettings mySettings;

	/** The position searched: its board (copied when sent), its moves and its side to move. */
	int[] positionBoard = new int[64];
	String lastPosition = "";
	int plies = 0;
	boolean searching = false;
	boolean waitingForBestMove = false;
	String[] pvText = new String[6];
	Handler uiHandler = new Handler(Looper.getMainLooper());

	runningengine(File engine, ConcurrentLinkedQueue<String> engineQueue, TextView analysisTextView, int[] board, int lines, OpeningsSharedSettings mySettings)
	{
		this.engine = engine;
		this.engineQueue = engineQueue;
		this.analysisTextView = analysisTextView;
		this.board = board;
		this.lines = lines;
		this.mySettings = mySettings;
	}

	public void run()
	{
		Process process = null;
		try {
			process = new ProcessBuilder(engine.getAbsolutePath()).redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			Writer out = new OutputStreamWriter(process.getOutputStream());
			send(out, "uci\n");
			send(out, "setoption name Hash value " + OpeningsView.hashUsed + "\n");
			send(out, "setoption name Threads value " + OpeningsView.coresUsed + "\n");
			send(out, "setoption name MultiPV value " + lines + "\n");
			while (true) {
				String command;
				while ((command = engineQueue.poll()) != null) {
					if (command.startsWith("quit")) {
						send(out, command);
						process.waitFor();
						return;
					}
					send(out, command);
				}
				// More or fewer lines: the search starts again with the new count.
				if (OpeningsView.analysisLinesShowing != lines) {
					lines = OpeningsView.analysisLinesShowing;
					boolean wasSearching = searching;
					send(out, "stop\n");
					send(out, "setoption name MultiPV value " + lines + "\n");
					if (wasSearching) {
						send(out, lastPosition);
						send(out, "go infinite\n");
					}
				}
				while (in.ready())
					readLine(in.readLine());
				Thread.sleep(20);
			}
		} catch (Exception e) {
		} finally {
			if (process != null)
				process.destroy();
		}
	}

	void send(Writer out, String command) throws Exception
	{
		if (command.startsWith("stop") && searching) {
			searching = false;
			waitingForBestMove = true;
		}
		if (command.startsWith("position")) {
			lastPosition = command;
			System.arraycopy(board, 0, positionBoard, 0, 64);
			plies = command.contains(" moves ") ? command.trim().split(" ").length - 3 : 0;
		}
		if (command.startsWith("go")) {
			searching = true;
			pvText = new String[6];
		}
		out.write(command);
		out.flush();
	}

	/** Keeps the line's "score ... pv ..." as SAN under its multipv number and shows the lines. */
	void readLine(String line)
	{
		if (line == null)
			return;
		if (line.startsWith("bestmove")) {
			waitingForBestMove = false;
			return;
		}
		if (waitingForBestMove || !line.startsWith("info") || !line.contains(" pv "))
			return;
		String[] words = line.split(" ");
		int multipv = 1;
		String score = "";
		String depth = "";
		for (int i = 0; i + 1 < words.length; i++) {
			if (words[i].equals("multipv"))
				multipv = Integer.parseInt(words[i + 1]);
			if (words[i].equals("depth"))
				depth = words[i + 1];
			if (words[i].equals("score") && i + 2 < words.length) {
				int value = Integer.parseInt(words[i + 2]);
				if (plies % 2 == 1)
					value = -value;   // the engine scores for the side to move; shown for White
				score = words[i + 1].equals("mate") ? "M" + value : String.format(Locale.US, "%+.2f", value / 100.0);
			}
		}
		if (multipv >= pvText.length)
			return;
		String pv = line.substring(line.indexOf(" pv ") + 4).trim();
		String san = new pgnWriter().getPgn(pv, 1, positionBoard).trim();
		if (multipv == 1) {
			bestMove = pv.split(" ")[0];
			bestMovePgn = san.split(" ")[0];
		}
		pvText[multipv] = score + " d" + depth + "  " + numbered(san);
		String text = "";
		for (int i = 1; i <= lines && i < pvText.length; i++)
			if (pvText[i] != null)
				text += pvText[i] + "\n";
		lastEngineTextSet = text;
		final String shown = text;
		uiHandler.post(() -> analysisTextView.setText(shown));
	}

	/** "e4 e5 Nf3" from the start becomes "1. e4 e5 2. Nf3"; Black to move starts "1... e5". */
	String numbered(String san)
	{
		String[] moves = san.split(" ");
		String text = "";
		for (int i = 0; i < moves.length; i++) {
			int ply = plies + i;
			if (ply % 2 == 0)
				text += (ply / 2 + 1) + ". ";
			else if (i == 0)
				text += (ply / 2 + 1) + "... ";
			text += moves[i] + " ";
		}
		return text.trim();
	}
}
