/*
 * Runs a two-row monster scene. The constructor builds template monsters and sound id lists, loads
 * three background layers and spawns the first monster. update(long) advances the clocks, scrolls
 * the top layer, spawns copies of random templates into the upper or lower row at random
 * intervals, and flags expired monsters. draw() first drops monsters whose hit animation ended,
 * then paints the layers with each row sandwiched between them. The monster lists are static, so
 * every instance shares them, and initShapeList clears them.
 */
package com.dalranor.byebyemonster.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MonsterBase {

	/**
	 * Templates only; they are never drawn, and each spawn builds a new Monster from one of them.
	 */
	public static List<Monster> monsterList= new ArrayList<Monster>();
	public static List<Monster> monsterUpList= new ArrayList<Monster>();
	public static List<Monster> monsterDownList= new ArrayList<Monster>();
	
	public static enum MONSTER_TYPE {
		MONSTER_UP, MONSTER_DOWN
	};
	
	private static String imagesBasePath = "images/1280x800/";
	public static List<Integer> soundListMonster = new ArrayList<Integer>();
	public static List<Integer> soundListHitMonster = new ArrayList<Integer>();
	
	/**
	 * Index of the template used for the previous spawn, so two consecutive spawns never use the
	 * same template.
	 */
	public int lastMonsterType= -1;
	/**
	 * Slot width for getRanndomPosX, which divides by it, so it must be measured by initShapeList
	 * before any spawn.
	 */
	private int maxMonsterWidth= 0;
	
	private int bgTopPosX1;
	private int bgTopPosX2;
	private int bgTopPosY;
	
	private int bgMiddlePosX;
	private int bgMiddlePosY;
	
	private int bgBottomPosX;
	private int bgBottomPosY;
	
	Bitmap _bmpTop = null;
	Bitmap _bmpMiddle = null;
	Bitmap _bmpBottom = null;
	
	private int monsterUpPosX= 0;
	private int monsterUpPosY= 0;
	
	private int monsterDownPosX= 0;
	private int monsterDownPosY= 0;
	
	boolean endScreen = false;
	boolean endGameTimerHasStarted = false;
	
	long genrateNewCharecterTime = 0;
	/**
	 * Current spawn delay, re-rolled between the min and max properties after each successful
	 * spawn.
	 */
	long GenrateNewCharecterTimeInterval = GameProperty.GenrateNewCharecterTimeIntervalMin;
	long gamePlayTime = 0;
	long lastUpdateTopScreenTime = 0;
	public static List<Integer> monsterToremove= new ArrayList<Integer>();
	/**
	 * Order matters: initShapeList sets maxMonsterWidth and initBox sets the row Y positions
	 * before generateNewShape places the first monster.
	 */
	public MonsterBase(){
		imagesBasePath= BaseDataLoader.imagesBasePath;
		initShapeList();
		initBox();
		generateNewShape(0);
	}
	
	/**
	 * Centers the top layer horizontally, e.g. screen 1280 wide and image 1000 wide gives
	 * bgTopPosX1 = 140 and bgTopPosX2 = 1140. The middle layer sits just below the top one, the
	 * bottom layer is pinned to the screen bottom, the upper row stands on the middle layer's top
	 * edge and the lower row on its bottom edge.
	 */
	public void initBox(){
		String imgPaths[] = {
				imagesBasePath + "bgrear.png", 
				imagesBasePath + "backgroundmiddle.jpg",
				imagesBasePath + "bgfront.png" };			
		_bmpTop =  BitmapLoader.getInstance().getScalledImage(imgPaths[0], true);
		_bmpMiddle =BitmapLoader.getInstance().getScalledImage(imgPaths[1], true);
		_bmpBottom =  BitmapLoader.getInstance().getScalledImage(imgPaths[2], true);
				
		bgTopPosX1 = (GameProperty.getInstance().getWidth() - _bmpTop.getWidth()) / 2;
		bgTopPosY = 0;
		
		bgMiddlePosX = bgTopPosX1;
		bgBottomPosX = bgMiddlePosX;
		
		bgTopPosX2 = bgTopPosX1 + _bmpTop.getWidth();
		
		bgMiddlePosY = bgTopPosY + _bmpTop.getHeight();
		bgBottomPosY = GameProperty.getInstance().getHeight() - _bmpBottom.getHeight();
		
		monsterUpPosY = bgMiddlePosY;
		monsterDownPosY = bgMiddlePosY + _bmpMiddle.getHeight();
	}
	
	public void draw(Canvas canvas, Paint paint){
		update();
		drawBox(canvas, paint);
	}
	
	public void update(long sleepTime){
		// Both clocks advance by the elapsed time; gamePlayTime is clamped so a negative step
		// cannot push it below zero.
		genrateNewCharecterTime += sleepTime;
		gamePlayTime += sleepTime;
		if(gamePlayTime < 0)
			gamePlayTime = 0;
		//Generate New monster
		if(genrateNewCharecterTime > GenrateNewCharecterTimeInterval){
			// The spawn counter restarts even if generateNewShape places nothing.
			genrateNewCharecterTime = 0;
			generateNewShape(gamePlayTime);
		}
		lastUpdateTopScreenTime = gamePlayTime;
		
		// Scrolls the top layer one pixel per call with two side-by-side copies. When the first
		// copy is fully off screen, e.g. width 1000 and bgTopPosX1 = -1000, so bgTopPosX2 = 0, it
		// moves to 0 and the second to 1000, keeping the strip seamless.
		bgTopPosX1--;
		bgTopPosX2 = bgTopPosX1 + _bmpTop.getWidth();
		
		if (bgTopPosX1 <= -_bmpTop.getWidth()) {
			bgTopPosX1 = bgTopPosX2;
			bgTopPosX2 = bgTopPosX1 + _bmpTop.getWidth();
		}
		
		// Expired monsters only start their end effect here; they stay in the list until update()
		// removes them.
		for(Monster shape : monsterUpList){
			if(shape.isTimeFinished(gamePlayTime)){
				shape.setEndEffect();
			}
		}
		
		for(Monster shape : monsterDownList){
			if(shape.isTimeFinished(gamePlayTime)){
				shape.setEndEffect();
			}
		}
	}
	
	private void generateNewShape(long initialTime){
		// Spawns nothing unless the game view has resumed.
		if(BaseGameViewPannel.hasResumed){
			Monster rndShape = getRandomMonster();
			if(rndShape != null){
				rndShape.setInitialTime(initialTime);
				rndShape.startAnim();
				rndShape.playSound();
				// Reached only when a monster was actually placed, so a failed spawn keeps the old
				// interval.
				GenrateNewCharecterTimeInterval = GameProperty.randInt(GameProperty.GenrateNewCharecterTimeIntervalMin,GameProperty.GenrateNewCharecterTimeIntervalMax);
			}
		}
	}
	
	/**
	 * Collects indices of monsters whose hit animation ended, then removes them in each row.
	 */
	private void update(){		
		monsterToremove.clear();
		for(int i=0;i<monsterUpList.size();i++){			
			Monster shape = monsterUpList.get(i);
			if(shape.isHitAnimEnded){
				monsterToremove.add(i);
			}
		}
		
		// Remove from the highest index down so earlier removals don't shift later ones
		for(int i=monsterToremove.size()-1;i>=0;i--){
			monsterUpList.remove(monsterToremove.get(i).intValue());
		}
		
		monsterToremove.clear();
		for(int i=0;i<monsterDownList.size();i++){
			Monster shape = monsterDownList.get(i);
			if(shape.isHitAnimEnded){
				monsterToremove.add(i);
			}
		}
		for(int i=monsterToremove.size()-1;i>=0;i--){
			monsterDownList.remove(monsterToremove.get(i).intValue());
		}
		monsterToremove.clear();
	}
	
	private void drawBox(Canvas canvas, Paint paint) {
		// Paint order sets the overlap: both top-layer copies, upper row, middle layer, lower row,
		// bottom layer. Thus the middle layer covers the lower part of upper-row monsters and the
		// bottom layer covers lower-row ones.
		if (_bmpTop != null && _bmpMiddle!=null && _bmpBottom!=null) {
			Matrix m_tempTrans = new Matrix();
			m_tempTrans.reset();
			m_tempTrans.postTranslate(bgTopPosX1, bgTopPosY);
			canvas.drawBitmap(_bmpTop, m_tempTrans, paint);

			m_tempTrans.reset();
			m_tempTrans.postTranslate(bgTopPosX2, bgTopPosY);
			canvas.drawBitmap(_bmpTop, m_tempTrans, paint);
			
			drawShapUp(canvas, paint);

			m_tempTrans.reset();
			m_tempTrans.postTranslate(bgMiddlePosX, bgMiddlePosY);
			canvas.drawBitmap(_bmpMiddle, m_tempTrans, paint);
			
			drawShapDown(canvas, paint);
			
			m_tempTrans.reset();
			m_tempTrans.postTranslate(bgBottomPosX, bgBottomPosY);
			canvas.drawBitmap(_bmpBottom, m_tempTrans, paint);
			
			m_tempTrans.reset();
		}
	}
	
	private void drawShapDown(Canvas canvas, Paint paint){
		for(Monster shape : monsterDownList){
			shape.draw(canvas, paint);
		}
		
	}
	
	private void drawShapUp(Canvas canvas, Paint paint){
		for(Monster shape : monsterUpList){
			shape.draw(canvas, paint);
		}
		
	}
	
	
	
	int prevTouchId = -1; 
	boolean isCollide = false;
	/**
	 * Each row is scanned from its end, so the monster added last, which is drawn on top, wins.
	 * The upper-row loop breaks rather than returns, so one touch can hit one monster in each row.
	 */
	public void SetTouchEffect(float x, float y, int action) {
		if (monsterUpList.size() > 0) {
			for (int i=monsterUpList.size()-1;i>=0;i--){
				Monster sprite = monsterUpList.get(i);
				if (sprite.isCollition(x, y)) {
					prevTouchId = i;
					isCollide = true;
					sprite.setTouchEffect(action);
					break;
				}
			}
		}
		
		if (monsterDownList.size() <= 0)
			return;
		for (int i=monsterDownList.size()-1;i>=0;i--){
			Monster sprite = monsterDownList.get(i);
			if (sprite.isCollition(x, y)) {
				prevTouchId = i;
				isCollide = true;
				sprite.setTouchEffect(action);
				return;
			}
		}
	}
	
	/**
	 * Rerolls until the template differs from the previous one, then picks the upper (0) or lower
	 * (1) row. Returns null, adding nothing, when getRanndomPosX yields -1 or a position outside
	 * the 5-pixel margins.
	 */
	public Monster getRandomMonster(){
		Monster monsterRandom = null;
		int xMargin= 5;
		if(monsterList.size() > 0){
			int randShape = GameProperty.randInt(0, monsterList.size()-1);
			while(lastMonsterType == randShape){
				randShape = GameProperty.randInt(0, monsterList.size()-1);
			}
			lastMonsterType= randShape;
			int randShapeType = GameProperty.randInt(0, 1);
			if(randShapeType == 0){
				Monster shape = monsterList.get(randShape);
				monsterUpPosX = getRanndomPosX(randShapeType);
				if(monsterUpPosX >= xMargin && monsterUpPosX <= GameProperty.getInstance().getWidth()-xMargin){
					monsterRandom = new Monster(shape,MONSTER_TYPE.MONSTER_UP,monsterUpPosX,monsterUpPosY);
					monsterUpList.add(monsterRandom);
				}
			}else{
				Monster shape = monsterList.get(randShape);
				monsterDownPosX = getRanndomPosX(randShapeType);
				if(monsterDownPosX >= xMargin && monsterDownPosX <= GameProperty.getInstance().getWidth()-xMargin){
					monsterRandom = new Monster(shape,MONSTER_TYPE.MONSTER_DOWN,monsterDownPosX,monsterDownPosY);
					monsterDownList.add(monsterRandom);
				}
			}
		}
		return monsterRandom;
	}
	
	//break GameWindow Area into Monster width
	private int getRanndomPosX(int randShapeType){
		int counter = 0;
		boolean isUniquePos= true;
		int xMargin= 5;
		int xPos = xMargin;
		int yPos = monsterUpPosY;
		int maxCountElement = (GameProperty.getInstance().getWidth()-(xMargin*2))/maxMonsterWidth;
		do{
			isUniquePos= true;
			counter++;
			if(randShapeType== 0){
				yPos = monsterUpPosY;
				xPos = (GameProperty.randInt(0, maxCountElement-1) * maxMonsterWidth)+xMargin;
				if(maxCountElement > monsterUpList.size()){
					for(Monster shape : monsterUpList){
						if(shape.isCollideXPos(xPos,yPos)){
							isUniquePos= false;
							break;
						}
					}
				}else{
					xPos= -1;
					break;
				}
			}else if(randShapeType== 1){
				yPos = monsterDownPosY;
				xPos = (GameProperty.randInt(0, maxCountElement-1) * maxMonsterWidth)+xMargin;
				if(maxCountElement > monsterDownList.size()){
					for(Monster shape : monsterDownList){
						if(shape.isCollideXPos(xPos,yPos)){
							isUniquePos= false;
							break;
						}
					}
				}else{
					xPos= -1;
					break;
				}
			}
			if(counter > 100){
				xPos= -1;
				break;
			}
		}while(!isUniquePos);
		
		return xPos;
	}
	
    /**
     * Each of the five templates pairs a normal image with its hit image by array index. Sound ids
     * are added as every integer between two BaseDataLoader constants, so each range must be
     * contiguous.
     */
    public void initShapeList(){
    	monsterList.clear();	
    	monsterUpList.clear();
    	monsterDownList.clear();
    	
		soundListMonster.clear();	//monster sound list
		soundListHitMonster.clear();//Monster Hit Sound list
    	String monsterResource[] = {imagesBasePath + "monster1.png", imagesBasePath + "monster2.png",
    			imagesBasePath + "monster3.png", imagesBasePath + "monster4.png",imagesBasePath + "monster5.png" };
    	
    	String monsterHitResource[] = {imagesBasePath + "monster1hit.png", imagesBasePath + "monster2hit.png",
    			imagesBasePath + "monster3hit.png", imagesBasePath + "monster4hit.png",imagesBasePath + "monster5hit.png"};
    	
    	for(int i=0;i<monsterResource.length;i++){
    		Monster monster = new Monster(monsterResource[i],monsterHitResource[i]);
    		monsterList.add(monster);	
    	}	  
    	
    	for(int i=BaseDataLoader.soundMonster1;i<=BaseDataLoader.soundMonster5;i++){    		
    		soundListMonster.add(i);
    	}	
    	
    	for(int i=BaseDataLoader.soundHitMonster1;i<=BaseDataLoader.soundHitMonster5;i++){// Monster Hit Sound
    		soundListHitMonster.add(i);
    	}	
    	addRemainingSound();
    	
    	// The widest template sets the slot width used for placement.
    	for(Monster shape : monsterList){
    		int shapeW= shape.getWidth();
    		if(maxMonsterWidth < shapeW){
    			maxMonsterWidth= shapeW;
    		}
    	}
    }
    
  //Set All Monster Sound List
	private void addRemainingSound(){
		// Extends both sound lists with further contiguous id ranges.
		for(int i=BaseDataLoader.soundMonster6;i<=BaseDataLoader.soundMonster22;i++){// Monster Sound
			soundListMonster.add(i);
		}
		for(int i=BaseDataLoader.soundHitMonster6;i<=BaseDataLoader.soundHitMonster15;i++){// Monster Hit Sound
    		soundListHitMonster.add(i);
		}
	}
	/**
	 * Returns the entry at a random index of the shared monster sound list.
	 */
	public static int getRandomMonstaerSoundId(){
		int randSound = GameProperty.randInt(0, soundListMonster.size()-1);
		return soundListMonster.get(randSound);
	}
	
	/**
	 * Same as above for the hit sound list.
	 */
	public static int getRandomHitMonstaerSoundId(){
		int randSound = GameProperty.randInt(0, soundListHitMonster.size()-1);
		return soundListHitMonster.get(randSound);
	}
	
	public class MyCountDownTimer extends CountDownTimer
	{
		public MyCountDownTimer(long millisInFuture,long countDownInterval)
		{     
			super(millisInFuture,countDownInterval);
		}
		@Override      
		public void onFinish()
		{
			
		}
		@Override
		public void onTick(long millisUntilFinished){
			
		}
	}
	
}
