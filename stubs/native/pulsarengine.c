/*
 * A stand-in for the native engine (library "pulsarengine") behind
 * PulsarBoardSquaresView.getAnEngineMove. The engine itself cannot be had, so this small JNI
 * library turns the arrays it is given into a FEN position and hands it on to Debian's
 * /usr/games/fairy-stockfish (UCI, variants chess, crazyhouse, 3check, losers, giveaway; it has no
 * atomic, so Atomic is searched with the chess rules). It answers fairy-stockfish's best move in
 * the board's own square naming (index 0 is "a8"; the board is turned when the human plays Black),
 * with an upper-case promotion letter, or "N@f3" for a drop. Levels up to maxDifficulties search to
 * depth maxDepth; higher (timed) levels get the control's time divided by its moves.
 * The build compiles it into target/native/libpulsarengine.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdio.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

static const char *ENGINE = "/usr/games/fairy-stockfish";
static const char *PIECES = ".PNBRQKpnbrqk";

/* board index (0 = top left as shown) to the real square, 0 = a8 as in a FEN */
static int real(int idx, int black) { return black ? 63 - idx : idx; }

static void square_name(int sq, char *out) { out[0] = 'a' + sq % 8; out[1] = '8' - sq / 8; }

static int in_list(const jint *list, int n, int sq)
{
	for (int i = 1; i < n; i++)
		if (list[i] == sq) return 1;
	return 0;
}

static void castle(char *out, const jint *b, int black, int k, int r, int king, int rook, int upper)
{
	if (k < 0 || r < 0 || b[k] != king || b[r] != rook) return;
	char c = real(r, black) % 8 > real(k, black) % 8 ? 'k' : 'q';
	*out = upper ? toupper(c) : c;
}

/* the board's own naming of a real square (turned when the human plays Black) */
static void own_name(char *s, int black)
{
	if (!black) return;
	s[0] = 'a' + ('h' - s[0]);
	s[1] = '1' + ('8' - s[1]);
}

