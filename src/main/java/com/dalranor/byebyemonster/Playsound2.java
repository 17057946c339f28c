package com.dalranor.byebyemonster;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a numbered clip from res/raw (clip n is R.raw.sound&lt;n&gt;) once, and frees the player
 * when the clip ends.
 */
public class Playsound2
{
	public static void play(Context context, int number)
	{
		int clip = context.getResources().getIdentifier("sound" + number, "raw", context.getPackageName());
		MediaPlayer player = MediaPlayer.create(context, clip);
		if (player == null)
		{
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
