/*
 * Wraps the app's private preferences file and a few debug switches behind a lazily created
 * singleton. setContext must be called before any static preference method, since each opens the
 * preferences through the static context; the AssetManager is only stored and returned.
 * setPreference picks the typed put from the value's runtime class, and the typed getters'
 * one-argument forms supply fixed defaults.
 */
package com.dalranor.byebyemonster.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

/**
 *   Singleton
 */
public class GameUtility
{
	//////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////
	public static final String PREFERENCES_NAME			= "GamePreferences";
	public  static String PREFERENCES_LANGUAGE = "PREFERENCES_GAME_LANGUAGE";
	//////////////////////////////////////////////////////////
	// Debug configuration
	//////////////////////////////////////////////////////////
	private boolean isDebugSOP = true;
	/**
	 * No setter exists for this flag, so logException prints whenever called.
	 */
	private boolean isDebugException = true;
	private boolean isDebugOnScreen = false;
	
	public void setDebugSOP(boolean isSop){
		this.isDebugSOP = isSop;
	}
	
	public void setDebugOnScreen(boolean isOnScreen){
		this.isDebugOnScreen = isOnScreen;
	}
	
	public boolean getDebugSOP(){
		return isDebugSOP;
	}
	
	public boolean getDebugOnScreen(){
		return isDebugOnScreen;
	}
	
	
	/**
	 * Prints only while isDebugSOP is true, which holds until setDebugSOP(false).
	 */
	public void log(String str){
		if(isDebugSOP)
			System.out.println(str);
	}
	public void logException(String str){
		if(isDebugException)
			System.out.println(str);
			
	}
	
	
	
	
	
	private static GameUtility s_Instance	= null;
	
	protected AssetManager		m_Assets;
	/**
	 * Static though set through an instance method, so the static preference methods see whatever
	 * context setContext stored last.
	 */
	protected static Context	m_Context;
	
	
	
	
	
	
	

	//////////////////////////////////////////////////////////
	// Getter & Setter
	//////////////////////////////////////////////////////////
	public static synchronized GameUtility getInstance()
	{
		// synchronized makes the check and creation atomic, so concurrent first calls still build
		// one instance.
		if( s_Instance == null )	s_Instance	= new GameUtility();
		return s_Instance;
	}
	
	public AssetManager	getAssets()
	{
		return	m_Assets;
	}
	
	public void	setAssets( AssetManager asset )
	{
		m_Assets	= asset;
	}
	
	public Context	getContext()
	{
		return	m_Context;
	}
	
	public void	setContext( Context context )
	{
		m_Context	= context;
	}
	//////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////
	public static void setPreference(String key, Object value)
	{
	    // A value of any other type, or null, matches no branch; commit still runs, writing
	    // nothing new, and its result is ignored.
	    SharedPreferences settings = m_Context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    if(value instanceof String){
	    	editor.putString(key, (String) value);
	    }else if(value instanceof Integer){
	    	editor.putInt(key, (Integer) value);
	    }else if(value instanceof Long){
	    	editor.putLong(key, (Long) value);
	    }else if(value instanceof Boolean){
	    	editor.putBoolean(key, (Boolean) value);
	    }
	    
	    // Commit the edits!
	    editor.commit();		
	}
	
	public static String getPreferenceString(String key)
	{
	    SharedPreferences settings = m_Context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);
		String res = settings.getString(key, "");
		return res;
	}
	
	public static String getPreferenceString(String key, String pname)
	{
		// Reads from the preferences file named by pname instead of the game's file.
		SharedPreferences settings = m_Context.getSharedPreferences(pname,Context.MODE_PRIVATE);
		String res = settings.getString(key, "");
		return res;
	}
	
	
	public static int getPreferenceInt(String key)
	{
		// -1 comes back when the key was never stored.
		return getPreferenceInt(key, -1);
	}
	
	public static int getPreferenceInt(String key, int defaultValue)
	{
      SharedPreferences settings = m_Context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);

      // SharedPreferences throws ClassCastException if the key holds another type, such as a Long.
      int res = settings.getInt(key, defaultValue);     
      return res;
	}
	
	public static long getPreferenceLong(String key)
	{
		return getPreferenceLong(key, -1);
	}
	
	public static long getPreferenceLong(String key, long defaultValue)
	{
      SharedPreferences settings = m_Context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);

      long res = settings.getLong(key, defaultValue);     
      return res;
	}
	
	public static boolean getPreferenceBoolean(String key)
	{
      return getPreferenceBoolean(key, false);
	}
	
	public static boolean getPreferenceBoolean(String key, boolean defaultValue)
	{
      SharedPreferences settings = m_Context.getSharedPreferences(PREFERENCES_NAME,Context.MODE_PRIVATE);

      boolean res = settings.getBoolean(key, defaultValue);     
      return res;
	}
}
