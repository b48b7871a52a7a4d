package ci.Animation;

/**
 * Whether a FrameAnimation steps through its frames (RUNNING) or keeps drawing the current one.
 */
public enum AnimationState {
	RUNNING,
	STOPPED
}
