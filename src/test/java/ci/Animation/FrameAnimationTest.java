/*
 * Tests the frame order FrameAnimation keeps in each FrameAnimationMode. Each Frame is given one
 * texture name, and a proxy GL10 records the name of every glBindTexture call, so the recorded
 * list is the sequence of frames drawn. Frames with duration 0 move on at every draw of a started
 * animation, so the first draw after start already shows frame 2.
 */
package ci.Animation;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class FrameAnimationTest
{
	/** The texture that each draw binds, which tells the frames apart. */
	private final List<Integer> bound = new ArrayList<Integer>();
	/**
	 * Every GL call on this proxy returns null and is otherwise ignored, except glBindTexture,
	 * whose second argument (the texture name) is appended to bound.
	 */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glBindTexture"))
					bound.add((Integer) args[1]);
				return null;
			});
	
	private Frame frame(int texture, long duration)
	{
		// The buffers are null because the proxy never reads them; 6 is the index count and the
		// one-element array is the frame's texture.
		return new Frame(gl, duration, null, null, 6, null, new int[] { texture });
	}
	
	/** Frames 1, 2 and 3 of duration 0, which step on each draw. */
	private FrameAnimation animation(int capacity, FrameAnimationMode mode)
	{
		FrameAnimation animation = new FrameAnimation(capacity, mode);
		for (int i = 1; i <= 3; i++)
			animation.add(frame(i, 0));
		return animation;
	}
	
	private List<Integer> draws(FrameAnimation animation, int count)
	{
		bound.clear();
		for (int i = 0; i < count; i++)
			animation.draw(gl);
		return new ArrayList<Integer>(bound);
	}
	
	@Test
	public void eachModeStepsInItsOwnOrder()
	{
		// Rows follow the declaration order of FrameAnimationMode, indexed by ordinal. For
		// example, BOTHONETIME runs 2, 3, turns back through 2 to 1 and stays on 1, while BOTHLOOP
		// keeps bouncing 2, 3, 2, 1, 2, 3.
		int[][] expected = {
			{ 2, 3, 3, 3, 3, 3 },
			{ 2, 3, 1, 2, 3, 1 },
			{ 2, 3, 2, 1, 1, 1 },
			{ 2, 3, 2, 1, 2, 3 },
		};
		for (FrameAnimationMode mode : FrameAnimationMode.values())
		{
			FrameAnimation animation = animation(3, mode);
			animation.start();
			List<Integer> want = new ArrayList<Integer>();
			for (int texture : expected[mode.ordinal()])
				want.add(texture);
			assertEquals(mode.name(), want, draws(animation, 6));
			
			// With one frame there is nothing to step to, so every mode draws frame 1 each time.
			FrameAnimation single = new FrameAnimation(3, mode);
			single.add(frame(1, 0));
			single.start();
			assertEquals(mode.name() + " with one frame", Arrays.asList(1, 1, 1), draws(single, 3));
		}
	}
	
	@Test
	public void stoppedOrUnexpiredFramesAreDrawnAgain()
	{
		FrameAnimation animation = animation(3, FrameAnimationMode.FORWARDLOOP);
		// Never started, the animation stays STOPPED and redraws frame 1.
		assertEquals(Arrays.asList(1, 1), draws(animation, 2));
		
		FrameAnimation slow = new FrameAnimation(3, FrameAnimationMode.FORWARDLOOP);
		// A duration this long does not run out between two draws, so frame 7 is drawn twice.
		slow.add(frame(7, 60000));
		slow.add(frame(8, 60000));
		slow.start();
		assertEquals(Arrays.asList(7, 7), draws(slow, 2));
	}
	
	@Test
	public void growsPastItsCapacity()
	{
		// A capacity of 1 still takes all three frames, and they loop in order.
		FrameAnimation animation = animation(1, FrameAnimationMode.FORWARDLOOP);
		animation.start();
		assertEquals(Arrays.asList(2, 3, 1), draws(animation, 3));
	}
	
	@Test
	public void resetAndClearFramesStartOver()
	{
		FrameAnimation animation = animation(3, FrameAnimationMode.BOTHONETIME);
		animation.start();
		draws(animation, 3);
		// reset stops the animation and returns it to frame 1; the next start steps on to frame 2.
		animation.reset();
		assertEquals(AnimationState.STOPPED, animation.getAnimationState());
		assertEquals(Arrays.asList(1), draws(animation, 1));
		animation.start();
		assertEquals(Arrays.asList(2), draws(animation, 1));
		
		// After clearFrames and add, the animation is still stopped and shows the newly added
		// frame.
		animation.clearFrames();
		animation.add(frame(9, 0));
		assertEquals(AnimationState.STOPPED, animation.getAnimationState());
		assertEquals(Arrays.asList(9), draws(animation, 1));
	}
}
