/*
 * Shows a fading splash image, then on timers plays a sound, opens applistbup and closes itself.
 * When started with a "straighttogame" extra, it launches SplashActivity instead and finishes.
 */
package com.dalranor.byebyemonster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class openapp extends Activity
{
	
	Handler myHandler2 = new Handler();
	boolean finish = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		      super.onCreate(savedInstanceState);
		
		      try
		      {
		    	  // Without extras, getExtras returns null and the resulting exception is
		    	  // swallowed, so the normal splash path runs.
		    	  if (this.getIntent().getExtras().getString("straighttogame") != null)
		    	  {
			    	  finish = true;
			    	  Intent xIntent = new Intent(this,SplashActivity.class);
			 		  startActivity(xIntent);
			 		  this.finish();
		    		  	
		    	  }
		      }
		      catch (Exception e){
		    	  
		      }
		      catch (Throwable e)
		      {
		    	  
		      }
	
		      // Layout and timers are still set up when finish is true; the runnables check that
		      // flag, so only close acts then.
		      this.overridePendingTransition(R.anim.fadein,R.anim.fadeout);	      
	          setContentView(R.layout.openapp);
		      Animation animFadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
		      ImageView splashimagetoanimate = (ImageView)findViewById(R.id.imageView1);
		      splashimagetoanimate.startAnimation(animFadein);
		      
		      // Timeline from creation: sound at 430 ms, applistbup at 980 ms, this activity
		      // finished at 1580 ms.
		      myHandler2.postDelayed(saykissta, 430);		      		 
		      myHandler2.postDelayed(openapplist, 980);
		      myHandler2.postDelayed(close, 1580);
	  }

	private Runnable openapplist = new Runnable() {
	    public void run() {
	    	if (finish == false)
	    	{ 
		        Intent leaveIntent = new Intent(openapp.this,applistbup.class);
		        startActivity(leaveIntent);
	    	}
	  }};
   
	private Runnable saykissta = new Runnable() {
		    public void run() {
		    	if (finish == false)
		    	{ 
		    		Playsound2.play(openapp.this,10);
		    	}
	  }};
	    
	private Runnable close = new Runnable() {
		    public void run() {
		    	openapp.this.finish();		        
	  }};
	  
	  /**
	   * Left empty, so Back does nothing while the timed sequence runs.
	   */
	  @Override
 	  public void onBackPressed() {
		 
	  } 
	  
	  
	  
	  @Override
	  public void onPause() {
	      super.onPause();
	  }
}
