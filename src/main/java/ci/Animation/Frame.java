package ci.Animation;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One textured triangle mesh, shown for duration milliseconds as a step of a FrameAnimation.
 */
public class Frame
{
	private FloatBuffer vertexBuffer;
	private ShortBuffer indexBuffer;
	private FloatBuffer textureBuffer;
	/**
	 * Only element 0 is bound in draw.
	 */
	private int[] textures = new int[3];
	
	//Time duration in ms for this frame
	public long duration =1000;
	
	/**
	 * Number of indices passed to glDrawElements. It is a multiple of 3 for triangles, and each
	 * index is an unsigned short.
	 */
	private int indicesLength = 0;

	public Frame(GL10 gl, Bitmap bitmap, long duration)
	{
		//Set the duration
		this.duration=duration;

	}
	
	/**
	 * The buffers and the array are kept as passed, so later writes to them show up in draw.
	 * Vertices hold 3 floats each and texture coordinates 2 each, in the same order. Triangles
	 * must wind counter-clockwise from the front, because draw culls back faces.
	 */
	public Frame(GL10 gl, long duration, FloatBuffer vertexBuffer, ShortBuffer indexBuffer, int indicesLength, FloatBuffer textureBuffer, int[] textures)
	{
		//Set the duration and the buffers
		this.duration=duration;
		this.vertexBuffer=vertexBuffer;
		this.indexBuffer=indexBuffer;
		this.indicesLength=indicesLength;
		this.textureBuffer=textureBuffer;
		this.textures=textures;
	}
	
	/**
	 * draw the current frame
	 * @param gl
	 */
	public void draw(GL10 gl)
	{
		//Bind the first texture of this frame
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		// counter-clockwise winding.
		gl.glFrontFace(GL10.GL_CCW);
		
		// Enable face culling.
		gl.glEnable(GL10.GL_CULL_FACE);
		// What faces to remove with the face culling.
		gl.glCullFace(GL10.GL_BACK);
		
		// Enabled the vertices buffer for writing and to be used during
		// rendering.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		
		// Enable the texture state
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// Specifies the location and data format of an array of vertex
		// coordinates to use when rendering.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0,
				vertexBuffer);
		
		// Point out where the texture coordinate buffer is.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

		// Draw the vertices as triangles, based on the Index Buffer
		// information
		gl.glDrawElements(GL10.GL_TRIANGLES, indicesLength,
				GL10.GL_UNSIGNED_SHORT, indexBuffer);
		
		// Disable the vertices buffer.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Disable the texture state.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Disable face culling.
		gl.glDisable(GL10.GL_CULL_FACE);

	}
}
