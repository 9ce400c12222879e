package chess.icc;

import android.content.Context;
import android.media.SoundPool;

/*
	The board's sounds (LanternOnAndroid.soundManagement). gameSounds says when they play:
	always, in every game but observed ones, or never. playSound may be called from any thread.
*/
public class soundManager
{
	static final int gameSoundsNever=0, gameSoundsAlways=1, gameSoundsNotObserved=2;
	static final int SOUND_GAME_START=0, SOUND_MOVE=1, SOUND_CAPTURE=2, SOUND_ILLEGAL=3, SOUND_GAME_END=4;

	int gameSounds=gameSoundsAlways;
	SoundPool pool;
	int moveSound, startSound, endSound;

	soundManager(Context context)
	{
		pool=new SoundPool.Builder().setMaxStreams(2).build();
		moveSound=pool.load(context, R.raw.move_hit_hurt, 1);
		startSound=pool.load(context, R.raw.ios_game_start, 1);
		endSound=pool.load(context, R.raw.ios_game_end, 1);
	}

	/** A capture plays the move sound higher, an illegal move lower. */
	void playSound(int sound)
	{
		if (sound==SOUND_GAME_START)
			pool.play(startSound, 1, 1, 1, 0, 1);
		else if (sound==SOUND_GAME_END)
			pool.play(endSound, 1, 1, 1, 0, 1);
		else
			pool.play(moveSound, 1, 1, 1, 0, sound==SOUND_CAPTURE ? 1.5f : sound==SOUND_ILLEGAL ? 0.5f : 1);
	}
}
