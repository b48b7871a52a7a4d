package ci.Animation;

import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

/**
 * Steps through its frames by elapsed wall-clock time, at most one step per draw call; the mode
 * sets the order. At least one frame must be added before draw, since frames[curIndex] is always
 * drawn.
 */
public class FrameAnimation
{
	private FrameAnimationMode mode=FrameAnimationMode.FORWARDONETIME;
	private AnimationState state = AnimationState.STOPPED;
	private Frame[] frames;
	private Date frameStart;
	private int capacity=10;
	private int frameCount=0;
	private boolean forward=true;
	
	Date tempDate;
	
	private int curIndex=0;

	/**
	 * Constructor
	 * @param c the capacity of frames for this animation, 10 if not positive
	 * @param m the way to animate the frames of this animation
	 */
	public FrameAnimation(int c, FrameAnimationMode m)
	{
		if (c >0)
		capacity=c;
		frames=new Frame[capacity];
		mode=m;
	}

	/**
	 * Add a frame to this animation
	 * @param f
	 */
	public void add(Frame f)
	{
		// Grows by 10 when full: capacity 10 becomes 20 on the 11th add.
		if (frameCount >= capacity)
		{
			Frame[] tempArray = new Frame[capacity+10];
			for (int i=0;i<frameCount;i++)
			{
				tempArray[i]=frames[i];
			}
			frames=tempArray;
			capacity=capacity+10;
		}
		frames[frameCount]=f;
		frameCount++;
	}

	/**
	 * Get the current state of this animation
	 * @return AnimationState as the current state
	 */
	public AnimationState getAnimationState()
	{
		return state;
	}
	
	/**
	 * clear the frames of this animation.
	 */
	public void clearFrames()
	{
		state=AnimationState.STOPPED;
		curIndex=0;
		forward=true;
		// Keeps the grown capacity, not the constructor value.
		frames=new Frame[capacity];
		frameCount=0;
	}
	
	/**
	 * reset the animation to the defaults with the current frames as they are
	 */
	public void reset()
	{
		state=AnimationState.STOPPED;
		curIndex=0;
		forward=true;
	}

	/**
	 * Start this animation
	 */
	public void start()
	{
		state = AnimationState.RUNNING;
		frameStart=new Date();
	}

	/**
	 * Stop this animation
	 */
	public void stop()
	{
		state=AnimationState.STOPPED;
	}
	
	/**
	 * Draw this animation
	 * @param gl
	 */
	public void draw(GL10 gl )
	{
		if (frameStart==null)
		{
			//Init the date to now if it is not already initiated
			frameStart = new Date();
		}
		if ( state == AnimationState.RUNNING)
		{
			tempDate = new Date();
			// Durations are in ms. A late call advances only one frame, so a long stall does not
			// skip frames.
			if ( ( tempDate.getTime()-frameStart.getTime()) < frames[curIndex].duration)
			{
				frames[curIndex].draw(gl);
			}
			else
			{	
				//The current frame's time is used up, so start timing the next frame from now
				frameStart = tempDate;
				// One-time mode stays on the last frame and keeps drawing it; state remains
				// RUNNING.
				if ( mode == FrameAnimationMode.FORWARDONETIME)
				{
					if (curIndex < frameCount - 1)
					{
						curIndex++;
					}
				}
				else if ( mode == FrameAnimationMode.FORWARDLOOP)
				{
					if (curIndex < frameCount - 1)
					{
						curIndex++;
					}
					else
					{
						curIndex=0;
					}
				}
				else if ( mode == FrameAnimationMode.BOTHONETIME)
				{
					// Plays to the end, turns back, then rests on frame 0.
					if (forward)
					{
						if (curIndex < frameCount - 1)
						{
							curIndex++;
						}
						else
						{
							if (curIndex > 0)
								curIndex--;
							forward=false;
						}
					}
					else
					{
						if (curIndex > 0)
						{
							curIndex--;
						}
					}

				}
				else //Back and forth
				{
					if (forward)
					{
						if (curIndex < frameCount - 1)
						{
							curIndex++;
						}
						else
						{
							if (curIndex > 0)
								curIndex--;
							forward=false;
						}
					}
					else
					{
						if (curIndex > 0)
						{
							curIndex--;
						}
						else
						{
							if (curIndex < frameCount - 1)
								curIndex++;
							forward=true;
						}
					}

				}
				frames[curIndex].draw(gl);
			}
		}
		else
			frames[curIndex].draw(gl);
	}

}
