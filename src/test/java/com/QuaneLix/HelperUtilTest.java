/*
 * Checks that HelperUtil wraps angles, in radians and in degrees, into one turn, and splits a
 * packed ARGB int into its four channels.
 */
package com.QuaneLix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelperUtilTest
{
	@Test
	public void anglesAreWrappedIntoOneTurn()
	{
		// -0.5π plus one turn of 2π gives 1.5π, and 2.5π minus 2π gives 0.5π.
		assertEquals(1.5 * Math.PI, HelperUtil.normalizeAngle(-0.5 * Math.PI), 1e-9);
		assertEquals(0.5 * Math.PI, HelperUtil.normalizeAngle(2.5 * Math.PI), 1e-9);
		assertEquals(270, HelperUtil.normalizeAngleInDegrees(-90), 1e-9);
		assertEquals(10, HelperUtil.normalizeAngleInDegrees(370), 1e-9);
	}
	
	@Test
	public void colourChannelsComeOutOfPackedArgb()
	{
		int color = 0x80FF4020;
		assertEquals(0x80, HelperUtil.getAlphaIntFromColor(color));
		assertEquals(0xFF, HelperUtil.getRedIntFromColor(color));
		assertEquals(0x40, HelperUtil.getGreenIntFromColor(color));
		assertEquals(0x20, HelperUtil.getBlueIntFromColor(color));
	}
}
