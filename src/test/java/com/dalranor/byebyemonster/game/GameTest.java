/*
 * Runs the real loading step and game screen on an 800x480 mdpi display and watches the drawing
 * thread through the Device surface, polling with waitFor against wall-clock deadlines. Each test
 * starts from a freshly set-up GamePlayActivity whose surface has been given, and ends by taking
 * the surface back so the loop stops. monsters() copies both rows under the device's lock, while
 * risenMonster and colours find a monster and the pixels it should show.
 */
package com.dalranor.byebyemonster.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dalranor.byebyemonster.Device;
import com.dalranor.byebyemonster.GamePlayActivity;
import com.dalranor.byebyemonster.SplashActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.androidsoft.utils.sound.SoundManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The loading step and the game's own loop, run in real time on an 800x480 screen (its images come
 * from images/480x320/; the start runs the 1280x800 ones).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest
{
	private ActivityController<GamePlayActivity> game;
	private BaseGameViewPannel view;
	private final Device device = new Device(800, 480);

	@Before
	public void startFromLoading()
	{
		// The bitmap cache is shared, so it is emptied before loading scales images for this
		// screen.
		BitmapLoader.getInstance().release();
		SplashActivity loading = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(loading).getNextStartedActivity();
		// Loading hands straight over to GamePlayActivity and finishes itself.
		assertEquals(GamePlayActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		game = Robolectric.buildActivity(GamePlayActivity.class, next).setup();
		view = (BaseGameViewPannel) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
		// Giving the surface starts the game drawing into the device bitmap.
		device.giveSurface(view);
	}

	@After
	public void stopLoop()
	{
		// Taking the surface back ends the drawing thread before the next test builds a new game.
		device.takeSurface(view);
	}

	@Test
	public void loadingSizesTheGameCachesItsImagesAndRegistersItsSounds()
	{
		assertEquals("images/480x320/", BaseDataLoader.imagesBasePath);
		assertEquals(800, GameProperty.getInstance().getWidth());
		assertEquals(480, GameProperty.getInstance().getHeight());
		assertEquals(800, BaseDataLoader.SCREEN_WIDTH);
		assertEquals(480, BaseDataLoader.SCREEN_HEIGHT);
		// Cached and scaled: layers stretched to the screen, monsters fitted (75 px times 1.5).
		assertEquals(800, ((Bitmap) BitmapLoader.getInstance().m_Resources.get("images/480x320/bgfront.png")).getWidth());
		// The fitted factor is the smaller of 800 / 480 = 1.667 and 480 / 320 = 1.5; 75 * 1.5 =
		// 112.5, which is cut to 112.
		assertEquals(112, ((Bitmap) BitmapLoader.getInstance().m_Resources.get("images/480x320/monster5hit.png")).getWidth());

		// Playing the registered id shows that it maps to the hitmonster15 raw clip.
		SoundManager.instance().playSound(BaseDataLoader.soundHitMonster15);
		assertEquals(1, Device.played("hitmonster15"));
	}

	@Test
	public void theRearLayerScrollsAMonsterRisesWithASoundAndATapKnocksItDown() throws Exception
	{
		// A new bitmap is all zero, so pixel (0, 1) stays 0 until the first frame is drawn.
		waitFor(() -> device.frame().getPixel(0, 1) != 0, 1000);
		// Later, a smaller x for the first change in row 1 means the rear layer has moved left.
		int hill = hillTop(device.frame());
		Monster monster = risenMonster();
		assertTrue(hillTop(device.frame()) < hill);
		// prev_y is where the monster stood before rising; a smaller y now means it is higher.
		int risingFrom = monster.prev_y;
		assertTrue(monster.getY() < risingFrom);
		// Some clip among monster1 to monster22 played as the monster rose.
		assertTrue(Device.played("monster", 22) > 0);
		int x = monster.getX() + monster.getWidth() / 2;
		int y = monster.getY() + monster.getHeight() / 2;
		// The centre pixel must match one of monster1 to monster5 at the same offset, scaled the
		// way the cache scales them.
		assertTrue(colours("monster%d.png", x - monster.getX(), y - monster.getY()).contains(device.frame().getPixel(x, y)));

		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// hasTouched changes only once the game handles the touch, so the test waits up to a
		// second.
		waitFor(() -> monster.hasTouched, 1000);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(Device.played("hitmonster", 15) > 0);
		Thread.sleep(100);
		// 100 ms later the centre shows one of the hit images instead.
		assertTrue(colours("monster%dhit.png", x - monster.getX(), y - monster.getY()).contains(device.frame().getPixel(x, y)));

		// Within 3 s the monster leaves the rows, and its y is below where it started, so it fell.
		waitFor(() -> !monsters().contains(monster), 3000);
		assertTrue(monster.getY() > risingFrom);
	}

	@Test
	public void leavingPausesTouchesAndSpawnsComingBackResumesThemAndClosingReleasesSounds() throws Exception
	{
		Monster monster = risenMonster();
		int x = monster.getX() + monster.getWidth() / 2;
		int y = monster.getY() + monster.getHeight() / 2;
		// While paused, the down event changes nothing and no monster is added: every monster now
		// on screen was already in the earlier set.
		game.pause();
		List<Monster> before = monsters();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		Thread.sleep(1000);
		assertFalse(monster.hasTouched);
		assertTrue(before.containsAll(monsters()));

		// The touch is still held when the game comes back.
		game.resume();
		// After resume the held touch takes effect, and within 8 s a monster not in the earlier
		// set appears.
		waitFor(() -> monster.hasTouched, 1000);
		waitFor(() -> !before.containsAll(monsters()), 8000);

		// The surface goes back before destroy, so the drawing thread has ended when the sounds
		// are released.
		device.takeSurface(view);
		game.pause().stop().destroy();
		assertFalse(SoundManager.isInitialized());
	}

	/** A monster that has risen past half its height, with its center showing. */
	private Monster risenMonster() throws Exception
	{
		waitFor(() -> !monsters().isEmpty(), 8000);
		Monster monster = monsters().get(0);
		// More than 600 ms into its rise is how long the tests wait before checking its centre
		// pixel.
		waitFor(() -> System.currentTimeMillis() - monster._animation.mStartTime > 600, 1000);
		return monster;
	}

	private List<Monster> monsters()
	{
		// This is the same lock that frame() takes, so copying the rows never overlaps a screen
		// copy.
		synchronized (device)
		{
			List<Monster> monsters = new ArrayList<>(MonsterBase.monsterUpList);
			monsters.addAll(MonsterBase.monsterDownList);
			return monsters;
		}
	}

	/** Where the rear layer's hill first shows in the top row, above any monster. */
	private static int hillTop(Bitmap frame)
	{
		// Scans row 1 from the left for the first pixel that differs from the one at x 0.
		int x = 0;
		while (frame.getPixel(x, 1) == frame.getPixel(0, 1)) x++;
		return x;
	}

	private static Set<Integer> colours(String name, int x, int y)
	{
		Set<Integer> colours = new HashSet<>();
		for (int i = 1; i <= 5; i++)
		{
			// Each of the five images is fetched through the cache, so its size matches what the
			// game draws.
			colours.add(BitmapLoader.getInstance().getScalledImage(String.format("images/480x320/" + name, i), false).getPixel(x, y));
		}
		return colours;
	}

	private static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean())
		{
			// Fails with the message timed out once the deadline has passed; the condition is
			// checked every 10 ms.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
