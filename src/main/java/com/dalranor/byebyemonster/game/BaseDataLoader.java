/*
 * Prepares the game's shared assets. The constructor records the screen size and picks a density
 * tier and an image folder. loadImage, reached through loadResources, measures the base image and
 * asks BitmapLoader for scaled monster, hit and background images. The static sound methods
 * register numbered clips with SoundManager. Results live in static fields and in the GameProperty
 * and BitmapLoader singletons, so the game panel reads imagesBasePath after a loader has been
 * built. loadBaseSound must run before loadRemainingSound, because only loadBaseSound calls
 * SoundManager.init.
 */
package com.dalranor.byebyemonster.game;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dalranor.byebyemonster.R;

import java.io.IOException;
import java.io.InputStream;

import org.androidsoft.utils.sound.SoundManager;

public class BaseDataLoader {
	/**
	 * Set from the constructor arguments and stays 0 until a loader has been built; setBaseView
	 * passes both values to GameProperty.
	 */
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_WIDTH = 0;
	/**
	 * Folder prefix for every image path. initDeviceDensity overwrites it, and BaseGameViewPannel
	 * copies it when constructed, so a loader must exist first for the panel to get the chosen
	 * folder.
	 */
	public static String imagesBasePath = "images/1280x800/";
	/**
	 * Guard for loadRemainingSound: once true, further calls register nothing until loadBaseSound
	 * clears it again.
	 */
	public static boolean isLoadRemainingSoundStarted = false;
	/**
	 * Tier number set alongside deviceDensity: 1 for the low tier, 3 for high, 4 for extra high.
	 */
	int size = 1;
	
	// sound information
	public static final int soundMonster1 = 0;
	/**
	 * Together with soundMonster1, these are the IDs given to SoundManager.addSound. 0 to 9 are
	 * the five monster and five hit clips loaded first, 10 to 26 are the remaining monster clips
	 * and 27 to 36 the remaining hit clips, so the next free ID is 37.
	 */
	public static final int soundMonster2 = 1;
	public static final int soundMonster3 = 2;
	public static final int soundMonster4 = 3;
	public static final int soundMonster5 = 4;
	public static final int soundHitMonster1 = 5;
	public static final int soundHitMonster2 = 6;
	public static final int soundHitMonster3 = 7;
	public static final int soundHitMonster4 = 8;
	public static final int soundHitMonster5 = 9;
		
	public static final int soundMonster6 = 10;
	public static final int soundMonster7 = 11;
	public static final int soundMonster8 = 12;
	public static final int soundMonster9 = 13;
	
	public static final int soundMonster10 = 14;
	public static final int soundMonster11 = 15;
	public static final int soundMonster12 = 16;
	public static final int soundMonster13 = 17;
	public static final int soundMonster14 = 18;
	public static final int soundMonster15 = 19;
	public static final int soundMonster16 = 20;
	public static final int soundMonster17 = 21;
	public static final int soundMonster18 = 22;
	public static final int soundMonster19 = 23;
	public static final int soundMonster20 = 24;
	public static final int soundMonster21 = 25;
	public static final int soundMonster22 = 26;
	
	public static final int soundHitMonster6 = 27;
	public static final int soundHitMonster7 = 28;
	public static final int soundHitMonster8 = 29;
	public static final int soundHitMonster9 = 30;
	public static final int soundHitMonster10 = 31;
	public static final int soundHitMonster11 = 32;
	public static final int soundHitMonster12 = 33;
	public static final int soundHitMonster13 = 34;
	public static final int soundHitMonster14 = 35;
	public static final int soundHitMonster15 = 36;
	
	Context _mContext;
	
