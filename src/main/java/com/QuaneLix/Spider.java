/*
 * Holds one creature's position, heading, speed settings and animation. changeState is the single
 * place that maps a behaviour mode to a velocity and starts or stops the frame animation.
 */
package com.QuaneLix;

import ci.Animation.FrameAnimation;
import ci.Animation.FrameAnimationMode;

public class Spider {
	/**
	 * Position and velocity start as null. changeState gives velocity a value for every non-null
	 * state.
	 */
	public Float positionY = null;
	public Float positionX = null;
	public Float velocity = null;
	public Float angle;
	public Float scatterSpeed = 40.0f;
	public Float floodSpeed = 40.0f;
	public Float stalkSpeed = 40.0f;
	public int spiderType = 0;
	public int animalType;
	public long lastTime;
	public FrameAnimation spider;
	SpiderState behavior = SpiderState.RESTING;
	// which post are we walking to now
	public int curGuidePost = 0;

	public Spider()	{
		spider= new FrameAnimation(3, FrameAnimationMode.FORWARDLOOP);
	}

	/**
	 * Discards the current animation object. Any started or stopped state is lost until
	 * changeState runs again.
	 */
	public void refreshFrameAnimation(){
		spider= new FrameAnimation(3, FrameAnimationMode.FORWARDLOOP);	
	}

	public void changeState(SpiderState toBehavior)	{
		if (toBehavior == SpiderState.RESTING) {
			velocity = 0.0f;			
			spider.stop();

		} else if (toBehavior == SpiderState.SCATTERING) {
			velocity = scatterSpeed;
			spider.start();
		} else if(toBehavior == SpiderState.WANDERING) {
			// Wandering uses this fixed speed instead of a configurable field like the other
			// moving modes.
			velocity = 5.0f;
			spider.start();
		} else if(toBehavior == SpiderState.STALKING) {
			velocity = stalkSpeed;
			spider.start();
			
		} else if(toBehavior == SpiderState.FLOOD) {
			velocity = floodSpeed;
			spider.start();
			
		}

		// Assigned even when no branch matched, such as for a null argument, which leaves velocity
		// unchanged.
		behavior = toBehavior;
	}
}
