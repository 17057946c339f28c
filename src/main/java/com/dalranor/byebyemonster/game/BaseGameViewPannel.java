/*
 * Draws the game on a SurfaceView from its own thread. The constructor loads the scaled base
 * background and creates a MonsterBase; surfaceCreated starts the loop in run, and
 * surfaceDestroyed clears the ready flag and waits for that thread to end. On each frame while the
 * static hasResumed flag is set, the latest touch stored by onTouchEvent is passed to the
 * MonsterBase, which is then updated with the elapsed time. Every frame, paused or not, redraws
 * the background and the MonsterBase. The image folder is taken from BaseDataLoader.imagesBasePath
 * at construction.
 */
package com.dalranor.byebyemonster.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalranor.byebyemonster.GamePlayActivity;

public class BaseGameViewPannel extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private static final String TAG = BaseGameViewPannel.class.getSimpleName();

	SurfaceHolder _holder;
	
	public Bitmap mBitmapBg = null;

	public boolean isStop = false;
	/**
	 * Static and volatile because surface callbacks write it and the drawing thread reads it;
	 * clearing it ends the loop in run after the current frame.
	 */
	static private volatile boolean isSurfaceReady = false;
	/**
	 * Static, so pause and resume on any panel affect every panel's updates; drawing goes on
	 * regardless.
	 */
	public static boolean hasResumed = false;

	Thread threadBaseViewPannel=null;

	private String imageBasePath= "images/1280x800/";

	GamePlayActivity _mContext;
	BitmapLoader bmpLoader;
	TouchData _touchData;

	boolean isprevCollideDetected= false;
	int prevCollisionSpriteId=-1;

	MonsterBase shapeBase; 
	
	public Bitmap mBitmapSquid = null;
	public Bitmap mBitmapInk = null;

	private float x_pos2 = 0.0f;
	private int speed2 = 4;

	public BaseGameViewPannel(GamePlayActivity context) {
		super(context);
		_mContext = context;
		bmpLoader = BitmapLoader.getInstance();
		imageBasePath = BaseDataLoader.imagesBasePath;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		initBacggroundSource();
		setFocusable(true);
		isSurfaceReady = false;
		initBaseShape();
		_touchData = new TouchData();
	}

	/**
	 * This method will load the scaled base background image.
	 */
	private void initBacggroundSource() {
		mBitmapBg = bmpLoader.getScalledImage(imageBasePath+"base.png", GameProperty.getInstance().getWidth(), GameProperty.getInstance().getHeight());
		Log.d(TAG, "initBacggroundSource ");
	}

	@SuppressWarnings("deprecation")
	private void initDeviceDensity() {
		final float currDensity = _mContext.getResources().getDisplayMetrics().density;
		if (currDensity>=GameProperty.EXTRA_HIGH) {
			GameProperty.getInstance().setDeviceDensity(GameProperty.EXTRA_HIGH);
		}
		else if (currDensity>=GameProperty.HIGH_LEVEL && currDensity<GameProperty.EXTRA_HIGH) {
			GameProperty.getInstance().setDeviceDensity(GameProperty.HIGH_LEVEL);
		}
		else if (currDensity>=GameProperty.MEDIUM_LEVEL && currDensity<GameProperty.HIGH_LEVEL) {
			GameProperty.getInstance().setDeviceDensity(GameProperty.MEDIUM_LEVEL);
		}
		else {
			GameProperty.getInstance().setDeviceDensity(GameProperty.LOW_LEVEL);
		}
		imageBasePath = BaseDataLoader.imagesBasePath;
	}

	/**
	 * This method will set the touch information
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each event replaces the stored touch; actions other than DOWN, MOVE and UP leave it in
		// its reset state.
		_touchData.reset();
		_touchData.setOnTouchEvent(event);
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			_touchData.setTouch( event.getX(),  event.getY(),MotionEvent.ACTION_DOWN);
		}
		if (event.getAction()==MotionEvent.ACTION_MOVE) {
			_touchData.setTouch( event.getX(),  event.getY(),MotionEvent.ACTION_MOVE);
		}

		if (event.getAction()==MotionEvent.ACTION_UP) {
			_touchData.setTouch( event.getX(),  event.getY(),MotionEvent.ACTION_UP);
		}
		// Returning true consumes the DOWN event, which Android needs in order to keep delivering
		// the MOVE and UP events of that gesture.
		return true;
	}

	/**
	 * This method will execute when surface is changed.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		isSurfaceReady = true;
		Log.d(TAG, "Surface is being changed");
	}

	/**
	 * This method will execute when surface is created.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceReady = true;
		_holder =holder;
		_touchData.reset();
		// A new thread is made for each surface, since a finished Thread cannot be started again.
		threadBaseViewPannel = new Thread(this);
		threadBaseViewPannel.start();
	}

	/**
	 * This method will execute when surface is destroyed.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;

		// we have to tell thread to shut down & wait for it to finish
		boolean retry = true;
		// The render loop sees the cleared flag at its next check and returns. Joining here keeps
		// the surface from going away mid-frame, and an interrupt just repeats the join.
		while (retry) {
			try {
				threadBaseViewPannel.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
		Log.d(TAG, "Surface is being destroyed");
		Log.d(TAG, "Thread was shut down cleanly");
	}

	private void update(long deltaTime)
	{
		if(isSurfaceReady) {
			shapeBase.update(deltaTime);
		}
	}

	private void setTouchEffect()
	{
		if (isSurfaceReady) {
			if(_touchData==null) {
				_touchData = new TouchData();
			}
			else {
				// MOVE is forwarded as DOWN, so MonsterBase only sees presses and releases. The
				// stored action is not cleared here, so the last event is re-applied on every
				// frame until the next touch arrives.
				if (_touchData.getAction()==MotionEvent.ACTION_MOVE || _touchData.getAction()==MotionEvent.ACTION_DOWN) {
					shapeBase.SetTouchEffect(_touchData.getX(),_touchData.getY(),MotionEvent.ACTION_DOWN);
				}
				if (_touchData.getAction()==MotionEvent.ACTION_UP) {
					shapeBase.SetTouchEffect(_touchData.getX(),_touchData.getY(),MotionEvent.ACTION_UP);
				}
			}
		}
	}
	
	/**
	 * This method will execute the running thread for the draw the animation.
	 */
	@Override
	public void run() {
		long tickCount = System.currentTimeMillis();
		// 1000 / 30 in integer arithmetic gives a 33 ms frame budget.
		long ticksPS = 1000 / getSystemFPS();
		long startTime;
		long sleepTime = 0;
		while (isSurfaceReady) {
			Canvas canvas = null;
			try {
				startTime = System.currentTimeMillis();
				canvas = _holder.lockCanvas(null);
				synchronized (_holder) {
					if (hasResumed) {
						setTouchEffect();

						// The delta passed is the time since the previous frame began.
						update(startTime - tickCount);
					}
					draw(canvas);
				}
				// tickCount advances even while paused, so after resume the first update receives
				// one frame's delta rather than the whole pause.
				tickCount = startTime;

			} finally {
				if (canvas != null) {
					_holder.unlockCanvasAndPost(canvas);
				}
			}
			sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
			// Enforces a sleep of at least 10 ms. A frame taking 20 ms sleeps 13 ms, but one
			// taking 30 ms would leave 3 ms and is raised to 10, so the loop never spins without
			// pausing.
			if(sleepTime<10) {
				sleepTime=10;
			}

			try {
				Thread.sleep(sleepTime);   // Sleep for the rest of the frame
			} catch (InterruptedException e) {
			}                      

		}
	}

	private int getSystemFPS(){
		return 30;
	}

	/**
	 * This method will draw all images on surface.
	 */
	public void draw(Canvas canvas)
	{
		if (isSurfaceReady) {
			super.draw(canvas);
			canvas.save();
			// Clearing to transparent removes the previous frame; the background is drawn before
			// the shapes so the shapes appear on top.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			Paint paint = new Paint();
			drawBg(canvas,paint);
			
			shapeBase.draw(canvas,paint);

			canvas.restore();
		}
	}

	

	protected int getXScalledValue(int value) {
		return value;
	}
	
	private void drawBg(Canvas canvas, Paint paint) {
		canvas.drawBitmap(mBitmapBg, 0, 0, paint);
	}

	private void initBaseShape() {
		shapeBase = new MonsterBase();
	}
	
	public void resume() {
		hasResumed = true;
	}
	
	public void pause() {
		hasResumed = false;
	}
}
