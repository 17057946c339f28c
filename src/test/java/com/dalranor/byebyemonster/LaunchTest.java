/*
 * Checks the launch path: openapp's splash timeline measured from create, the straighttogame
 * shortcut, and the app list's one entry. A create listener collects every MediaPlayer into
 * players. waitUntil moves the main looper to an absolute uptime, and started reads the next
 * activity that an activity asked for, so each timed assertion pins an event between two adjacent
 * milliseconds.
 */
package com.dalranor.byebyemonster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	/**
	 * JUnit builds a new instance for each test method, so the list starts empty in each test.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void device()
	{
		// Lets MediaPlayer.create succeed for any clip.
		Device.acceptMedia();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private static void waitUntil(long uptimeMillis)
	{
		// Idles for the gap between the target and the current uptime, so callers can give times
		// counted from creation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
	}

	private static String started(android.app.Activity activity)
	{
		// getNextStartedActivity takes the intent off the queue, so a later call sees only newer
		// starts.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void splashFadesInPlaysClip10OpensTheListAndCloses()
	{
		// Fade frames run on the clock, as on a device, instead of moving it on.
		ShadowChoreographer.setPaused(true);
		long created = SystemClock.uptimeMillis();
		openapp splash = Robolectric.buildActivity(openapp.class).create().get();
		assertTrue(splash.findViewById(R.id.imageView1).getAnimation() instanceof AlphaAnimation);

		// The clip must not have started at 429 ms but must have at 430 ms, which pins its delay
		// to 430 ms.
		waitUntil(created + 429);
		assertTrue(players.isEmpty());
		waitUntil(created + 430);
		assertEquals(1, players.size());
		assertEquals(R.raw.sound10, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		waitUntil(created + 979);
		assertNull(started(splash));
		waitUntil(created + 980);
		assertEquals(applistbup.class.getName(), started(splash));
		// By 980 ms the player has reached END, the state of a released player.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// Back does not close the splash at once; it is finishing only from 1580 ms after
		// creation.
		splash.onBackPressed();
		waitUntil(created + 1579);
		assertFalse(splash.isFinishing());
		waitUntil(created + 1580);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void straightToGameOpensLoadingAtOnceAndItsTimersDoNothing()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), openapp.class).putExtra("straighttogame", "yes");
		// By the end of setup, SplashActivity has already been started and openapp is finishing.
		openapp splash = Robolectric.buildActivity(openapp.class, intent).setup().get();
		assertEquals(SplashActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());

		// Two seconds of clock later nothing more has started and no clip has played, so the
		// splash timers do nothing on this path.
		waitUntil(SystemClock.uptimeMillis() + 2000);
		assertNull(started(splash));
		assertTrue(players.isEmpty());
	}

	@Test
	public void appListEntryOpensTheGameThroughStraightToGame()
	{
		applistbup list = Robolectric.buildActivity(applistbup.class).setup().get();
		ListView entries = list.getListView();
		assertEquals(1, entries.getAdapter().getCount());

		// A null view and row 0 are enough, since onListItemClick in applistbup reads neither.
		entries.performItemClick(null, 0, 0);
		Intent game = shadowOf(list).getNextStartedActivity();
		assertEquals(openapp.class.getName(), game.getComponent().getClassName());
		// Feeding the clicked intent to openapp shows that the list reaches loading through the
		// shortcut.
		openapp start = Robolectric.buildActivity(openapp.class, game).setup().get();
		assertEquals(SplashActivity.class.getName(), started(start));
	}
}
