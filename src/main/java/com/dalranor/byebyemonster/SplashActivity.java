/*
 * Prepares the game once, then hands over. The utility singleton gets the application context, the
 * loader is sized to the display in pixels, sounds are registered and images loaded, and then the
 * game screen starts while this activity finishes.
 */
package com.dalranor.byebyemonster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dalranor.byebyemonster.game.BaseDataLoader;
import com.dalranor.byebyemonster.game.GameUtility;

/**
 * Loading step: sizes the game to the screen, caches its images, registers its sounds, then
 * opens GamePlayActivity.
 */
public class SplashActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Context appContext = getApplicationContext();
		GameUtility.getInstance().setContext(appContext);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		BaseDataLoader loader = new BaseDataLoader(appContext, metrics.widthPixels, metrics.heightPixels);
		BaseDataLoader.loadBaseSound(appContext);
		loader.loadResources();

		startActivity(new Intent(this, GamePlayActivity.class));
		// Finishing takes this activity off the back stack, so Back from the game does not come
		// back here.
		finish();
	}
}
