/*
 * Runs the whole app under Robolectric, moving the main looper's clock by hand while the game
 * draws in real time. run steps through the splash and the list in 10 ms steps, then calls play,
 * which polls the monster rows and calls tap and listenToSpeaker; listenToSpeaker compares the
 * sound pool's counts with soundsHeard. start and classOf turn each started intent into a set-up
 * activity, and both save methods write numbered images through the shared shot counter.
 */
package com.dalranor.byebyemonster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalranor.byebyemonster.game.BaseGameViewPannel;
import com.dalranor.byebyemonster.game.Monster;
import com.dalranor.byebyemonster.game.MonsterBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidsoft.utils.sound.SoundManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start, not a test: plays the device and the user on a landscape 1280x800 screen. It launches
 * openapp as the launcher does, starts each activity the app asks for, chooses the game on the
 * list, gives the game its surface, taps the monsters it sees, then presses Back. Each step is
 * printed, and each screen is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppHost
{
	// Where the middle and the front layer begin on this screen: a monster shows above them.
	private static final int UP_ROW_LINE = 250;
	/**
	 * Both lines equal the y values where MonsterBase places its up and down rows, 250 and 500, as
	 * GameRulesTest checks.
	 */
	private static final int DOWN_ROW_LINE = 500;

	private final File screens = new File("target/screens");
	/**
	 * The last playback count seen for each raw sound name, so that only new plays are reported.
	 */
	private final Map<String, Integer> soundsHeard = new HashMap<>();
	/**
	 * Numbers the saved screens in order, giving names such as 01-splash.png.
	 */
	private int shot = 0;

	@Test
	public void run() throws Exception
	{
		// Empties target/screens first, so the numbering from 01 does not mix with files from an
		// earlier run.
		screens.mkdirs();
		for (File old : screens.listFiles())
		{
			old.delete();
		}
		// Gives every clip media info, so MediaPlayer.create succeeds as it would on a device.
		Device.acceptMedia();
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created anywhere is collected here; the loop prints the list and
		// clears it on each clock step.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// With the choreographer paused, the fade's frames run only as the looper clock moves, so
		// the 10 ms steps below follow the fade.
		ShadowChoreographer.setPaused(true);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), openapp.class);
		ActivityController<openapp> splash = start(launcher);
		View image = splash.get().findViewById(R.id.imageView1);
		boolean fading = true;
		Activity list = null;
		// 1700 ms of clock includes the clip at 430 ms and the list start at 980 ms that
		// LaunchTest pins down.
		for (int t = 0; t < 1700; t += 10)
		{
			clock(10);
			// The fade is over once the image view holds no animation; the fading flag makes this
			// fire only once.
			if (fading && image.getAnimation() == null)
			{
				say("splash image has faded in");
				save(splash.get(), "splash");
				fading = false;
			}
			for (ShadowMediaPlayer player : players)
			{
				say("sound: clip " + name(player.getSourceResId()) + ", " + player.getState());
			}
			players.clear();
			// Each activity that openapp asks for is started here, as the system would start it;
			// the last one started is kept as the list.
			Intent next = shadowOf(splash.get()).getNextStartedActivity();
			if (next != null)
			{
				list = start(next).get();
			}
			// A finishing activity is not destroyed unless its controller drives it, so it is
			// walked through pause, stop and destroy; the isDestroyed check keeps this to one
			// time.
			if (splash.get().isFinishing() && !splash.get().isDestroyed())
			{
				say("openapp finished");
				splash.pause().stop().destroy();
			}
		}

		// One more step of clock, so the list's posted work runs before the list is read and
		// drawn.
		clock(100);
		ListView entries = ((ListActivity) list).getListView();
		say("app list shows: " + entries.getAdapter().getItem(0));
		save(list, "list");
		say("user chooses: " + entries.getAdapter().getItem(0));
		// Row 0 sends openapp a straighttogame intent; the next three starts are openapp, the
		// SplashActivity loading step it opens, and GamePlayActivity.
		entries.performItemClick(null, 0, 0);
		Activity direct = start(shadowOf(list).getNextStartedActivity()).get();
		Activity loading = start(shadowOf(direct).getNextStartedActivity()).get();
		ActivityController<GamePlayActivity> game = start(shadowOf(loading).getNextStartedActivity());

		// GamePlayActivity passes the view to setContentView, so it is the first child of the
		// content frame.
		BaseGameViewPannel view = (BaseGameViewPannel) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
		Device device = new Device(1280, 800);
		// Only now do the view's surface callbacks run, which starts its drawing on the device
		// bitmap.
		device.giveSurface(view);
		say("game has its surface, " + device.screen.getWidth() + "x" + device.screen.getHeight());
		play(view, device, 15000);

		say("user presses Back");
		game.get().onBackPressed();
		// The surface goes back before destroy; per Device, the view's callback waits there for
		// its drawing thread to end, so no frame is drawn after the activity is gone.
		device.takeSurface(view);
		game.pause().stop().destroy();
		// isInitialized returns false after destroy, which shows the sounds were released by the
		// unload that GamePlayActivity calls.
		say("GamePlayActivity finished: " + game.get().isFinishing() + ", sounds released: " + !SoundManager.isInitialized());
	}

	/** Lets the game run in real time, tapping each monster whose middle shows. */
	private void play(BaseGameViewPannel view, Device device, long ms) throws Exception
	{
		List<Monster> tapped = new ArrayList<>();
		String lastSeen = "";
		// Wall-clock time bounds the loop because the drawing thread runs in real time; each pass
		// also moves the looper 50 ms so that posted main-thread work keeps up.
		long end = System.currentTimeMillis() + ms;
		long nextShot = 0;
		while (System.currentTimeMillis() < end)
		{
			Thread.sleep(50);
			clock(50);
			listenToSpeaker();
			List<Monster> up;
			List<Monster> down;
			// The rows are copied while holding the device's lock, the same lock frame() takes
			// while copying the screen; everything after reads only the copies.
			synchronized (device)
			{
				up = new ArrayList<>(MonsterBase.monsterUpList);
				down = new ArrayList<>(MonsterBase.monsterDownList);
			}
			String seen = up.size() + " up, " + down.size() + " down";
			// A line is printed only when the row counts change, which keeps the log short.
			if (!seen.equals(lastSeen))
			{
				say("monsters on screen: " + seen);
				lastSeen = seen;
			}
			// A frame is saved at most once every 1500 ms; nextShot starts at 0, so the first pass
			// saves one.
			if (System.currentTimeMillis() > nextShot)
			{
				save(device.frame(), "game");
				nextShot = System.currentTimeMillis() + 1500;
			}
			// The up row is tried first; the tapped list keeps any monster from being tapped
			// twice.
			Monster target = showing(up, UP_ROW_LINE, tapped);
			if (target == null)
			{
				target = showing(down, DOWN_ROW_LINE, tapped);
			}
			if (target != null)
			{
				tapped.add(target);
				tap(view, device, target);
			}
		}
	}

	/**
	 * Picks the first untapped monster whose point three quarters of the way down lies above its
	 * row's line, so its middle shows. For example, at y 100 with height 160, 100 + 120 = 220,
	 * which is less than 250 for the up row.
	 */
	private static Monster showing(List<Monster> row, int line, List<Monster> tapped)
	{
		for (Monster monster : row)
		{
			if (!tapped.contains(monster) && monster.getY() + monster.getHeight() * 3 / 4 < line)
			{
				return monster;
			}
		}
		return null;
	}

	/**
	 * Taps the monster's centre with a 120 ms press; a hitmonster sound heard right after the
	 * release counts as a hit and saves the frame.
	 */
	private void tap(BaseGameViewPannel view, Device device, Monster monster) throws Exception
	{
		int x = monster.getX() + monster.getWidth() / 2;
		int y = monster.getY() + monster.getHeight() / 2;
		say("tap at " + x + "," + y);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		Thread.sleep(120);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x, y, 0));
		if (listenToSpeaker().contains("hitmonster"))
		{
			say("hit: the monster at " + monster.getX() + "," + monster.getY() + " falls");
			save(device.frame(), "hit");
		}
	}

	/** Prints each sound that the game's pool played since the last look, and returns them. */
	private String listenToSpeaker()
	{
		// Until SoundManager exists there is no pool for Device.played to read.
		if (!SoundManager.isInitialized())
		{
			return "";
		}
		StringBuilder heard = new StringBuilder();
		// Checks monster1 to monster22 and hitmonster1 to hitmonster22 by name; a count above the
		// stored one means a new play.
		for (int i = 1; i <= 22; i++)
		{
			for (String raw : new String[] {"monster" + i, "hitmonster" + i})
			{
				int count = Device.played(raw);
				if (count > soundsHeard.getOrDefault(raw, 0))
				{
					say("sound: " + raw);
					heard.append(raw).append(' ');
				}
				// The count is stored on every pass, so each play is reported once.
				soundsHeard.put(raw, count);
			}
		}
		// Names are separated by spaces, so a caller can test for any hitmonster clip with
		// contains.
		return heard.toString();
	}

	private <T extends Activity> ActivityController<T> start(Intent intent)
	{
		Class<T> type = classOf(intent);
		say("started " + type.getSimpleName() + (intent.hasExtra("straighttogame") ? " (straighttogame)" : ""));
		// setup runs create, start and resume on the intent's own activity class before the
		// controller is returned.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * The cast is unchecked, so the caller's T must match the intent's component, or the cast
	 * fails where the result is used.
	 */
	@SuppressWarnings("unchecked")
	private static <T> Class<T> classOf(Intent intent)
	{
		try
		{
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void clock(long ms)
	{
		// Runs the main looper's tasks that fall due within the next ms milliseconds of its clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String name(int resId)
	{
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId);
	}

	private void save(Activity activity, String what) throws IOException
	{
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current size, and the whole window is drawn into it.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		save(bitmap, what);
	}

	private void save(Bitmap bitmap, String what) throws IOException
	{
		// ++shot gives the next number, padded to two digits, so the files sort in the order they
		// were taken.
		File file = new File(screens, String.format("%02d-%s.png", ++shot, what));
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		say("screen written: " + file);
	}

	private static void say(String line)
	{
		System.out.println("[app] " + line);
	}
}
