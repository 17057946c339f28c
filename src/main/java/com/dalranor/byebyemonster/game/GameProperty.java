/*
 * Maps a fixed virtual screen onto the real one and holds game-wide tuning values. setScreenSize
 * must run first: it stores both sizes and derives per-axis scales for stretched drawing plus one
 * uniform scale and centring offsets for fitted drawing, in static fields the position and size
 * methods read. It also keeps a sound toggle, a density level and a random-integer helper.
 */
package com.dalranor.byebyemonster.game;

import android.graphics.Point;

import java.util.Random;

public class GameProperty {
	
	public static final int GenrateNewCharecterTimeIntervalMin = 290;
	public static final int GenrateNewCharecterTimeIntervalMax = 1200;
	
	public static final int monsterLifeTimeLifeMin = 700;
	public static final int monsterLifeTimeLifeMax = 1200;
	
	public static final int cloudSpeed = 1;
	
	
	public static final int XLARGE_SCREEN_WIDTH = 980;
	public static final int XLARGE_SCREEN_HEIGHT = 980;
	
	
	public static volatile GameProperty gamepropert = new GameProperty();
	
	/**
	 * Static, so all zero until setScreenSize runs.
	 */
	private static float _aspectRatioActual,_asspectRationVirtual,_scaleX,_scaleY,_initialX,_initialY,_scaleFactor;

	public static float _virtualWidth,_virtualHeight,_targetWidth,_targetHeight;
	
	public static final float EXTRA_HIGH = 2.0f;	
	public static final float HIGH_LEVEL = 1.5f;	
	public static final float MEDIUM_LEVEL = 1.0f;	
	public static final float LOW_LEVEL = 0.75f;	

	
	
	
	public static GameProperty getInstance(){
		return gamepropert;
	}
	
	
	/**
	 * The uniform factor is the scale of whichever axis limits the fit, and leftover space is
	 * split evenly. Example: virtual 800x480 on 1280x800 gives 1.667 > 1.6, so the factor is
	 * scaleX 1.6; initialX is 0 and initialY is (800-768)/2 = 16.
	 */
	public void setScreenSize(int virtualWidth,int virtualHeight,int actualWidth, int actualHeight){
		_virtualWidth = virtualWidth;
		_virtualHeight = virtualHeight;
		_targetWidth = actualWidth;
		_targetHeight = actualHeight;
		_scaleFactor = 1;
		_scaleY = 1;
		_scaleX = 1;
		_initialY = 0;
		_initialX = 0;
		_asspectRationVirtual = _virtualWidth/_virtualHeight;
		_aspectRatioActual = _targetWidth/_targetHeight;
		_scaleX = _targetWidth / _virtualWidth;	
		_scaleY = _targetHeight / _virtualHeight;
		if(_asspectRationVirtual>_aspectRatioActual){
			_scaleFactor = _scaleX;

		}
		else
		{
			_scaleFactor = _scaleY ;

		}		
		_initialX = (_targetWidth - _virtualWidth*_scaleFactor)/2;
		_initialY = (_targetHeight - _virtualHeight*_scaleFactor)/2;
	}

	/**
	 * Stretched points scale each axis with no offset; others use the uniform factor plus the
	 * centring offset. The int cast truncates.
	 */
	public Point getTargetPos(final int x,final int y, boolean isStreachable){
		final Point point = new Point(0,0);
		if(isStreachable)
		{
			point.x = (int) (x*_scaleX);
			point.y = (int) (y*_scaleY);
		}
		else
		{
			point.x = (int) (x*_scaleFactor + _initialX);
			point.y = (int) (y*_scaleFactor + _initialY);
		}
		return point;
	}
	
	public Point getTargetSize(final int width,final int height, boolean isStreachable){
		final Point point = new Point(0,0);
		if(isStreachable)
		{
			point.x = (int) (width*_scaleX);
			point.y = (int) (height*_scaleY);
		}
		else
		{
			point.x= (int) (width*_scaleFactor);
			point.y= (int) (height*_scaleFactor);
		}
		return point;
	}
	
	/**
	 * Inverse of getTargetPos, for turning a screen point back into virtual coordinates; with
	 * initialY 16, screen y 16 maps to virtual y 0.
	 */
	public Point getReverseTargetPos(final int x,final int y, boolean isStreachable){
		final Point point = new Point(0,0);
		if(isStreachable)
		{
			point.x = (int) (x/_scaleX);
			point.y = (int) (y/_scaleY);
		}
		else
		{
			point.x = (int) ((x-_initialX)/_scaleFactor);
			point.y = (int) ((y-_initialY)/_scaleFactor);
		}
		return point;
	}
	
	public int getTargetWidth(final int width, boolean isStreachable){
		int targetW;
		if(isStreachable)
		{
			targetW = (int) (width*_scaleX);
		}
		else
		{
			targetW = (int) (width*_scaleFactor);
		}
		return targetW;
	}
	
	public int getTargetHeight(final int height, boolean isStreachable){
		int targetH;
		if(isStreachable)
		{
			targetH = (int) (height*_scaleY);
		}
		else
		{
			targetH = (int) (height*_scaleFactor);
		}
		return targetH;
	}

	
	public int getWidth(){
		return (int) _targetWidth;
	}
	
	public int getHeight(){
		return (int) _targetHeight;
	}
	
	 /**
	  * Inclusive of both ends; max must be at least min or nextInt throws.
	  */
	 public static int randInt(int min, int max) {
		    Random rand = new Random();
		    int randomNum = rand.nextInt((max - min) + 1) + min;
		    return randomNum;
		}
	 private static boolean soundEnable = true;
	 /**
	  * Flips the flag on each call.
	  */
	 public static void setSound(){
		 soundEnable = !soundEnable;
	 }
	 
	 public static boolean isSoundEnable(){
		 return soundEnable;
	 }
	 
	 private float deviceDensity = HIGH_LEVEL;
	 public void setDeviceDensity(float density){
		 this.deviceDensity = density;
	 }
	 
	 public float getDeviceDensity(){
		 return deviceDensity;
	 }

}
