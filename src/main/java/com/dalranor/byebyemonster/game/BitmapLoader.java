/*
 * Loads bitmaps from Android resources or assets, shrinks them to the screen and caches the result
 * in one table keyed by resource id string or asset name. Each load first reads only the image
 * bounds and picks a power-of-two sample size from the screen size held by GameProperty. It then
 * decodes at that reduced size and scales to an exact size, either the caller's width and height
 * or a size GameProperty derives from the decoded bitmap. SetContext and
 * GameProperty.setScreenSize must both run before any load, because every load reads the static
 * context and the screen size.
 */
package com.dalranor.byebyemonster.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class BitmapLoader
{	
	/**
	 * Holds only the sample divisor chosen by getRoughSize; it starts at 1 (full resolution) and
	 * only ever doubles.
	 */
	private static class Size
	{
		int sample;
	}
	
	public volatile static BitmapLoader _bmpLoader = new BitmapLoader();
	/**
	 * Shared by both key kinds: ids are stored as their decimal string, asset names as given. The
	 * key ignores the requested size, so once an entry exists, later calls for that id or name
	 * return the cached bitmap whatever size they ask for.
	 */
	protected Hashtable	m_Resources = new Hashtable();
	/**
	 * Static and set via SetContext; every load and size query dereferences it.
	 */
	private static Context _mContext;
	private BitmapLoader(){}
	public static BitmapLoader getInstance(){return _bmpLoader;}
	
	public static void SetContext(Context context){
		_mContext = context;
	}
		
	/**
	 * Scales to exactly targetWidth by targetHeight, ignoring aspect ratio; filter false means no
	 * bilinear smoothing.
	 */
	public Bitmap getScalledImage(final int id, int targetWidth, int targetHeight)
	{
		Bitmap targetBmp;
		if(m_Resources.containsKey(String.valueOf(id)) == false)
		{
			final Size size = getRoughSize(_mContext.getResources(), id);
			final Bitmap scalled = roughScaleImage(_mContext.getResources(),id, size);
			targetBmp = Bitmap.createScaledBitmap(scalled, targetWidth,
					targetHeight, false);
			if(targetBmp != null) m_Resources.put(String.valueOf(id), targetBmp);
		}
		else
		{
			targetBmp = (Bitmap) m_Resources.get(String.valueOf(id));
			if(targetBmp == null)
			{
				final Size size = getRoughSize(_mContext.getResources(), id);
				final Bitmap scalled = roughScaleImage(_mContext.getResources(),id, size);
				targetBmp = Bitmap.createScaledBitmap(scalled, targetWidth,
						targetHeight, false);
				if(targetBmp != null) m_Resources.put(String.valueOf(id), targetBmp);
			}
		}
		
		return targetBmp;
	}
	
	public Bitmap getScalledImage(final String assetFileName, int targetWidth, int targetHeight)
	{
		Bitmap targetBmp;
		if(m_Resources.containsKey(assetFileName) == false)
		{
			final Size size = getRoughSize(assetFileName);
			final Bitmap scalled = roughScaleImage(assetFileName, size);
			targetBmp = Bitmap.createScaledBitmap(scalled, targetWidth,
					targetHeight, false);
			if(targetBmp != null) m_Resources.put(assetFileName, targetBmp);
		}
		else
		{
			targetBmp = (Bitmap) m_Resources.get(assetFileName);
			if(targetBmp == null)
			{
				final Size size = getRoughSize(assetFileName);
				final Bitmap scalled = roughScaleImage(assetFileName, size);
				targetBmp = Bitmap.createScaledBitmap(scalled, targetWidth,
						targetHeight, false);
				if(targetBmp != null) m_Resources.put(assetFileName, targetBmp);
			}
		}
		return targetBmp;
	}
	
	/**
	 * Size comes from the decoded bitmap through GameProperty.getTargetSize: streached scales each
	 * axis separately, otherwise one uniform factor keeps the aspect ratio. If decoding yields
	 * null, scaleImage throws on getWidth; the catch returns null and nothing is cached.
	 */
	public Bitmap getScalledImage(final int id, boolean streached)
	{
		Bitmap target = null;
		boolean isLoaded = false;
		if(m_Resources.containsKey(String.valueOf(id)) == false)
		{
			final Size size = getRoughSize(_mContext.getResources(), id);
			try
			{
				final Bitmap scalled = roughScaleImage(_mContext.getResources(),id, size);
				target = scaleImage(scalled, streached);
				if(target == null) return target;
				isLoaded = true;
			}
			catch (Exception e)
			{
				return target;
			}
			finally
			{
				// This finally also runs on the early return above; isLoaded keeps a null or failed
				// result out of the table.
				if(isLoaded) m_Resources.put(String.valueOf(id), target);
			}
		}
		else
		{
			target = (Bitmap) m_Resources.get(String.valueOf(id));
			if(target == null)
			{
				final Size size = getRoughSize(_mContext.getResources(), id);
				try
				{
					final Bitmap scalled = roughScaleImage(_mContext.getResources(),id, size);
					target = scaleImage(scalled, streached);
				}
				catch (Exception e)
				{
					return target;
				}
				finally
				{
					if(target != null) m_Resources.put(String.valueOf(id), target);
				}
			}
		}
		
		return target;
	}
	
	public Bitmap getScalledImage(final String assetFileName, boolean streached)
	{
		Bitmap target = null;
		boolean isLoaded = false;
		if(m_Resources.containsKey(assetFileName) == false)
		{
			final Size size = getRoughSize(assetFileName);
			try
			{
				final Bitmap scalled = roughScaleImage(assetFileName, size);
				target = scaleImage(scalled, streached);
				if(target == null) return target;
				isLoaded = true;
			}
			catch (Exception e)
			{
				return target;
			}
			finally
			{
				if(isLoaded) m_Resources.put(assetFileName, target);
			}
		}
		else
		{
			target = (Bitmap) m_Resources.get(assetFileName);
			if(target == null)
			{
				final Size size = getRoughSize(assetFileName);
				try
				{
					final Bitmap scalled = roughScaleImage(assetFileName, size);
					target = scaleImage(scalled, streached);
				}
				catch (Exception e)
				{
					return target;
				}
				finally
				{
					if(target != null) m_Resources.put(assetFileName, target);
				}
			}
		}
		
		return target;
	}

	/**
	 * Reads only width and height without allocating pixels, then picks the sample size.
	 */
	private Size getRoughSize(Resources resources,int id)
	{
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources,id, o);
		final Size size = getRoughSize(o.outWidth, o.outHeight);
		return size;
	}
	
	private Size getRoughSize(String assetFileName)
	{
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		
		try {
			InputStream is = _mContext.getAssets().open(assetFileName);
			BitmapFactory.decodeStream(is, null, o);	
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
		final Size size = getRoughSize(o.outWidth, o.outHeight);
		return size;
	}
		
	/**
	 * Halves both sides while the halved image would still cover the screen on both axes. Example,
	 * 480x320 screen and 2000x1200 image: 1000x600 passes so sample is 2; 500x300 fails since 300
	 * < 320, so sample stays 2.
	 */
	private Size getRoughSize(int outWidth, int outHeight)
	{
		final Size size = new Size();
		final int targetWidth = GameProperty.getInstance().getWidth();
		final int targetHeight = GameProperty.getInstance().getHeight();
		int width = 0;
		int height = 0;
		size.sample = 1;
			
		width = outWidth;
		height = outHeight;
			
		while ((width / 2) >= targetWidth && (height / 2) >= targetHeight)
		{
		    width /=  2;
		    height /=  2;
		    size.sample *=  2;
		}
		return size;
	}

	private Bitmap roughScaleImage(Resources resources, int id, Size size)
	{
		final BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
		scaledOpts.inSampleSize  = size.sample;
		final Bitmap scalled = BitmapFactory.decodeResource(resources, id,scaledOpts);
		return scalled;
	}
	
	private Bitmap roughScaleImage(String assetFileName, Size size)
	{
		final BitmapFactory.Options scaledOpts = new BitmapFactory.Options();
		scaledOpts.inSampleSize  = size.sample;
		Bitmap scalled = null;
		try
		{
			// Opens the asset again because the stream used for the bounds was consumed and
			// closed.
			InputStream is = _mContext.getAssets().open(assetFileName);
			scalled = BitmapFactory.decodeStream(is, null, scaledOpts);
			is.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return scalled;
	}

	private Bitmap scaleImage(Bitmap scalled , boolean streached)
	{
		final Point target = GameProperty.getInstance().getTargetSize(scalled.getWidth(), scalled.getHeight(), streached);
		final Bitmap targetBmp = Bitmap.createScaledBitmap(scalled, target.x, target.y, false);
		return targetBmp;
	}

	/**
	 * Returns the raw pixel size without decoding pixels or touching the cache.
	 */
	public Point getBmpSize(final int id)
	{
		final Point bmpSize = new Point(0,0);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(_mContext.getResources(), id, options);
		bmpSize.x = options.outWidth;
		bmpSize.y = options.outHeight;
		return bmpSize;
	}

	public Point getBmpSize(final String assetFileName)
	{
		final Point bmpSize = new Point(0,0);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		try{
		    InputStream is = _mContext.getAssets().open(assetFileName);
		    BitmapFactory.decodeStream(is, null, options);	
		    is.close();
		} catch(IOException e){
			e.printStackTrace();
		}

		bmpSize.x = options.outWidth;
		bmpSize.y = options.outHeight;
		return bmpSize;
	}
	
	/**
	 * Swaps in a fresh empty table, so later requests decode again.
	 */
	public void release()
	{
		m_Resources.clear();
		m_Resources = null;
		m_Resources = new Hashtable();
	}
}
