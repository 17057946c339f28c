package com.dalranor.byebyemonster.game.animation;

/**
 * A value that runs linearly from mStartValue to mEndValue over mDuration ms, starting at
 * mStartTime (System.currentTimeMillis) and ending at mEndTime.
 */
public abstract class Animation {

	public static enum Type {
		TranslateX
	};

	public long mDuration;
	public long mStartTime;
	public long mEndTime;
	public float mStartValue;
	public float mEndValue;
	public Type mType;

	public boolean isEnded() {
		return System.currentTimeMillis() > mEndTime;
	}

	/**
	 * The value after elapsed ms, held at the ends outside 0..mDuration.
	 */
	public float getCurrentValue(long elapsed) {
		if (mDuration <= 0 || elapsed >= mDuration) {
			return mEndValue;
		}
		if (elapsed <= 0) {
			return mStartValue;
		}
		return mStartValue + (mEndValue - mStartValue) * elapsed / mDuration;
	}
}
