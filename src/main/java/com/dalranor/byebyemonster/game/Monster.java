/*
 * A tappable sprite that rises into view, lingers and falls off the bottom of the screen. A
 * prototype is built from two asset names; copies made with the first constructor share its cached
 * bitmaps and start with a target one sprite-height above their position. Each draw first runs
 * update, which moves the sprite from prev toward target by the animation value read as a
 * percentage. A first touch swaps to the hit image and starts a slower fall, setEndEffect starts
 * the normal fall if untouched, and isTimeFinished reports expiry only after an animation has
 * ended.
 */
package com.dalranor.byebyemonster.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.dalranor.byebyemonster.game.animation.Animation;
import com.dalranor.byebyemonster.game.animation.TranslateXAnimation;

import org.androidsoft.utils.sound.SoundManager;

public class Monster {

	private Bitmap _bmpNormal = null;
	private Bitmap _bmpHitNormal = null;

	private Bitmap _bmpCurrent = null;
	
	public Animation _animation = null;
	
	private boolean isHitAnim = false;
	
	protected int _xPos = 0;
	protected int _yPos = 0;
	
	/**
	 * Set by the first touch or by setEndEffect; once true, both do nothing more.
	 */
	boolean hasTouched = false;
	
	/**
	 * Reset to 0 when the animation ends, so the sprite stays where it stopped.
	 */
	private float animFactor = 0;
	
	boolean isAnimEnded = false;
	boolean isHitAnimEnded = false;
	boolean isNormaAnimEnded = false;
	
	boolean isHidden = false;
	
	private long _initialTime = 0;
	public long shapeTimeLife =  GameProperty.monsterLifeTimeLifeMin;
	
	private String _monsterResource,_monsterHitResource;
	
	MonsterBase.MONSTER_TYPE _monsterType;
	
	protected int _width,_height;
	
	int prev_x,prev_y,targetPos_x,targetPos_y;
	
	/**
	 * Bitmaps come from the cache by the prototype's asset names, and width and height are copied
	 * rather than measured.
	 */
	public Monster(Monster sprite,MonsterBase.MONSTER_TYPE type,int posX,int posY){
		
		_monsterResource = sprite._monsterResource;
		_monsterHitResource = sprite._monsterHitResource;
		_bmpNormal = BitmapLoader.getInstance().getScalledImage(_monsterResource,false);
		_bmpHitNormal = BitmapLoader.getInstance().getScalledImage(_monsterHitResource,false);
		_bmpCurrent = _bmpNormal;	
		hasTouched = false;
		isHitAnim = false;
		_width = sprite.getWidth();
		_height = sprite.getHeight();
		_xPos = posX;
		_yPos = posY;
		prev_x = _xPos;
		prev_y =_yPos;
		_monsterType = type;
		setTargetPos(_xPos, _yPos-_height);
	}
	
	public Monster(String monsterResource,String monsterHitResource){
		_monsterResource = monsterResource;
		_monsterHitResource = monsterHitResource;
		hasTouched = false;
		isHitAnim = false;
		initShape();
		
	}
	
	private void initShape() {
		_bmpNormal = BitmapLoader.getInstance().getScalledImage(_monsterResource,false);
		_bmpHitNormal = BitmapLoader.getInstance().getScalledImage(_monsterHitResource,false);
		_width = _bmpNormal.getWidth();
		_height = _bmpNormal.getHeight();
		_bmpCurrent = _bmpNormal;	
	}

	public void startAnim() {	
		_animation = null;
		_animation = new TranslateXAnimation();
		_animation.mDuration = 1000;
		_animation.mStartTime = System.currentTimeMillis();
		_animation.mEndTime = (_animation.mStartTime + _animation.mDuration);
		_animation.mStartValue = 1.0f;
		_animation.mEndValue = 100;
		isAnimEnded = false;
		isHitAnim = false;
	}
	
	/**
	 * Ends at 150 instead of 100 and sets isHitAnim, so update holds the sprite still until the
	 * value passes 50.
	 */
	public void startAnim(long duration) {	
		_animation = null;
		_animation = new TranslateXAnimation();
		_animation.mDuration = duration;
		_animation.mStartTime = System.currentTimeMillis();
		_animation.mEndTime = (_animation.mStartTime + _animation.mDuration);
		_animation.mStartValue = 1.0f;
		_animation.mEndValue = 150;
		isHitAnim = true;
		isAnimEnded = false;
	}

	public void setPosition(int _x,int _y){
		this._xPos = _x;
		this._yPos = _y;	
		setTargetPos(_xPos, _yPos-_height);
	}
	
	public int getX(){
		return _xPos;
	}
	
	public int getY(){
		return _yPos;
	}
	
	public int getWidth(){
		return _width;
	}
	
	public int getHeight(){
		return _height;
	}

	/**
	 * Only the first ACTION_DOWN counts; prev is saved so the fall to the screen bottom starts
	 * from the current position.
	 */
	public void setTouchEffect(int touchAction){
		if(touchAction==MotionEvent.ACTION_DOWN && !hasTouched)
		{
			hasTouched = true;
			_bmpCurrent = _bmpHitNormal;
			playHitSound();
			setTargetPos(_xPos, GameProperty.getInstance().getHeight());
			startAnim(1500);
			prev_x = _xPos;
			prev_y = _yPos;
		}
	}
	
