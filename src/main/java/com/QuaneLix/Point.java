package com.QuaneLix;

/**
 * Plain mutable integer pair; callers set x and y directly.
 */
public class Point 
{
	/*Simple integer point*/
	
	//x coordinate
	public int x = 0;
	
	//y coordinate
	public int y = 0;
}
