/*
 * Behaviour modes that Spider.changeState maps to velocity and animation.
 */
package com.QuaneLix;

public enum SpiderState {
	RESTING,
	SCATTERING,
	WANDERING,
	STALKING,
	FLOOD
}