	public void playSound(){
		
		int _currentSound = MonsterBase.getRandomMonstaerSoundId();
		
		if(_currentSound > -1 && SoundManager.instance() != null)
		{
			if(SoundManager.isInitialized())
				SoundManager.instance().playSound(_currentSound);
		}	
				
	}
	
	public void playHitSound(){
		
		int _currentSound = MonsterBase.getRandomHitMonstaerSoundId();
		
		if(_currentSound > -1)
			SoundManager.instance().playSound(_currentSound);		
				
	}
	
	public void setTouchOutEffect(int actionUp){
	}
	
	/**
	 * Strict bounds: a point exactly on an edge is not a hit.
	 */
	public boolean isCollition(float x2, float y2) {
		return (x2 > _xPos && x2 < (_xPos + _width )
				&&  y2 > _yPos && y2 < (_yPos + _height ));
	}

	/**
	 * Inclusive on both edges; y2 is ignored.
	 */
	public boolean isCollideXPos(int x2,int y2){
		return (x2 >= _xPos
				&&  x2 <= (_xPos + _width ));
	}
	
	
	
	public void draw(Canvas canvas, Paint paint){	
		
		update();		
		Matrix m_tempTrans = new Matrix();
		m_tempTrans = getMatrix(m_tempTrans);
		if(!isHidden)
			canvas.drawBitmap(_bmpCurrent, m_tempTrans, paint);	
	}


	private void update() {	
		// Any ended animation sets the normal flag that isTimeFinished needs; the hit flag is also
		// set after setEndEffect, since that sets hasTouched.
		if(_animation !=null && _animation.isEnded())
		{
			animFactor = 0;
			
			if(hasTouched)
			isHitAnimEnded = true;
			
			isAnimEnded = true;
			isNormaAnimEnded = true;
		}
		if(_animation !=null && !_animation.isEnded() && _animation.mType == Animation.Type.TranslateX)
		{
			final long curTime = System.currentTimeMillis();
			final long tmpTime = curTime - _animation.mStartTime;
			animFactor = _animation.getCurrentValue(tmpTime);
		}
		
		// Example: prev_y 300, target_y 800; a normal animation at 50 puts _yPos at 300 +
		// 500*50/100 = 550, and a hit animation reaches the same 550 at 100.
		if(animFactor > 0)
		{
			if(isHitAnim)
			{
				// hit animation only starts moving after the first half
				if(animFactor>50){
					_xPos = (int) (prev_x +((targetPos_x - prev_x)*(animFactor-50))/100);
					_yPos = (int) (prev_y +((targetPos_y - prev_y)*(animFactor-50))/100);
				}
			}
			else
			{
					_xPos = (int) (prev_x +((targetPos_x - prev_x)*animFactor)/100);
					_yPos = (int) (prev_y +((targetPos_y - prev_y)*animFactor)/100);
			}
		}
		
	}

	private Matrix getMatrix(Matrix mMatrix) {
		mMatrix.postTranslate(_xPos, _yPos);
		return mMatrix;
	}	
	
	/**
	 * Draws the normal bitmap at the given point, not the sprite's own position, yet update still
	 * moves the stored position.
	 */
	public void draw(Canvas canvas, Paint paint,int _x,int _y){	
		update();	
		Matrix m_tempTrans = new Matrix();
		m_tempTrans = getMatrix(m_tempTrans,_x,_y);
		if(!isHidden)
			canvas.drawBitmap(_bmpNormal, m_tempTrans, paint);	
	}


	private Matrix getMatrix(Matrix mMatrix,int x,int y) {
		mMatrix.postTranslate(x, y);
		return mMatrix;
	}	

	public void setTargetPos(int shapeInBoxPosX, int shapeInBoxPosY) {
		targetPos_x = shapeInBoxPosX;
		targetPos_y = shapeInBoxPosY;
		
	}

	public void setHidden(boolean b) {
		isHidden = b;
	}

	public void setType(MonsterBase.MONSTER_TYPE type) {
		_monsterType = type;
	}

	public void setInitialTime(long time) {
		// randInt is inclusive, so the lifetime lies between 700 and 1200.
		shapeTimeLife = GameProperty.randInt(GameProperty.monsterLifeTimeLifeMin,GameProperty.monsterLifeTimeLifeMax);
		_initialTime = time;
		
	}

	/**
	 * Never true before an animation has ended; a time earlier than the start also counts as
	 * finished.
	 */
	public boolean isTimeFinished(long time) {
		boolean isFinished = false;
				if(isNormaAnimEnded){
					if(time - _initialTime<0)
						isFinished = true;
					else if(time - _initialTime>shapeTimeLife)
					isFinished = true;
				}
		return isFinished;
	}
	/**
	 * Sets hasTouched so a later tap cannot trigger the hit effect during this fall.
	 */
	public void setEndEffect() {
		if(!hasTouched)
		{
			setTargetPos(_xPos, GameProperty.getInstance().getHeight());
			prev_x = _xPos;
			prev_y = _yPos;
			hasTouched = true;
			startAnim();
		}
	}
	
	public void debugShape(int pos)
	{
		
	}
}
