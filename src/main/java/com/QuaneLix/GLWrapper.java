/*
 * Returns the GL object to use in place of the given one.
 */
package com.QuaneLix;

import javax.microedition.khronos.opengles.GL;

interface GLWrapper {
    GL wrap(GL gl);
}
