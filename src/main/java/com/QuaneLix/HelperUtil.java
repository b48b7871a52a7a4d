package com.QuaneLix;

public class HelperUtil
{
	public static double normalizeAngle(double angle)
	{
		// Result lies in [0, 2π); -π/2 gives 3π/2. An exact negative multiple such as -2π gives
		// 0.
		return angle >= 0 ? angle%(2*Math.PI) : ((angle%(2*Math.PI))+(2*Math.PI))%(2*Math.PI);
	}
	
	public static double normalizeAngleInDegrees(double degree)
	{
		return degree >= 0 ? degree%(360) : ((degree%(360))+(360))%(360);
	}
	
	static public int getAlphaIntFromColor(int color)
	{
		// Color is packed 0xAARRGGBB; the mask after the sign-extending shift keeps each result in
		// 0..255.
		return (color >> 24) & 0xFF;
	}
	
	static public int getRedIntFromColor(int color)
	{
		return (color >> 16) & 0xFF;
	}
	
	static public int getBlueIntFromColor(int color)
	{
		return (color) & 0xFF;
	}
	
	static public int getGreenIntFromColor(int color)
	{
		return (color >> 8) & 0xFF;
	}
}
