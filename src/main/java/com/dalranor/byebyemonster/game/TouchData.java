/*
 * Stores one touch's coordinates and action plus the raw MotionEvent; reset() sets the coordinates
 * to zero, the action to -1 and drops the event.
 */
package com.dalranor.byebyemonster.game;

import android.view.MotionEvent;

public class TouchData {
	private float _x, _y;
    int actionId;
    private MotionEvent _motion_event =null;
    
    public void reset(){
		_x = 0;
		_y = 0;
		actionId= -1;
		_motion_event =null;
	}
    
    public void setOnTouchEvent(MotionEvent motionEvent){    	
    	this._motion_event = motionEvent;
    }
    
   public void setTouch(float x, float y, int action){
	   _x = x;
	   _y = y;
	   actionId = action;
    }

	public float getX() {
		return _x;
	}

	public float getY() {
		return _y;
	}
	
	public int getAction() {
		return actionId;
	}
	
}
