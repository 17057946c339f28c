/*
 * Each lifecycle call runs the superclass step first, then the matching step on the view.
 * onDestroy calls the static BaseDataLoader.unloadResources, so what SplashActivity loaded lasts
 * until the game screen is destroyed.
 */
package com.dalranor.byebyemonster;

import android.app.Activity;
import android.os.Bundle;

import com.dalranor.byebyemonster.game.BaseDataLoader;
import com.dalranor.byebyemonster.game.BaseGameViewPannel;

/**
 * Game screen: shows BaseGameViewPannel, pausing and resuming it with the activity.
 */
public class GamePlayActivity extends Activity
{
	BaseGameViewPannel gameView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gameView = new BaseGameViewPannel(this);
		setContentView(gameView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		gameView.resume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		gameView.pause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		BaseDataLoader.unloadResources();
	}
}
