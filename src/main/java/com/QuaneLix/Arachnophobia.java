/*
 * Animates a crowd of textured spider sprites over a solid colour, an optional background image
 * and a "web" overlay, drawn with OpenGL ES 1.x as a live wallpaper. The engine reads settings
 * from shared preferences and creates a renderer. The renderer's surface callbacks set GL state,
 * upload textures, build screen-sized quads and place sixteen guide posts in a ring outside the
 * screen. Each frame, onDrawFrame first runs updatePhysics, which steers every spider toward its
 * current guide post, and then drawFrame, which paints background, web and spiders. The engine
 * callbacks and the renderer share the outer class's fields; they take the single-permit semaphore
 * drawLock before touching them. Flags such as mRefreshFlag, mSpiderInitFlag and mRefreshSpeed ask
 * for work that is then done inside the next frame.
 */
package com.QuaneLix;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import ci.Animation.AnimationState;
import ci.Animation.Frame;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Arachnophobia extends GLWallpaperService 
{
    private static final String TAG = "RainService";
    /**
     * Name of the private preferences file that MyEngine opens and listens to.
     */
    public static final String SHARED_PREF_NAME = "rainSettings";
    
    /**
     * Sixteen target points, one per index 0..15 that a spider's curGuidePost may hold; the
     * entries are filled in by onSurfaceChanged, so updatePhysics depends on that callback having
     * run first.
     */
    private Point[] guidePosts = new Point[16];
    
    /**
     * When false, updatePhysics leaves every spider where it is; lightsOut clears it and lightsOn
     * sets it.
     */
    private boolean lightsOn = true;
    private boolean nightMode = false;
    /**
     * Copied from the "flood_mode" preference; switches updatePhysics to streaming spiders across
     * the screen instead of stalking.
     */
    private boolean floodMode = false;
    /**
     * Copied from the "show_web" preference; drawFrame draws phoneHoleSquare only while this is
     * true.
     */
    private boolean showWeb = true;
    /**
     * Set by lightsOn and cleared by lightsOut and release; while true, onSurfaceCreated keeps the
     * existing spiders instead of rebuilding them.
     */
    private boolean comingBackFromInvisible = false;

    /**
     * Current background bitmap: the user's image scaled to 512x1024 or the droid drawable;
     * onSharedPreferenceChanged recycles it before a new one is loaded.
     */
    private Bitmap background = null;
    private BitmapDrawable[] backgrounds = null;
    /**
     * Overlay bitmap scaled to 512x1024 by setPhoneHoleBitmap and uploaded into phoneHoleSquare.
     */
    private Bitmap phonehole = null;
    
    GL10 old_gl = null;
    
    /**
     * Decoded frames for four spider types with three frames each; refreshTextures decodes each
     * one only while it is still null, so later calls reuse them.
     */
    BitmapDrawable spider1Frame1 = null;
    BitmapDrawable spider1Frame2 = null;
    BitmapDrawable spider1Frame3 = null;
    
    BitmapDrawable spider2Frame1 = null;
    BitmapDrawable spider2Frame2 = null;
    BitmapDrawable spider2Frame3 = null;
    
    BitmapDrawable spider3Frame1 = null;
    BitmapDrawable spider3Frame2 = null;
    BitmapDrawable spider3Frame3 = null;
    
    BitmapDrawable spider4Frame1 = null;
    BitmapDrawable spider4Frame2 = null;
    BitmapDrawable spider4Frame3 = null;
    
    /**
     * Full-viewport quads for the background image and the web overlay; they are rebuilt when the
     * surface width changes.
     */
    public Square mainSquare = null;
    public Square phoneHoleSquare = null;
    
    /**
     * A 256x256 quad centred on the origin, so each spider is drawn around its translated position
     * and rotates about its own centre; all spider frames share it through vertexBuffer.
     */
    private float[] vertices =
    	{ 
    		-128f,  128f, 0f,
    	  	-128f,  -128f, 0f,
    	  	 128f, -128f, 0f,
    	  	  128f,  128f, 0f,   			 
    	};    
    	    
    private float texture[] = 
    	{    		
    		// Mapping coordinates for the vertices
    		0.0f, 0.0f, // top left (V2)
    	    0.0f, 1.0f, // bottom left (V1)
    	    1.0f, 1.0f, // bottom right (V4)
    	    1.0f, 0.0f // top right (V3)
    	};    
    
    /**
     * Two triangles, 0-1-2 and 0-2-3, that together cover the four corners of the quad.
     */
    private short[] indices = 
    	{ 0, 1, 2, 0, 2, 3 };
    	    
    /**
     * Direct, native-order copies of the arrays above, filled once in the constructor so that GL
     * can read them straight from memory.
     */
    private FloatBuffer vertexBuffer;	   
    private ShortBuffer indexBuffer;    
    private FloatBuffer textureBuffer;
    /**
     * One-element-used texture name holders: each glGenTextures call writes a single name into
     * index 0, and each Frame receives the whole array.
     */
    private int[] spider1Frame1textures = new int[3];
    private int[] spider1Frame2textures = new int[3];
    private int[] spider1Frame3textures = new int[3];
    
    private int[] spider2Frame1textures = new int[3];
    private int[] spider2Frame2textures = new int[3];
    private int[] spider2Frame3textures = new int[3];
    
    private int[] spider3Frame1textures = new int[3];
    private int[] spider3Frame2textures = new int[3];
    private int[] spider3Frame3textures = new int[3];
    
    private int[] spider4Frame1textures = new int[3];
    private int[] spider4Frame2textures = new int[3];
    private int[] spider4Frame3textures = new int[3];
    
    /**
     * Packed colour used as the GL clear colour; it stays white until preferences are read.
     */
    private int _backgroundColor = Color.WHITE;
    /**
     * From the "background_image" preference; drawFrame draws mainSquare only when this is true.
     */
    private boolean useBackgroundImage = false;
    /**
     * A value of -1 makes setBackgroundBitmap use the user image or the default drawable; any
     * other value leaves background untouched, and onSharedPreferenceChanged always sets -1.
     */
    private int imageNum = -1;
    
   
    
    public int getBackgroundColor() {
		return _backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this._backgroundColor = backgroundColor;
	}

	/**
	 * Content URI string from the "user_image" preference; it is null only before the first
	 * preference read.
	 */
	private String userBackgroundImage = null;
    
    /**
     * Surface size in pixels, defaulting to 480x800 until onSurfaceChanged reports the real size;
     * it drives the spider scatter area, the quad sizes and the guide-post ring.
     */
    private int mWidth = 480;
    private int mHeight = 800;
    private long lastTime = 0;
    
    SharedPreferences mSharedPreferences = null;
    
    int numBubbles = 10;
    
    private float mSpeed = 1;    
    /**
     * Set when preferences change or the renderer is released; the next updatePhysics reloads any
     * missing bitmaps and re-uploads both quads' textures.
     */
    private boolean mRefreshFlag = false;
    /**
     * While false, the next updatePhysics rebuilds every spider through initSpiderImages.
     */
    private boolean mSpiderInitFlag = false;
    /**
     * mRefreshSpeed, further down, marks that the speed fields must be copied into the spiders on
     * the next frame.
     */
    private boolean mPhoneHoleInitFlag = false;
    private boolean mBackgroundInitFlag = false;
    private boolean mRefreshSpeed = false;
    
    /**
     * Passed to Square.loadGLTexture during refreshes; the engine sets it in onDestroy and clears
     * it on create and on surface callbacks.
     */
    private boolean mDestroyed = false;
    
    /**
     * Per-behaviour speeds copied into each Spider; these 40f defaults are replaced from
     * preferences, whose own default string is "30".
     */
    private Float mFloodSpeed = 40f;
    private Float mScatterSpeed = 40f;
    private Float mStalkSpeed = 40f;
    
    
    
    /**
     * drawFrame loops to numSpiders rather than to spiders.length, so the array must hold at least
     * this many built spiders before the first draw.
     */
    private int numSpiders = 50;
    private Spider[] spiders = null;
    
    private long startTime = 0;
    private long endTime = 0;
    
    public Arachnophobia()
    {
    	super();    	
    	
    	Log.i("Infestation", "in Infestation");
    	
    	// Fair single-permit semaphore: at most one of the engine callbacks and renderer callbacks
    	// touches shared state at a time, and waiting callers are served in arrival order.
    	drawLock = new Semaphore(1, true);
    	
    	// Four bytes per float and two per short; position(0) rewinds each buffer after put so
    	// that GL reads from the first element.
    	ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);

		vbb = ByteBuffer.allocateDirect(texture.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		textureBuffer = vbb.asFloatBuffer();
		textureBuffer.put(texture);
		textureBuffer.position(0);
    }
    
    /**
     * Each engine created here shares this service's fields, so all engines draw the same spiders
     * and bitmaps.
     */
    @Override
    public WallpaperService.Engine onCreateEngine() 
    {
    	Log.i("onCreateEngine", "in onCreateEngine");
        return new MyEngine();
    }
    
    /**
     * Builds a quad spanning (0,0) to (mWidth,mHeight), which fills the viewport under the
     * glOrthof projection in onSurfaceChanged; with 480x800 the corners are (0,800), (0,0),
     * (480,0) and (480,800).
     */
    private Square createBackgroundObject()
    {
    	Log.i("createBackgroundObject", "in createBackgroundObject");
    	int width = mWidth;
    	int height = mHeight;
    	float[] localvertices =
    	{ 
    			0,  height, 0f,
    		  	0,  0, 0f,
    		  	 width, 0, 0f,
    		  	  width,  height, 0f,   			 
    	};
    	
    	// Texture row 0, the top of the bitmap, maps to the vertices at y=height; because GL's y
    	// axis points up, the image appears upright.
    	float[] localtexture = 
    	{    	
    		// Mapping coordinates for the vertices
    		0.0f, 0.0f, // top left (V2)
    	    0.0f, 1.0f, // bottom left (V1)
    	    1.0f, 1.0f, // bottom right (V4)
    	    1.0f, 0.0f // top right (V3)
    	};
    	
    	short[] localindices = 
    	{ 0, 1, 2, 0, 2, 3 };
    	
    	return new Square(localvertices, localtexture, localindices);
    }
    
    /**
     * Same quad as createBackgroundObject but sized from its arguments; it returns null when
     * either side is zero or negative, so callers null-check the result before drawing.
     */
    private Square createImageSquare(int width, int height)
    {
    	Log.i("createImageSquare", "in createImageSquare");
    	
    	if (width <= 0)
    		return null;
    	
    	if (height <= 0)
    		return null;
    	
    	float[] localvertices =
    	{ 
    			0,  height, 0f,
    		  	0,  0, 0f,
    		  	 width, 0, 0f,
    		  	  width,  height, 0f,   			 
    	};
    	
    	float[] localtexture = 
    	{    	
    		// Mapping coordinates for the vertices
    		0.0f, 0.0f, // top left (V2)
    	    0.0f, 1.0f, // bottom left (V1)
    	    1.0f, 1.0f, // bottom right (V4)
    	    1.0f, 0.0f // top right (V3)
    	};
    	
    	short[] localindices = 
    	{ 0, 1, 2, 0, 2, 3 };
    	
    	return new Square(localvertices, localtexture, localindices);
    }
    
    /**
     * Uploads all twelve spider frames as GL textures. The bitmaps are decoded only once, but the
     * texture names are deleted and regenerated on every call, because each call may run against a
     * new GL context. This must run with the GL context current, as it does from updatePhysics and
     * onSurfaceCreated. glDeleteTextures ignores zero and unknown names, so the first call with
     * zeroed arrays is harmless.
     */
    private void refreshTextures(GL10 gl)
    {
    	Log.i("refresh textures:", "in refresh textures");
    	
    	if (spider1Frame1 == null)
    		spider1Frame1 = genBitmap(R.drawable.spider1frame1);
        
        if (spider1Frame2 == null)
        	spider1Frame2 = genBitmap(R.drawable.spider1frame2);
        
        if (spider1Frame3 == null)
        	spider1Frame3 = genBitmap(R.drawable.spider1frame3);
        
        if (spider2Frame1 == null)
        	spider2Frame1 = genBitmap(R.drawable.spider2frame1);
        
        if (spider2Frame2 == null)
        	spider2Frame2 = genBitmap(R.drawable.spider2frame2);
        
        if (spider2Frame3 == null)
        	spider2Frame3 = genBitmap(R.drawable.spider2frame3);
        
        if (spider3Frame1 == null)
        	spider3Frame1 = genBitmap(R.drawable.spider3frame1);
        
        if (spider3Frame2 == null)
        	spider3Frame2 = genBitmap(R.drawable.spider3frame2);
        
        if (spider3Frame3 == null)
        	spider3Frame3 = genBitmap(R.drawable.spider3frame3);
        
        if (spider4Frame1 == null)
        	spider4Frame1 = genBitmap(R.drawable.spider4frame1);
        
        if (spider4Frame2 == null)
        	spider4Frame2 = genBitmap(R.drawable.spider4frame2);
        
        if (spider4Frame3 == null)
        	spider4Frame3 = genBitmap(R.drawable.spider4frame3);
        
        Log.i("refresh textures:", "genned bitmaps");
        
    	gl.glDeleteTextures(1, spider1Frame1textures, 0);
    	gl.glDeleteTextures(1, spider1Frame2textures, 0);
    	gl.glDeleteTextures(1, spider1Frame3textures, 0);
    	
    	gl.glDeleteTextures(1, spider2Frame1textures, 0);
    	gl.glDeleteTextures(1, spider2Frame2textures, 0);
    	gl.glDeleteTextures(1, spider2Frame3textures, 0);
    	
        gl.glDeleteTextures(1, spider3Frame1textures, 0);
    	gl.glDeleteTextures(1, spider3Frame2textures, 0);
    	gl.glDeleteTextures(1, spider3Frame3textures, 0);
    	
        gl.glDeleteTextures(1, spider4Frame1textures, 0);
    	gl.glDeleteTextures(1, spider4Frame2textures, 0);
    	gl.glDeleteTextures(1, spider4Frame3textures, 0);
    	
    	// generate a texture name for the frame
		gl.glGenTextures(1, spider1Frame1textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider1Frame1textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Only level 0 is uploaded, so the minification filter must be a non-mipmap one such as
		// NEAREST; the default mipmap filter would leave the texture incomplete and draw nothing.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider1Frame1.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider1Frame2textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider1Frame2textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider1Frame2.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider1Frame3textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider1Frame3textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider1Frame3.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider2Frame1textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider2Frame1textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider2Frame1.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider2Frame2textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider2Frame2textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider2Frame2.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider2Frame3textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider2Frame3textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider2Frame3.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider3Frame1textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider3Frame1textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider3Frame1.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider3Frame2textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider3Frame2textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider3Frame2.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider3Frame3textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider3Frame3textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider3Frame3.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider4Frame1textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider4Frame1textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider4Frame1.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider4Frame2textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider4Frame2textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider4Frame2.getBitmap(), 0);
		
		// generate a texture name for the frame
		gl.glGenTextures(1, spider4Frame3textures, 0);	 
		// bind the texture
		gl.glBindTexture(GL10.GL_TEXTURE_2D, spider4Frame3textures[0]);
		// linear magnification, nearest minification
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,	GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); 
		// Use bitmap to determine the size of the texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, spider4Frame3.getBitmap(), 0);
		
		Log.i("refresh textures:", "genned new textures");
		
    }
    
    /**
     * Re-uploads the textures and then replaces every spider with a fresh one. Each spider picks
     * its type from one uniform draw split into quarters, so rand 0.6 gives type 3. It also gets a
     * random position on screen, a heading in [0,360) and a guide post in 0..15; (int)(random*16)
     * cannot reach 16 because Math.random() is below 1. The array itself is allocated only once.
     */
    private void initSpiderImages(GL10 gl)
    {
    	Log.i("initSpiderImages", "in initSpiderImages");
    	
    	refreshTextures(gl);
    	
    	if (spiders == null)
    		spiders = new Spider[numSpiders];
        
    	for (int i = 0; i < numSpiders; i++)
    	{
    		spiders[i] = new Spider();
    		
    		
    		double rand = Math.random();
    		double randX = Math.random();
    		double randY = Math.random();
    		double randAngle = Math.random();
    		
    		if (rand < 0.25)
    		{
    			// All frames share the same vertex, index and texture-coordinate buffers and
    			// differ only in the texture name array; type 1 passes 25 where the other types
    			// pass 50.
    			spiders[i].spider.add(new Frame(gl, 25, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider1Frame1textures));
    	    	spiders[i].spider.add(new Frame(gl, 25, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider1Frame2textures));
    	    	spiders[i].spider.add(new Frame(gl, 25, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider1Frame3textures));
    	    	// Spiders start anywhere inside the current surface, e.g. randX 0.5 on a 480-wide
    	    	// screen gives x = 240.
    	    	spiders[i].positionX = (float)randX*mWidth;
    	    	spiders[i].positionY = (float)randY*mHeight;
    	    	spiders[i].angle = (float)randAngle*360;
    	    	spiders[i].curGuidePost = (int)(Math.random()*16);
    	    	spiders[i].spiderType = 1;
    	    	
    	    	// Copying the current speed fields here means a rebuilt spider already has the
    	    	// preference values, even before mRefreshSpeeds runs.
    	    	spiders[i].floodSpeed = mFloodSpeed;
    			spiders[i].scatterSpeed = mScatterSpeed;
    			spiders[i].stalkSpeed = mStalkSpeed;
    		}
    		else if (rand < 0.50)
    		{
    			spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider2Frame1textures));
    	    	spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider2Frame2textures));
    	    	spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider2Frame3textures));
    	    	spiders[i].positionX = (float)randX*mWidth;
    	    	spiders[i].positionY = (float)randY*mHeight;
    	    	spiders[i].angle = (float)randAngle*360;
    	    	spiders[i].curGuidePost = (int)(Math.random()*16);
    	    	spiders[i].spiderType = 2;
    	    	
    	    	spiders[i].floodSpeed = mFloodSpeed;
    			spiders[i].scatterSpeed = mScatterSpeed;
    			spiders[i].stalkSpeed = mStalkSpeed;
    		}
    		else if (rand < .75)
    		{
    			spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider3Frame1textures));
    	    	spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider3Frame2textures));
    	    	spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider3Frame3textures));
    	    	spiders[i].positionX = (float)randX*mWidth;
    	    	spiders[i].positionY = (float)randY*mHeight;
    	    	spiders[i].angle = (float)randAngle*360;
    	    	spiders[i].curGuidePost = (int)(Math.random()*16);
    	    	spiders[i].spiderType = 3;
    	    	
    	    	spiders[i].floodSpeed = mFloodSpeed;
    			spiders[i].scatterSpeed = mScatterSpeed;
    			spiders[i].stalkSpeed = mStalkSpeed;
    		}
    		else
    		{
    			spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider4Frame1textures));
    	    	spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider4Frame2textures));
    	    	spiders[i].spider.add(new Frame(gl, 50, vertexBuffer, indexBuffer, indices.length, textureBuffer, spider4Frame3textures));
    	    	spiders[i].positionX = (float)randX*mWidth;
    	    	spiders[i].positionY = (float)randY*mHeight;
    	    	spiders[i].angle = (float)randAngle*360;
    	    	spiders[i].curGuidePost = (int)(Math.random()*16);
    	    	spiders[i].spiderType = 4;
    	    	
    	    	spiders[i].floodSpeed = mFloodSpeed;
    			spiders[i].scatterSpeed = mScatterSpeed;
    			spiders[i].stalkSpeed = mStalkSpeed;
    		}
    	}
    	
    }
    
    /**
     * Decodes the overlay drawable again on every call; nothing is cached.
     */
    private Bitmap getPhoneHoleImage()
    {
    	Log.i("getPhoneHoleImage", "in getPhoneHoleImage");
    	
    	return genBitmap(R.drawable.phonehole).getBitmap();
    }
    
    /**
     * Returns a 512x1024 copy of the user's image, or null when imageNum is not -1, when no user
     * image is set, or when opening or decoding it throws. Both sides are powers of two, which
     * OpenGL ES 1.x texture uploads need.
     */
    private Bitmap getBackgroundImage()
    {
    	Log.i("getBackgroundImage", "in getBackgroundImage");
    	
    	Bitmap bd = null;
    	
    	if (imageNum != -1)
    	{
    		//do nothing, only use image number
    	}
    	else
    	{
    		if (userBackgroundImage != null)
			{
    			Log.d(TAG, "user image: " + userBackgroundImage);
    			try 
    			{
    				AssetFileDescriptor thePhoto =
    				    getContentResolver().openAssetFileDescriptor(Uri.parse(userBackgroundImage), "r");
    				
    				Bitmap orig = genBitmap(thePhoto.createInputStream()).getBitmap();
    				
    				bd = Bitmap.createScaledBitmap(orig, 512, 1024, false);
    				
    				orig.recycle();
    			}
    			catch (Exception e)
    			{
    				Log.d(TAG, "EXCEPTION: " + e.getMessage());
    			}			
			}
    		else
    		{
    			//do nothing, using background image
    		}
    	}
    	
    	return bd;
    }
    
    /**
     * Decodes a raw resource into a bitmap; the finally block closes the stream even when decoding
     * throws, and close failures are ignored.
     */
    private BitmapDrawable genBitmap(int resId)
    {
    	Log.i("genBitmap int", "in genBitmap");
    	InputStream is = getResources().openRawResource(resId);
    	Bitmap bitmap;
    	try
    	{
    		bitmap = BitmapFactory.decodeStream(is);
    	}
    	finally
    	{
    		try
    		{
    			is.close();
    		}
    		catch(IOException e)
    		{
    			// Ignore
    		}
    	}
    	
    	return new BitmapDrawable(bitmap);
    }
    
    /**
     * Loads and scales the overlay bitmap; on any exception phonehole keeps its previous value,
     * and while it is null drawFrame skips the web.
     */
    private void setPhoneHoleBitmap()
    {
    	Log.i("setPhoneHoleBitmap", "in setPhoneHoleBitmap");
    	
    	BitmapDrawable bm  = null;
    	
    	try
    	{
    		bm = genBitmap(R.drawable.phonehole);
    		
    		Bitmap orig = bm.getBitmap();
    		
    		phonehole = Bitmap.createScaledBitmap(orig, 512, 1024, false);
    		
    		orig.recycle();
    	}
    	catch (Exception e)
    	{
    		Log.d(TAG, "EXCEPTION: " + e.getMessage());
    	}
    }
    
    /**
     * Chooses the background: nothing when imageNum is set, the user image scaled to 512x1024 when
     * a URI is stored, and the droid drawable when the URI is null or loading throws. Callers hold
     * drawLock, so a frame never draws a half-replaced bitmap.
     */
    private void setBackgroundBitmap()
    {
    	Log.i("setBackgroundBitmap", "in setBackgroundBitmap");
    	
    	Log.d(TAG, "set background: " + imageNum);
    	
    	if (imageNum != -1)
    	{
    		//do nothing, only use image number
    	}
    	else
    	{
    		if (userBackgroundImage != null)
			{
    			Log.d(TAG, "user image: " + userBackgroundImage);
    			try 
    			{
    				AssetFileDescriptor thePhoto =
    				    getContentResolver().openAssetFileDescriptor(Uri.parse(userBackgroundImage), "r");
    				
    				Bitmap orig = genBitmap(thePhoto.createInputStream()).getBitmap();
    				
    				// createScaledBitmap may hand back the source itself when it is already
    				// 512x1024, so the source is recycled only when it is a different object;
    				// otherwise the new background would be destroyed.
    				background = Bitmap.createScaledBitmap(orig, 512, 1024, false);
    				
    				if (orig != background)
    					orig.recycle();
    			}
    			catch (Exception e)
    			{
    				Log.d(TAG, "EXCEPTION: " + e.getMessage());
    				background = genBitmap(R.drawable.droid).getBitmap();
    			}			
			}
    		else
    		{
    			background = genBitmap(R.drawable.droid).getBitmap();
    		}
    	}
    }    
    
    /**
     * Decodes from a stream supplied by the caller and always closes it, so the caller must not
     * reuse the stream afterwards.
     */
    private BitmapDrawable genBitmap(InputStream is)
    {
    	Log.i("genBitmap InputStream", "in genBitmap");
    	Bitmap bitmap;
    	try
    	{
    		bitmap = BitmapFactory.decodeStream(is);
    	}
    	finally
    	{
    		try
    		{
    			is.close();
    		}
    		catch(IOException e)
    		{
    			// Ignore
    		}
    	}
    	
    	return new BitmapDrawable(bitmap);
    }
    
    /**
     * Blends two headings through the short way round. a1 is first shifted by a multiple of 360 so
     * that it lies within 180 of a2; then per of a2 is mixed with 1-per of the shifted a1. For
     * example, a1=350, a2=10, per=0.75: minus=340, which wraps to -20, a0=-10, and the result is
     * 7.5-2.5=5. The result can fall outside [0,360), so the caller normalizes it.
     */
    private double between(double a1Degrees, float a2Degrees, float per)
    {
    	double minus = a1Degrees - a2Degrees;
    	// Java's % keeps the sign of the dividend, so adding 360 and taking % again forces
    	// [0,360): -20 becomes 340.
    	double r180 = ((minus % 360d) + 360d) % 360d;
    	if (r180 > 180)
    		r180 -= 360;
    	
    	double a0 = r180 + a2Degrees;
    	
    	return  a2Degrees*per + (1-per)*a0;
    	
    }
    
    /**
     * Scratch values written by updatePhysics and moveTowardTarget; they are instance fields
     * shared across calls and hold meaning only within the current step.
     */
    double upd_difX = 0;
    double upd_difY = 0;
    double upd_xMag = 0;
    double upd_yMag = 0;
    double upd_R = .6;
    double upd_yAcceleration = 0;
    double upd_xAcceleration = 0;
    double upd_yVelocity = 0;
    double upd_xVelocity = 0;
    double upd_yPosition = 0;
    double upd_xPosition = 0;
    Force upd_convectionForce = null;
    double upd_angleInRadians = 0;
    double upd_angleInDegrees = 0;
    double upd_guidePostRand = 0;
    
    /**
     * difX and difY are spider minus target, so atan2 gives the bearing from the target to the
     * spider, and subtracting 180 turns it to face the target. Example: spider (100,100), target
     * (400,500): atan2(-400,-300) is about -126.87, minus 180 gives -306.87, which equals 53.13
     * modulo 360. The step then moves by velocity times (0.6, 0.8).
     */
    private void moveTowardTarget(Spider spider, double difX, double difY)
    {
    	 upd_angleInRadians = Math.atan2(difY,difX);
    	 upd_angleInDegrees = Math.toDegrees(upd_angleInRadians) - 180;
    	 spider.angle = (float)(upd_angleInDegrees);
		 spider.angle = (float)HelperUtil.normalizeAngleInDegrees(
		 between(upd_angleInDegrees, spider.angle, .75f));
		 spider.positionX = (float)(spider.positionX + (spider.velocity)*Math.cos(Math.toRadians(spider.angle)));
		 spider.positionY = (float)(spider.positionY + (spider.velocity)*Math.sin(Math.toRadians(spider.angle)));
    }
    
    /**
     * Runs once per frame under drawLock, before drawing. It rebuilds spiders when asked,
     * refreshes background and overlay textures, applies pending speeds, and then advances each
     * spider by its behaviour. Building the spiders first guarantees that the array exists before
     * the movement loop reads it.
     */
    private void updatePhysics(GL10 gl)
    {
    	
    	if (!mSpiderInitFlag || spiders == null)
		{
			Log.i("updatePhysics", "initing roaches");
			initSpiderImages(gl);
			mSpiderInitFlag = true;
		}
    	
    	// Only bitmaps that are missing are reloaded, but both textures are re-uploaded so that
    	// the quads match the current bitmaps and context.
    	if (mRefreshFlag)
    	{
    		if (background == null)
    		{
    			setBackgroundBitmap();    		
    		}
    		if (phonehole == null)
    		{
    			setPhoneHoleBitmap();
    		}
    		
    		if (mainSquare != null)
    		{
    			mainSquare.loadGLTexture(gl, background, mDestroyed);
    		}
    		if (phoneHoleSquare != null)
    		{
    			phoneHoleSquare.loadGLTexture(gl, phonehole, mDestroyed);
    		}
    		
    		mRefreshFlag = false;
    	}
    	
    	if (mRefreshSpeed)
    	{
    		mRefreshSpeeds();
    	}
    	
    	// Movement stops while lightsOn is false, that is, between onPause and onResume.
    	if (lightsOn && !nightMode)
    	{    		
    		//update movement of spiders!
    		for (int i = 0; i < spiders.length; i++)
        	{
        		// Flood mode forces every spider into FLOOD and sends it toward its guide post.
        		if (floodMode)
        		{
        			if (spiders[i].behavior != SpiderState.FLOOD)
        				spiders[i].changeState(SpiderState.FLOOD);
        			
        			upd_difX = spiders[i].positionX - guidePosts[spiders[i].curGuidePost].x;
            		upd_difY = spiders[i].positionY - guidePosts[spiders[i].curGuidePost].y;
            		
            		// Arrival means being within 100 pixels on both axes. The spider then jumps to
            		// a post 0..4, all at y=-500 below the screen, and targets a post 8..12, all
            		// at y=mHeight+500 above it, so spiders stream upward across the screen. For
            		// example, random 0.42 gives start post 2 at (mWidth/2,-500), and random 0.9
            		// gives target 8+4=12.
            		if (Math.abs(upd_difX) < 100 && Math.abs(upd_difY) < 100)
            		{
            			int newGuidePost = (int)(Math.random() * 5);
            			spiders[i].curGuidePost = (int)(Math.random() * 5 + 8);
            			spiders[i].positionX = (float)guidePosts[newGuidePost].x;
            			spiders[i].positionY = (float)guidePosts[newGuidePost].y;
            			spiders[i].angle = (float)(Math.random()) * 360f;
            		}
            		moveTowardTarget(spiders[i], upd_difX, upd_difY);
        		}
        		else
        		{
        			// Any spider in another state, such as RESTING after lightsOut or a fresh
        			// spider, starts scattering toward a random post.
        			if (spiders[i].behavior != SpiderState.SCATTERING && spiders[i].behavior != SpiderState.STALKING &&
        	        		spiders[i].behavior != SpiderState.FLOOD)
        	        {
        	        	spiders[i].changeState(SpiderState.SCATTERING);
        	        	spiders[i].curGuidePost = (int)(Math.random()*16);
        	        }
        			
        	        // Stalking walks the ring of posts in index order, wrapping 15 to 0. On
        	        // arrival there is a 5% chance of jumping to a random post instead. The spider
        	        // does not move on the frame it arrives.
        	        if (spiders[i].behavior == SpiderState.STALKING)
        	        {
        	        	//move to guidepost
        	        	upd_difX = spiders[i].positionX - guidePosts[spiders[i].curGuidePost].x;
                		upd_difY = spiders[i].positionY - guidePosts[spiders[i].curGuidePost].y;
                		//check if on guidepost
                		if (Math.abs(upd_difX) < 100 && Math.abs(upd_difY) < 100)
                		{
                			//pick new guidepost
                			upd_guidePostRand = Math.random();
                			if (upd_guidePostRand < .05)
                			{
                				//go to random guidepost
                				spiders[i].curGuidePost = (int)(Math.random()*16);
                			}
                			else
                			{
                				//go to next guidepost
                				if (spiders[i].curGuidePost == 15)
                				{
                					spiders[i].curGuidePost = 0;
                				}
                				else
                				{
                					spiders[i].curGuidePost++;
                				}
                			}                			
                		}
                		else
                		{
                        	//move toward the guidepost with some inertia involved
                			moveTowardTarget(spiders[i], upd_difX, upd_difY);
                		}
        	        }
        	        // Scattering heads to the chosen post and becomes STALKING on arrival. It is
        	        // checked after the stalking block, so a spider switched here starts stalking
        	        // on the next frame.
        	        if (spiders[i].behavior == SpiderState.SCATTERING)
        	        {
        	        	//move to guidepost
        	        	upd_difX = spiders[i].positionX - guidePosts[spiders[i].curGuidePost].x;
                		upd_difY = spiders[i].positionY - guidePosts[spiders[i].curGuidePost].y;
                		//check if on guidepost
                		if (Math.abs(upd_difX) < 100 && Math.abs(upd_difY) < 100)
                		{
                			spiders[i].changeState(SpiderState.STALKING);
                		}
                		else
                		{
                        	//move toward the guidepost with some inertia involved
                			moveTowardTarget(spiders[i], upd_difX, upd_difY);
                		}
        			}
        		}	        	
        	}
    		
    		
    	}
    }
    
    /**
     * Pushes the current speed fields into every built spider and clears the pending flag. It is
     * called from preference changes, surface callbacks and updatePhysics, so it skips null
     * entries and a null array.
     */
    public void mRefreshSpeeds()
    {
    	Log.i("mRefreshSpeeds", "in mRefreshRoachSpeeds");
    	
    	if (spiders != null)
    	{
    		for (int i = 0; i < spiders.length; i++)
        	{
    			if (spiders[i] != null)
    			{
    				spiders[i].scatterSpeed = mScatterSpeed;
    				spiders[i].stalkSpeed = mStalkSpeed;
    				spiders[i].floodSpeed = mFloodSpeed;
    			}
        	}
    	}
    	
    	mRefreshSpeed = false;
    }
    
    /**
     * Gives each spider a new random position and sets it RESTING, then stops movement. Clearing
     * comingBackFromInvisible makes the next onSurfaceCreated rebuild the spiders.
     */
    public void lightsOut()
	{
		Log.i("lightsOut", "in lights out");
		//make spiders rest
		if (spiders != null && spiders.length > 0)
		{
			for (int i = 0; i < spiders.length; i++)
			{
				double randX = Math.random();
				double randY = Math.random();
				double randAngle = Math.random();
				
				if (spiders[i] != null)
				{
					spiders[i].positionX = (float)randX*mWidth;
	    	    	spiders[i].positionY = (float)randY*mHeight;
	    	    	spiders[i].angle = (float)randAngle*360;
	    	    	
					spiders[i].changeState(SpiderState.RESTING);
				}
			}
		}
		comingBackFromInvisible = false;
		lightsOn = false;
		
	}
	
	/**
	 * Wakes every spider into SCATTERING and resumes movement. Setting comingBackFromInvisible
	 * lets the next onSurfaceCreated keep these spiders rather than rebuild them.
	 */
	public void lightsOn()
	{
		Log.i("lightsOn", "in lights on");
		//make spiders active
		if (spiders != null && spiders.length > 0)
		{
			for (int i = 0; i < spiders.length; i++)
			{
				if (spiders[i] != null)
				{
					spiders[i].changeState(SpiderState.SCATTERING);
				}
			}
		}
		lightsOn = true;
		comingBackFromInvisible = true;

	}
    
    
    /**
     * Engine that ties preferences to rendering. Its constructor reads the preferences before
     * creating MyRenderer, so the renderer's constructor already sees the chosen colour, image and
     * speeds.
     */
    class MyEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener
    {   
        MyRenderer      renderer;
        
        public MyEngine() {
        	super();
        	
        	Log.i("myEngine", "in myEngine");
            
            mPrefs = getBaseContext().getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            // A null key is fine because the listener reloads every preference regardless of which
            // key changed.
            onSharedPreferenceChanged(mPrefs, null);
            
            renderer = new MyRenderer();
            setRenderer(renderer);
            // render continuously
            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            // Touch events are switched off, so the empty onTouchEvent below is never the only
            // thing standing between input and the wallpaper.
            setTouchEventsEnabled(false);
        }
        
        /**
         * Stops listening first, then under drawLock marks the engine destroyed and releases the
         * renderer, so no frame runs halfway through teardown.
         */
        @Override
        public void onDestroy() {
        	super.onDestroy();
        	Log.i("onDestroy", "in onDestroy");
        	mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        	try
        	{
        		drawLock.acquire();
        		mDestroyed = true;
	        	if (renderer != null)
	        		renderer.release();
	        	
	        	renderer = null;
        	}
        	catch (Exception e)
        	{
        		
        	}
        	finally
        	{
        		drawLock.release();
        	}
        }
        
        /**
         * lightsOut runs before the base class pauses, so the spiders are already resting when
         * drawing stops.
         */
        @Override
        public void onPause() {
        	Log.i("onPause", "in onPause");
        	lightsOut();
        	super.onPause();
        }
        
        @Override
        public void onResume() {
        	Log.i("onResume", "in onResume");
        	lightsOn();
        	super.onResume();
        }
        
        @Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);			
			Log.i("onCreate", "in onCreate");
			
			mDestroyed = false;
		}
        
        @Override
        public void onTouchEvent(MotionEvent event) {

        }

		/**
		 * Reloads every setting under drawLock. Float.parseFloat throws on a non-numeric speed
		 * string; the catch then skips every assignment after that point. The old background is
		 * recycled while the lock is held, so no frame can draw it in between. The flags set at
		 * the end make the next frame rebuild spiders, re-upload textures and reapply speeds.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
			Log.i("In SharedPrefereceChanged", "In SharedPreferenceChanged");
			try
			{
				drawLock.acquire();
									
				int backgroundColor = sharedPreferences.getInt("background_color", Color.WHITE);		
				boolean backgroundImageb = sharedPreferences.getBoolean("background_image", false);		
				int backgroundImageIndex = -1;
				float floodspeed = Float.parseFloat(sharedPreferences.getString("flood_speed", "30"));
				float stalkspeed = Float.parseFloat(sharedPreferences.getString("stalk_speed", "30"));
				float scatterspeed = Float.parseFloat(sharedPreferences.getString("scatter_speed", "30"));
				
				mFloodSpeed = floodspeed;
				mStalkSpeed = stalkspeed;
				mScatterSpeed = scatterspeed;
				
				mRefreshSpeeds();
				
				String userImage = sharedPreferences.getString("user_image", "");
				
				boolean useFloodMode = sharedPreferences.getBoolean("flood_mode", false);
				boolean useWeb = sharedPreferences.getBoolean("show_web", true);
				
				showWeb = useWeb;
				floodMode = useFloodMode;				
				
				//if we already have a background image, recycle it
				if (background != null)
					background.recycle();				
				
				userBackgroundImage = userImage;
				useBackgroundImage = backgroundImageb;
				imageNum = backgroundImageIndex;
				setBackgroundColor(backgroundColor);
				// Runs after imageNum and userBackgroundImage are updated, because
				// setBackgroundBitmap reads both to choose the new image.
				setBackgroundBitmap();
								
				mDestroyed = false;
				mRefreshFlag = true;	
				mRefreshSpeed = true;
				
				// Forces spiders to be rebuilt on the next frame through initSpiderImages, which
				// also re-uploads their textures.
				mSpiderInitFlag = false;
			}
			catch (Exception e)
			{
				
			}
			finally
			{
				drawLock.release();
			}
		}        
    }
    
    /**
     * Assigned in the outer constructor, before any engine or renderer can use it.
     */
    private Semaphore drawLock;
    /**
     * Renderer whose callbacks all take drawLock around the shared state. Its constructor only
     * prepares bitmaps and quads, because no GL context exists yet; the textures are uploaded in
     * onSurfaceCreated. The quads built here use the 480x800 defaults until onSurfaceChanged
     * reports the real size.
     */
    class MyRenderer implements GLWallpaperService.Renderer
    {    	

    	public MyRenderer() {
			super();
	        	
			Log.i("myRenderer", "in myRenderer");
	        	
			try
			{
				drawLock.acquire();
					    	    
				if (background == null)
				{
					setBackgroundBitmap();
				}
				
				if (phonehole == null)
				{
					setPhoneHoleBitmap();
				}
										
				mainSquare = createBackgroundObject();
				phoneHoleSquare = createImageSquare(mWidth, mHeight);
			}
			catch (Exception e)
			{
				
			}
			finally
			{
				drawLock.release();
			}
		}
	
		/**
		 * Does no GL work itself; it only sets flags so that the next frame rebuilds spiders and
		 * re-uploads textures.
		 */
		public void release() {
			Log.i("release", "in release");
	        mSpiderInitFlag = false;
	        comingBackFromInvisible = false;
	        mRefreshFlag = true;
		}
    	
    	
    	long count = 0;
    	
    	/**
    	 * A new surface comes with a fresh GL context, so global state is set again and every
    	 * texture is re-uploaded here.
    	 */
    	@Override
    	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    	{
    		mDestroyed = false;
    		
    		Log.i("OnSurfaceCreated:", "In On Surface Created");
    				
    		gl.glShadeModel(GL10.GL_SMOOTH);				//Enable Smooth Shading
    		gl.glClearDepthf(1.0f);							//Depth Buffer Setup
    		// All geometry lies at z=0, so with LEQUAL each later quad passes the depth test
    		// against earlier ones at the same depth and paints over them; GL_LESS would reject
    		// it.
    		gl.glEnable(GL10.GL_DEPTH_TEST);				// Enables Depth Testing
    		gl.glEnable(GL10.GL_TEXTURE_2D);				//Enable Texture Mapping
    		gl.glDepthFunc(GL10.GL_LEQUAL);					//The Type Of Depth Testing To Do
    		//Really Nice Perspective Calculations
    		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);    		
    		// Alpha blending lets the transparent parts of the spider and overlay bitmaps show
    		// what was drawn beneath them.
    		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    		gl.glEnable(GL10.GL_BLEND);
    		    		
    		try
			{
    			drawLock.acquire();
    			if (background == null)
    			{
    				setBackgroundBitmap();    
    			}
    						    		
    			boolean doSpiderInit = false;
    			// Spiders are rebuilt unless lightsOn has marked that the wallpaper is returning
    			// from being hidden.
    			if (!comingBackFromInvisible)
    			{
    				comingBackFromInvisible = false;
    				doSpiderInit = true;
    			}	    		    
    			
    			if (mainSquare != null && background != null)
    				mainSquare.loadGLTexture(gl, background, true);
    			if (phoneHoleSquare != null)
    				phoneHoleSquare.loadGLTexture(gl, phonehole, true);
    			
    			if (doSpiderInit)
    			{
    				initSpiderImages(gl);
    			}
    			
    			mRefreshSpeeds();
    			
    			old_gl = gl;
			}
    		catch (Exception e)
			{
    			
			}
    		finally
			{
    			drawLock.release();
			}
    	}
	
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) 
		{
			Log.i("In Surface Changed", "In Surface Changed");
			mDestroyed = false;
			
			// Maps one GL unit to one pixel with the origin at the bottom left and y pointing up,
			// which is the space that the quads, spider positions and guide posts all use.
			gl.glViewport(0, 0, width, height); //Reset The Current Viewport
			gl.glMatrixMode(GL10.GL_PROJECTION); //Select The Projection Matrix
			gl.glLoadIdentity(); //Reset The Projection Matrix
			      
			gl.glOrthof(0, width, 0, height, -1f, 1f);	      
			     
			
			gl.glMatrixMode(GL10.GL_MODELVIEW); //Select The Modelview Matrix
			gl.glLoadIdentity(); //Reset The Modelview Matrix
			
			try
			{
				drawLock.acquire();
				// The quads are rebuilt and re-textured when the stored width differs, as on a
				// rotation from 480x800 to 800x480.
				if (mWidth != width)
				{
					mWidth = width;
					mHeight = height;
					
					mainSquare = createBackgroundObject();
					mainSquare.loadGLTexture(gl, background, true);
					phoneHoleSquare = createImageSquare(mWidth, mHeight);
					phoneHoleSquare.loadGLTexture(gl, phonehole, true);
				}
				
				if (background == null)
				{
					setBackgroundBitmap();
				}
			}
			catch (Exception e)
			{
				
			}
			finally
			{
				drawLock.release();
			}
			
			mWidth = width;
			mHeight = height;
			
			// The guide posts are recomputed on every call from the new size. They form a ring 500
			// pixels outside the screen: 0..4 along the bottom, 5..8 up the right side, 9..12
			// along the top and 13..15 down the left side. For 480x800, post 2 is (240,-500), post
			// 6 is (980,400), post 10 is (240,1300) and post 14 is (-500,400).
			if (guidePosts == null)
			{
				guidePosts = new Point[16];
			}
			
			guidePosts[0] = new Point();
			guidePosts[0].x = -500;
			guidePosts[0].y = -500;
			
			guidePosts[1] = new Point();
			guidePosts[1].x = 0;
			guidePosts[1].y = -500;
			
			guidePosts[2] = new Point();
			guidePosts[2].x = (int)(mWidth*.5);
			guidePosts[2].y = -500;
			
			guidePosts[3] = new Point();
			guidePosts[3].x = mWidth;
			guidePosts[3].y = -500;
			
			guidePosts[4] = new Point();
			guidePosts[4].x = mWidth + 500;
			guidePosts[4].y = -500;
			
			guidePosts[5] = new Point();
			guidePosts[5].x = mWidth + 500;
			guidePosts[5].y = 0;
			
			guidePosts[6] = new Point();
			guidePosts[6].x = mWidth + 500;
			guidePosts[6].y = (int) (mHeight*.5);
			
			guidePosts[7] = new Point();
			guidePosts[7].x = mWidth + 500;
			guidePosts[7].y = mHeight;
			
			guidePosts[8] = new Point();
			guidePosts[8].x = mWidth + 500;
			guidePosts[8].y = mHeight + 500;
			
			guidePosts[9] = new Point();
			guidePosts[9].x = mWidth;
			guidePosts[9].y = mHeight + 500;
			
			guidePosts[10] = new Point();
			guidePosts[10].x = (int)(mWidth*.5);
			guidePosts[10].y = mHeight + 500;
			
			guidePosts[11] = new Point();
			guidePosts[11].x = 0;
			guidePosts[11].y = mHeight + 500;
			
			guidePosts[12] = new Point();
			guidePosts[12].x = -500;
			guidePosts[12].y = mHeight + 500;
			
			guidePosts[13] = new Point();
			guidePosts[13].x = -500;
			guidePosts[13].y = mHeight;
			
			guidePosts[14] = new Point();
			guidePosts[14].x = -500;
			guidePosts[14].y = mHeight/2;
			
			guidePosts[15] = new Point();
			guidePosts[15].x = -500;
			guidePosts[15].y = 0;
			
			mRefreshSpeeds();
		}
    	
       
    	/**
    	 * Holds drawLock across both physics and drawing, so preference changes and teardown
    	 * cannot swap bitmaps or flags halfway through a frame; any exception ends that frame
    	 * early.
    	 */
    	@Override
    	public void onDrawFrame(GL10 gl) 
    	{    	
    		
    		try
    		{
    			drawLock.acquire();
    			updatePhysics(gl);
    			drawFrame(gl);
    		}
    		catch (Exception e)
    		{
    			
    		}
    		finally
    		{
    			drawLock.release();
    		}
    		
    	}     
    	    
        /**
         * Draws, in order, the optional background, the optional web overlay and then every
         * spider, so spiders always appear on top.
         */
        private void drawFrame(GL10 gl)
        {
        	// clear Screen and Depth Buffer        	     
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();
            
            // Channels are 0..255 ints scaled to 0..1, e.g. 0xFF8040 gives (1.0, 0.502, 0.251),
            // with alpha fixed at 0.5.
            gl.glClearColor(Color.red(_backgroundColor)/255.0f, Color.green(_backgroundColor)/255.0f, Color.blue(_backgroundColor)/255.0f, 0.5f);	
            
            if (useBackgroundImage)
            {
            	if (background != null && mainSquare != null)
            		mainSquare.draw(gl);
            }
            
            if (showWeb)
            {
            	// The modelview matrix is reset before each quad so that translations and
            	// rotations never build up from one draw to the next.
            	gl.glLoadIdentity();
            	if (phonehole != null && phoneHoleSquare != null)
            		phoneHoleSquare.draw(gl);
            }
               
            for (int i = 0; i < numSpiders; i++)
            {
            	gl.glLoadIdentity();
            	// A spider's animation is started whenever it reports STOPPED, so newly built
            	// spiders start animating on their first frame.
            	if (spiders[i].spider.getAnimationState() == AnimationState.STOPPED)
            	{
            		spiders[i].spider.start();
            	}
            	// The quad is translated to the spider's position and then rotated about z by
            	// angle-90; because the quad is centred, it spins in place. For example, a heading
            	// of 90 (moving up the screen) is drawn with no rotation.
            	gl.glTranslatef(spiders[i].positionX, spiders[i].positionY, 0f);
            	gl.glRotatef(spiders[i].angle-90, 0.0f, 0.0f, 1.0f);
            	spiders[i].spider.draw(gl);
            }
        }
    	
    	
	}
    
    /**
     * Opened in the MyEngine constructor and used by onDestroy to unregister the listener.
     */
    private SharedPreferences mPrefs;
	private boolean mReleaseCalled;
	private double mOffset;
	Bitmap bitmap = null;
}
