package com.QuaneLix;

/**
 * Plain mutable holder; callers read and write both fields directly.
 */
public class Force 
{
	/*This class is used to return calculated forces from collisions*/
	
	//magnitude of force in the x direction
	public double xmagnitude = 0;
	
	//magnitude of force in the y direction
	public double ymagnitude = 0;
}
