/*
 * Stand-in for org.androidsoft.utils.sound.SoundManager, outside code that no package registry
 * serves. Written from its callers in this project: a singleton that keeps sounds by the caller's
 * ids and plays them through Android's SoundPool.
 */
package org.androidsoft.utils.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundManager
{
	private static SoundManager sInstance;

	private final Context mContext;
	private final SoundPool mPool;
	private final SparseIntArray mSounds = new SparseIntArray();

	private SoundManager(Context context)
	{
		mContext = context;
		mPool = new SoundPool.Builder()
				.setMaxStreams(8)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
	}

	/** Starts anew: an earlier pool is released with its sounds. */
	public static synchronized void init(Context context)
	{
		release();
		sInstance = new SoundManager(context);
	}

	public static synchronized SoundManager instance()
	{
		return sInstance;
	}

	public static synchronized boolean isInitialized()
	{
		return sInstance != null;
	}

	/** Loads the raw resource and keeps it under id; a later add with the same id replaces it. */
	public void addSound(int id, int rawResId)
	{
		mSounds.put(id, mPool.load(mContext, rawResId, 1));
	}

	/** Plays the sound kept under id once; an unknown id plays nothing. */
	public void playSound(int id)
	{
		int soundId = mSounds.get(id, 0);
		if (soundId != 0)
		{
			mPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	public static synchronized void release()
	{
		if (sInstance != null)
		{
			sInstance.mPool.release();
			sInstance = null;
		}
	}
}
