package com.QuaneLix;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import ci.Animation.Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad with one texture, drawn as a Frame draws.
 */
public class Square
{
	private int[] textures = new int[1];
	private Frame frame;

	public Square(float[] vertices, float[] texture, short[] indices)
	{
		// GL10 pointer calls need direct buffers in native byte order.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		ShortBuffer indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);
		
		frame = new Frame(null, 0, floatBuffer(vertices), indexBuffer, indices.length, floatBuffer(texture), textures);
	}
	
	private static FloatBuffer floatBuffer(float[] values)
	{
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = bb.asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
	
	/**
	 * Uploads the bitmap as this quad's texture. newSurface is true right after a new surface,
	 * where the old texture name is no longer in use; otherwise the old name is deleted before a
	 * new one is generated.
	 */
	public void loadGLTexture(GL10 gl, Bitmap bitmap, boolean newSurface)
	{
		if (!newSurface)
			gl.glDeleteTextures(1, textures, 0);
		
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}
	
	public void draw(GL10 gl)
	{
		frame.draw(gl);
	}
}
