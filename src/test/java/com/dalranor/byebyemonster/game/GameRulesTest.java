/*
 * Checks the rules under the loading step and game loop on a 1280x800 mdpi screen, from scaling
 * and image choice to monster placement, hits, animation values and preferences. The classes
 * involved keep state in statics and singletons shared across tests, so each test resets what it
 * relies on, such as the bitmap cache, the screen size or the view's hasResumed flag, instead of
 * counting on test order.
 */
package com.dalranor.byebyemonster.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dalranor.byebyemonster.Device;
import com.dalranor.byebyemonster.SplashActivity;
import com.dalranor.byebyemonster.game.animation.Animation;
import com.dalranor.byebyemonster.game.animation.TranslateXAnimation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules that the loading step and the game loop rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class GameRulesTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void scalingFitsTheCanvasCentredOrStretchesEachAxis()
	{
		GameProperty property = GameProperty.getInstance();
		// The arguments are the base size, 800x480, then the screen, 1280x800; the fitted factor
		// is the smaller of 1280 / 800 = 1.6 and 800 / 480 = 1.667.
		property.setScreenSize(800, 480, 1280, 800);
		// Fitted: one factor, 1.6, and the 1280x768 canvas centred 16 px down.
		assertEquals(new Point(160, 176), property.getTargetPos(100, 100, false));
		// Sizes scale by the same factor and get no offset.
		assertEquals(new Point(160, 160), property.getTargetSize(100, 100, false));
		assertEquals(new Point(100, 100), property.getReverseTargetPos(160, 176, false));
		// Stretched: 1.6 across, 1.667 down, no offset.
		assertEquals(new Point(160, 166), property.getTargetPos(100, 100, true));
		// Above, 100 times 1.667 = 166.7 came out as 166; the reverse check uses 167, which gives
		// 167 / 1.667 = 100.2.
		assertEquals(new Point(100, 100), property.getReverseTargetPos(160, 167, true));
	}

	@Test
	public void imageFolderFollowsDensityThenScreenSize()
	{
		// On the same mdpi screen, the folder and the density value follow the size passed:
		// 800x480 picks images/480x320/, and 1280x800 picks images/1280x800/.
		new BaseDataLoader(context, 800, 480);
		assertEquals("images/480x320/", BaseDataLoader.imagesBasePath);
		assertEquals(0.75f, GameProperty.getInstance().getDeviceDensity(), 0);

		new BaseDataLoader(context, 1280, 800);
		assertEquals("images/1280x800/", BaseDataLoader.imagesBasePath);
		assertEquals(1.5f, GameProperty.getInstance().getDeviceDensity(), 0);

		// Under xhdpi the larger folder is chosen even for 800x480, and the density becomes 2.0.
		RuntimeEnvironment.setQualifiers("xhdpi");
		new BaseDataLoader(context, 800, 480);
		assertEquals("images/1280x800/", BaseDataLoader.imagesBasePath);
		assertEquals(2.0f, GameProperty.getInstance().getDeviceDensity(), 0);
	}

	@Test
	public void bitmapLoaderHalvesLargeImagesToNearTheScreenAndCachesUntilReleased()
	{
		BitmapLoader loader = BitmapLoader.getInstance();
		BitmapLoader.SetContext(context);
		// release empties the singleton's cache, so images cached by earlier tests do not count
		// here.
		loader.release();
		GameProperty.getInstance().setScreenSize(480, 320, 480, 320);

		// 1280x800 halves once; halving again would fall below 480x320.
		Bitmap base = loader.getScalledImage("images/1280x800/base.png", false);
		assertEquals(640, base.getWidth());
		assertEquals(400, base.getHeight());
		// The same path returns the same cached object.
		assertSame(base, loader.getScalledImage("images/1280x800/base.png", false));

		loader.release();
		// After release the image is decoded again as a new object.
		assertNotSame(base, loader.getScalledImage("images/1280x800/base.png", false));
		// A missing file gives null and leaves no cache entry.
		assertNull(loader.getScalledImage("images/none.png", false));
		assertFalse(loader.m_Resources.containsKey("images/none.png"));
	}

	@Test
	public void eachRowFillsItsSlotsOnceAndHitMonstersAreRemoved()
	{
		MonsterBase base = loadedBase();
		// A hundred calls are far more than the 12 slots of both rows, so both rows end up full.
		for (int i = 0; i < 100; i++)
		{
			base.getRandomMonster();
		}
		// (1280 - 10) / 200 = 6 slots a row, at x = 5, 205, ... 1005; once every slot is taken or
		// blocked, no monster is placed.
		assertSlots(MonsterBase.monsterUpList, 250);
		assertSlots(MonsterBase.monsterDownList, 500);
		assertNull(base.getRandomMonster());

		// A monster whose hit animation has ended is dropped from its row by the next draw pass,
		// not at the moment of the hit.
		int up = MonsterBase.monsterUpList.size();
		Monster hit = MonsterBase.monsterUpList.get(0);
		hit.isHitAnimEnded = true;
		base.draw(new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)), new Paint());
		assertEquals(up - 1, MonsterBase.monsterUpList.size());
		assertFalse(MonsterBase.monsterUpList.contains(hit));
	}

	@Test
	public void aMonsterIsHitOnceAndSinksOnlyAfterRisingAndItsLifetime()
	{
		MonsterBase base = loadedBase();
		// Sounds must be registered for the hit sound to reach the pool that Device.played reads.
		BaseDataLoader.loadBaseSound(context);
		Monster monster = base.getRandomMonster();
		monster.startAnim();

		monster.setInitialTime(1000);
		// The life span is set by setInitialTime; the test accepts any value from 700 to 1200 ms.
		assertTrue(monster.shapeTimeLife >= 700 && monster.shapeTimeLife <= 1200);
		// While the rising animation has not ended, the time is not up, even 8 s after the start.
		assertFalse(monster.isTimeFinished(9000));
		monster.isNormaAnimEnded = true;
		// After rising, the time is up only past start plus life span: 1000 + life is still
		// inside, one ms later is not.
		assertFalse(monster.isTimeFinished(1000 + monster.shapeTimeLife));
		assertTrue(monster.isTimeFinished(1001 + monster.shapeTimeLife));
		assertTrue(monster.isTimeFinished(999));

		int x = monster.getX();
		int y = monster.getY();
		// The top-left corner itself is not a hit, but one pixel inside it is.
		assertFalse(monster.isCollition(x, y));
		assertTrue(monster.isCollition(x + 1, y + 1));

		// An up event alone is not a touch; only a down sets hasTouched and starts the fall.
		monster.setTouchEffect(MotionEvent.ACTION_UP);
		assertFalse(monster.hasTouched);
		monster.setTouchEffect(MotionEvent.ACTION_DOWN);
		assertTrue(monster.hasTouched);
		Animation fall = monster._animation;
		assertEquals(1500, fall.mDuration);
		// A second down and setEndEffect keep the same 1500 ms fall, and only one hit sound plays
		// across hitmonster1 to hitmonster15.
		monster.setTouchEffect(MotionEvent.ACTION_DOWN);
		monster.setEndEffect();
		assertSame(fall, monster._animation);
		assertEquals(1, Device.played("hitmonster", 15));
	}

	@Test
	public void animationRunsLinearlyAndEndsAtItsEndTime()
	{
		Animation animation = new TranslateXAnimation();
		animation.mDuration = 1000;
		animation.mStartValue = 1;
		animation.mEndValue = 150;
		animation.mEndTime = System.currentTimeMillis() + 1000;
		assertEquals(Animation.Type.TranslateX, animation.mType);
		assertEquals(1f, animation.getCurrentValue(0), 0.001);
		// Halfway: 1 + (150 - 1) * 500 / 1000 = 75.5.
		assertEquals(75.5f, animation.getCurrentValue(500), 0.001);
		assertEquals(150f, animation.getCurrentValue(1000), 0.001);
		// isEnded compares only mEndTime with the wall clock; mStartTime is never set in this
		// test.
		assertFalse(animation.isEnded());
		animation.mEndTime = System.currentTimeMillis() - 1;
		assertTrue(animation.isEnded());
	}

	@Test
	public void preferencesReadBackByTypeOnceLoadingHasRun()
	{
		// Setting up the loading activity stores the application context in GameUtility before any
		// preference is written.
		Robolectric.buildActivity(SplashActivity.class).setup();
		GameUtility.setPreference("name", "Ann");
		GameUtility.setPreference("level", 7);
		GameUtility.setPreference("score", 1L << 40);
		GameUtility.setPreference("sound", true);
		GameUtility.setPreference("speed", 1.5f);

		assertEquals("Ann", GameUtility.getPreferenceString("name"));
		assertEquals(7, GameUtility.getPreferenceInt("level"));
		assertEquals(1L << 40, GameUtility.getPreferenceLong("score"));
		assertTrue(GameUtility.getPreferenceBoolean("sound"));
		assertFalse(context.getSharedPreferences(GameUtility.PREFERENCES_NAME, 0).contains("speed"));
		// A key that was never written reads back as -1.
		assertEquals(-1, GameUtility.getPreferenceInt("missing"));
	}

	private MonsterBase loadedBase()
	{
		new BaseDataLoader(context, 1280, 800).loadResources();
		// hasResumed is static on the view class, so it is reset here before a fresh MonsterBase
		// is built.
		BaseGameViewPannel.hasResumed = false;
		return new MonsterBase();
	}

	/** Monsters in a row stand on slots, one at most a slot, at the row's height. */
	private static void assertSlots(List<Monster> row, int y)
	{
		// xs catches two monsters on one slot, because add returns false for a repeated x.
		Set<Integer> xs = new HashSet<>();
		for (Monster monster : row)
		{
			// x % 200 == 5 holds for every slot x from 5 to 1005.
			assertEquals(5, monster.getX() % 200);
			assertEquals(y, monster.getY());
			assertTrue(xs.add(monster.getX()));
		}
		// An empty row would pass the loop, so it is ruled out afterwards.
		assertFalse(row.isEmpty());
	}
}
