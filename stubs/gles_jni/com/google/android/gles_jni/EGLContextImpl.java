/*
 * Stand-in for the device's GL driver, for the tests and the start only: this machine has no GPU.
 * The context's GL10 draws nothing; every call answers 0, false or null.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext
{
	private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
					return false;
				return type == int.class ? (Object) 0 : null;
			});

	public EGLContextImpl(long handle)
	{
	}

	public GL getGL()
	{
		return gl;
	}
}
