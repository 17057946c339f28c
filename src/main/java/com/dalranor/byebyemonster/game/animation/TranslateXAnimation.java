/*
 * An Animation whose type is set to TranslateX in its constructor.
 */
package com.dalranor.byebyemonster.game.animation;

public class TranslateXAnimation extends Animation {

	public TranslateXAnimation() {
		mType = Type.TranslateX;
	}
}