	/**
	 * Starts at HIGH_LEVEL, but initDeviceDensity always replaces it with LOW_LEVEL, HIGH_LEVEL or
	 * EXTRA_HIGH.
	 */
	private float deviceDensity = GameProperty.HIGH_LEVEL;
	BitmapLoader bmpLoader;
	
	
	public BaseDataLoader(Context context,int screen_width , int screen_height) {
		_mContext = context;
		// The BitmapLoader singleton is given this context before any image is requested through
		// it.
		BitmapLoader.getInstance().SetContext(_mContext);
		bmpLoader = BitmapLoader.getInstance();
		// screen size is needed by the density check below
		SCREEN_WIDTH = screen_width;
		SCREEN_HEIGHT = screen_height;
		initDeviceDensity();
	}
	/**
	 * Picks the tier from display density first and falls back to screen size only below
	 * HIGH_LEVEL. A low-density device that reaches XLARGE_SCREEN_WIDTH in width or
	 * XLARGE_SCREEN_HEIGHT in height is still treated as HIGH_LEVEL and uses the 1280x800 folder.
	 * A smaller one gets LOW_LEVEL and the 480x320 folder.
	 */
	private void initDeviceDensity() {
		final float currDensity = _mContext.getResources().getDisplayMetrics().density;
		if (currDensity>=GameProperty.EXTRA_HIGH) {
			size=4;
			deviceDensity=GameProperty.EXTRA_HIGH;
		}
		else if (currDensity>=GameProperty.HIGH_LEVEL && currDensity<GameProperty.EXTRA_HIGH) {
			size=3;
			deviceDensity=GameProperty.HIGH_LEVEL;
		}
		else if (SCREEN_WIDTH<GameProperty.XLARGE_SCREEN_WIDTH && SCREEN_HEIGHT<GameProperty.XLARGE_SCREEN_HEIGHT) {
			size=1;
			deviceDensity=GameProperty.LOW_LEVEL;
		}
		else {
			size=3;
			deviceDensity=GameProperty.HIGH_LEVEL;
		}
		// Exact float comparison holds because deviceDensity is only ever assigned the constants
		// above.
		if (deviceDensity==GameProperty.LOW_LEVEL || deviceDensity==GameProperty.MEDIUM_LEVEL){
			imagesBasePath = "images/480x320/";	
		}
		else if (deviceDensity==GameProperty.HIGH_LEVEL || deviceDensity==GameProperty.EXTRA_HIGH) {
			imagesBasePath = "images/1280x800/";	
		}
		
		// Stores the tier in the GameProperty singleton, where it outlives this loader instance.
		GameProperty.getInstance().setDeviceDensity(deviceDensity);
	}
    
	
	/**
	 * Initialises SoundManager with the given context and registers the ten base clips, then the
	 * other 27 through loadRemainingSound. Clearing the flag first makes every call re-register
	 * all 37 clips after the fresh init.
	 */
	public static void loadBaseSound(Context context) {
		isLoadRemainingSoundStarted = false;
		// Load sound
		SoundManager.init(context);
		
		// Monster Sounds
		SoundManager.instance().addSound(soundMonster1, R.raw.monster1);
		SoundManager.instance().addSound(soundMonster2, R.raw.monster2);
		SoundManager.instance().addSound(soundMonster3, R.raw.monster3);
		SoundManager.instance().addSound(soundMonster4, R.raw.monster4);
		SoundManager.instance().addSound(soundMonster5, R.raw.monster5);
		
		// Hit Sounds
		SoundManager.instance().addSound(soundHitMonster1, R.raw.hitmonster1);
		SoundManager.instance().addSound(soundHitMonster2, R.raw.hitmonster2);
		SoundManager.instance().addSound(soundHitMonster3, R.raw.hitmonster3);
		SoundManager.instance().addSound(soundHitMonster4, R.raw.hitmonster4);
		SoundManager.instance().addSound(soundHitMonster5, R.raw.hitmonster5);
		
		loadRemainingSound();

	}
	
