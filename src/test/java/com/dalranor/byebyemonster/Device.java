package com.dalranor.byebyemonster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.androidsoft.utils.sound.SoundManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part that Robolectric leaves out: a surface whose canvas draws into one
 * screen-sized bitmap, media info for MediaPlayer, and a look at what the sound pool played.
 */
public class Device extends ShadowSurfaceView.FakeSurfaceHolder
{
	public final Bitmap screen;

	public Device(int width, int height)
	{
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Canvas lockCanvas()
	{
		return new Canvas(screen);
	}

	@Override
	public Canvas lockCanvas(Rect dirty)
	{
		return new Canvas(screen);
	}

	/** Hands this surface to the callbacks that the view registered on its own holder. */
	public void giveSurface(SurfaceView view)
	{
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks()))
		{
			callback.surfaceCreated(this);
			callback.surfaceChanged(this, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
		}
	}

	/** Takes the surface back; the view's callback waits for its drawing thread to end. */
	public void takeSurface(SurfaceView view)
	{
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks()))
		{
			callback.surfaceDestroyed(this);
		}
	}

	/** A copy of the screen, taken between frames. */
	public Bitmap frame()
	{
		synchronized (this)
		{
			return screen.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** Every clip is known to the media player, as it would be on a device. */
	public static void acceptMedia()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/** How often the sound pool behind SoundManager played the raw resource of that name. */
	public static int played(String raw)
	{
		Context context = RuntimeEnvironment.getApplication();
		int id = context.getResources().getIdentifier(raw, "raw", context.getPackageName());
		ShadowSoundPool speaker = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.instance(), "mPool"));
		return speaker.getResourcePlaybacks(id).size();
	}

	/** How often the sound pool played any of the raw resources raw1 to raw&lt;count&gt;. */
	public static int played(String raw, int count)
	{
		int total = 0;
		for (int i = 1; i <= count; i++)
		{
			total += played(raw + i);
		}
		return total;
	}
}