JNIEXPORT jstring JNICALL Java_chess_icc_PulsarBoardSquaresView_getAnEngineMove(JNIEnv *env, jobject self,
	jboolean useletterfilter, jint maxDepth, jint moveTop, jint maxDifficulties, jint timeControl,
	jint timeControlMoves, jstring ratingType, jint whiteChecks, jint blackChecks, jstring playerColor,
	jint postop, jintArray drawboards, jintArray board, jintArray whiteplops, jintArray blackplops,
	jintArray whitepawns, jintArray blackpawns, jintArray whiteenpassant, jintArray blackenpassant,
	jint k1w, jint r1w, jint r2w, jint k1b, jint r1b, jint r2b)
{
	const char *rt = (*env)->GetStringUTFChars(env, ratingType, 0);
	const char *pc = (*env)->GetStringUTFChars(env, playerColor, 0);
	int black = strcmp(pc, "Black") == 0;
	const char *variant = "chess";
	if (!strcmp(rt, "Crazyhouse")) variant = "crazyhouse";
	else if (!strcmp(rt, "Three Checks")) variant = "3check";
	else if (!strcmp(rt, "Loser's")) variant = "losers";
	else if (!strcmp(rt, "Giveaway")) variant = "giveaway";
	int crazy = !strcmp(variant, "crazyhouse"), three = !strcmp(variant, "3check");
	(*env)->ReleaseStringUTFChars(env, ratingType, rt);
	(*env)->ReleaseStringUTFChars(env, playerColor, pc);

	jint b[64], wplops[32], bplops[32], wpawns[17], bpawns[17], wep[64], bep[64];
	(*env)->GetIntArrayRegion(env, board, 0, 64, b);
	(*env)->GetIntArrayRegion(env, whiteplops, 0, 32, wplops);
	(*env)->GetIntArrayRegion(env, blackplops, 0, 32, bplops);
	(*env)->GetIntArrayRegion(env, whitepawns, 0, 17, wpawns);
	(*env)->GetIntArrayRegion(env, blackpawns, 0, 17, bpawns);
	(*env)->GetIntArrayRegion(env, whiteenpassant, 0, 64, wep);
	(*env)->GetIntArrayRegion(env, blackenpassant, 0, 64, bep);

	/* the FEN: pieces rank 8 to rank 1, a promoted piece marked "~" and the holdings in crazyhouse */
	char fen[256];
	int n = 0;
	for (int rank = 0; rank < 8; rank++) {
		int empty = 0;
		for (int file = 0; file < 8; file++) {
			int idx = real(rank * 8 + file, black);
			int p = b[idx];
			if (p <= 0 || p > 12) { empty++; continue; }
			if (empty) fen[n++] = '0' + empty;
			empty = 0;
			fen[n++] = PIECES[p];
			if (crazy && ((p > 1 && p < 6 && in_list(wpawns, 17, idx)) || (p > 7 && p < 12 && in_list(bpawns, 17, idx))))
				fen[n++] = '~';
		}
		if (empty) fen[n++] = '0' + empty;
		if (rank < 7) fen[n++] = '/';
	}
	if (crazy) {
		fen[n++] = '[';
		for (int i = 1; i < 32; i++) if (wplops[i] > 0 && wplops[i] < 6) fen[n++] = PIECES[wplops[i]];
		for (int i = 1; i < 32; i++) if (bplops[i] > 6 && bplops[i] < 12) fen[n++] = PIECES[bplops[i]];
		fen[n++] = ']';
	}
	int whiteToMove = moveTop % 2 == 0;
	fen[n++] = ' ';
	fen[n++] = whiteToMove ? 'w' : 'b';
	fen[n++] = ' ';
	char rights[4] = {0, 0, 0, 0};
	castle(&rights[0], b, black, k1w, r2w, 6, 4, 1);
	castle(&rights[1], b, black, k1w, r1w, 6, 4, 1);
	castle(&rights[2], b, black, k1b, r2b, 12, 10, 0);
	castle(&rights[3], b, black, k1b, r1b, 12, 10, 0);
	char ordered[5] = "";
	int o = 0;
	for (const char *c = "KQkq"; *c; c++)
		for (int i = 0; i < 4; i++)
			if (rights[i] == *c) ordered[o++] = *c;
	n += sprintf(fen + n, "%s ", ordered[0] ? ordered : "-");
	/* en passant: the square the other side's pawn just skipped */
	const jint *ep = whiteToMove ? bep : wep;
	int epsq = -1;
	for (int i = 0; i < 64; i++) if (ep[i]) epsq = real(i, black);
	if (epsq < 0) fen[n++] = '-';
	else { square_name(epsq, fen + n); n += 2; }
	if (three) n += sprintf(fen + n, " %d+%d", 3 - whiteChecks, 3 - blackChecks);
	sprintf(fen + n, " 0 %d", moveTop / 2 + 1);

	char go[64];
	if (maxDepth <= maxDifficulties) sprintf(go, "go depth %d", maxDepth < 1 ? 1 : maxDepth);
	else sprintf(go, "go movetime %d", timeControl * 1000 / (timeControlMoves > 0 ? timeControlMoves : 40));

	/* run the engine and read its best move */
	int in[2], out[2];
	char answer[16] = "";
	if (pipe2(in, O_CLOEXEC) == 0 && pipe2(out, O_CLOEXEC) == 0) {
		posix_spawn_file_actions_t fa;
		posix_spawn_file_actions_init(&fa);
		posix_spawn_file_actions_adddup2(&fa, in[0], 0);
		posix_spawn_file_actions_adddup2(&fa, out[1], 1);
		char *argv[] = {(char *) ENGINE, 0};
		pid_t pid;
		int spawned = posix_spawn(&pid, ENGINE, &fa, 0, argv, environ) == 0;
		posix_spawn_file_actions_destroy(&fa);
		close(in[0]);
		close(out[1]);
		FILE *to = fdopen(in[1], "w"), *from = fdopen(out[0], "r");
		if (spawned) {
			fprintf(to, "uci\nsetoption name UCI_Variant value %s\nposition fen %s\n%s\n", variant, fen, go);
			fflush(to);
			char line[4096];
			while (fgets(line, sizeof line, from))
				if (sscanf(line, "bestmove %15s", answer) == 1) break;
			fprintf(to, "quit\n");
			fflush(to);
		}
		fclose(to);
		fclose(from);
		if (spawned) waitpid(pid, 0, 0);
	}

	/* "e2e4", "e7e8Q" or "N@f3" in the board's own naming */
	char move[8] = "";
	if (answer[1] == '@') {
		sprintf(move, "%c@%.2s", toupper(answer[0]), answer + 2);
		own_name(move + 2, black);
	} else if (strlen(answer) >= 4 && answer[0] >= 'a' && answer[0] <= 'h') {
		memcpy(move, answer, 4);
		own_name(move, black);
		own_name(move + 2, black);
		if (answer[4]) move[4] = toupper(answer[4]);
	}
	return (*env)->NewStringUTF(env, move);
}