	/**
	 * Registers the remaining 27 clips at most once per loadBaseSound call, relying on the
	 * SoundManager.init done there.
	 */
	public static void loadRemainingSound() {
		if (!isLoadRemainingSoundStarted) {
			isLoadRemainingSoundStarted = true;
		// Monster Sounds
		SoundManager.instance().addSound(soundMonster6, R.raw.monster6);
		SoundManager.instance().addSound(soundMonster7, R.raw.monster7);
		SoundManager.instance().addSound(soundMonster8, R.raw.monster8);
		SoundManager.instance().addSound(soundMonster9, R.raw.monster9);
		SoundManager.instance().addSound(soundMonster10, R.raw.monster10);
				
		SoundManager.instance().addSound(soundMonster11, R.raw.monster11);
		SoundManager.instance().addSound(soundMonster12, R.raw.monster12);
		SoundManager.instance().addSound(soundMonster13, R.raw.monster13);
		SoundManager.instance().addSound(soundMonster14, R.raw.monster14);
		SoundManager.instance().addSound(soundMonster15, R.raw.monster15);

		SoundManager.instance().addSound(soundMonster16, R.raw.monster16);
		SoundManager.instance().addSound(soundMonster17, R.raw.monster17);
		SoundManager.instance().addSound(soundMonster18, R.raw.monster18);
		SoundManager.instance().addSound(soundMonster19, R.raw.monster19);
		SoundManager.instance().addSound(soundMonster20, R.raw.monster20);
		SoundManager.instance().addSound(soundMonster21, R.raw.monster21);
		SoundManager.instance().addSound(soundMonster22, R.raw.monster22);
				
		// Hit Sounds
		SoundManager.instance().addSound(soundHitMonster6, R.raw.hitmonster6);
		SoundManager.instance().addSound(soundHitMonster7, R.raw.hitmonster7);
		SoundManager.instance().addSound(soundHitMonster8, R.raw.hitmonster8);
		SoundManager.instance().addSound(soundHitMonster9, R.raw.hitmonster9);
		SoundManager.instance().addSound(soundHitMonster10, R.raw.hitmonster10);
		
		SoundManager.instance().addSound(soundHitMonster11, R.raw.hitmonster11);
		SoundManager.instance().addSound(soundHitMonster12, R.raw.hitmonster12);
		SoundManager.instance().addSound(soundHitMonster13, R.raw.hitmonster13);
		SoundManager.instance().addSound(soundHitMonster14, R.raw.hitmonster14);	
		SoundManager.instance().addSound(soundHitMonster15, R.raw.hitmonster15);
		}
	}
	
	/**
	 * Measures base.png before GameProperty's width and height are read to scale that same image.
	 * The monster and hit sprites are then requested with false as the second argument to
	 * getScalledImage, and the three background layers with true.
	 */
	public void loadImage() {
		// Load Base View Data
		setBaseView(imagesBasePath+"base.png", false);
		bmpLoader.getScalledImage(imagesBasePath+"base.png", GameProperty.getInstance().getWidth(), GameProperty.getInstance().getHeight());
		
		String monster[]={
				imagesBasePath+"monster1.png",
				imagesBasePath+"monster2.png",
				imagesBasePath+"monster3.png",
				imagesBasePath+"monster4.png",
				imagesBasePath+"monster5.png"
				};
		
		
		
		String monsterhit[]={
				imagesBasePath+"monster1hit.png",
				imagesBasePath+"monster2hit.png",
				imagesBasePath+"monster3hit.png",
				imagesBasePath+"monster4hit.png",
				imagesBasePath+"monster5hit.png"
				};
		
		String background[]={
				imagesBasePath+"bgrear.png",
				imagesBasePath+"backgroundmiddle.jpg",
				imagesBasePath+"bgfront.png"
				};
		int i=0;
		
		for (i= 0;i<monster.length;i++)
		{
			BitmapLoader.getInstance().getScalledImage(monster[i], false);
		}
		
		for (i= 0;i<monsterhit.length;i++)
		{
			BitmapLoader.getInstance().getScalledImage(monsterhit[i], false);
		}
		
		for (i= 0;i<background.length;i++)
		{
			BitmapLoader.getInstance().getScalledImage(background[i], true);
		}
	}
	
	
	/**
	 * With isFixedSize false, decodes only the file's bounds (inJustDecodeBounds skips allocating
	 * pixels) and passes that width and height, with the screen size, to GameProperty. With true
	 * it uses 1920x1200 instead of reading the file. If opening the asset fails, the exception is
	 * printed and the call still goes ahead with whatever the options hold.
	 */
	private void setBaseView(String fileName, boolean isFixedSize) {
		if (!isFixedSize) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {
				InputStream is = _mContext.getAssets().open(fileName);
				BitmapFactory.decodeStream(is, null,options);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        GameProperty.getInstance().setScreenSize(options.outWidth, options.outHeight,SCREEN_WIDTH, SCREEN_HEIGHT);
		}
		else {
			GameProperty.getInstance().setScreenSize(1920,1200,SCREEN_WIDTH, SCREEN_HEIGHT);
		}
        
}

	
	/**
	 * Releases only SoundManager; bitmaps requested from BitmapLoader are left as they are.
	 */
	public static void unloadResources() {
		SoundManager.release();
	}


	/**
	 * Loads images only; sounds go through the static loadBaseSound.
	 */
	public void loadResources() {
		loadImage();
	}
}
