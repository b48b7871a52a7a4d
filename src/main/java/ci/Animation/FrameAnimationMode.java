package ci.Animation;

/**
 * The order in which a FrameAnimation steps through its frames.
 */
public enum FrameAnimationMode {
	FORWARDONETIME,
	FORWARDLOOP,
	BOTHONETIME,
	BOTHLOOP
}
