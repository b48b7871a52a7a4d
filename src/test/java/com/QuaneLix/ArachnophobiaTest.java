/*
 * Runs the Arachnophobia wallpaper under Robolectric through WallpaperHost.show and close, with
 * its real GL thread drawing, and checks how the spiders behave, how settings reach the running
 * wallpaper, and what hiding, showing and destroying do. Private fields are read by reflection.
 * Reads that must not overlap a frame go through read, which holds the service's drawLock
 * semaphore. await repeats such a read every 10 ms until the condition holds, and fails after 10
 * seconds.
 */
package com.QuaneLix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wallpaper run from WallpaperHost's start, through its engine and GL thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ArachnophobiaTest
{
	/**
	 * Holds the picture files written by the settings test; JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private Arachnophobia service;
	private WallpaperService.Engine engine;
	
	@Before
	public void show() throws Exception
	{
		service = Robolectric.setupService(Arachnophobia.class);
		engine = WallpaperHost.show(service);
		// The spiders field is null until the wallpaper builds the spiders, so no test starts
		// before they exist.
		await("the spiders are built", () -> spiders() != null);
	}
	
	@After
	public void close()
	{
		// The destroy test sets engine to null once it has destroyed the engine itself, so it is
		// not closed a second time here.
		if (engine != null)
			WallpaperHost.close(engine);
	}
	
	private Spider[] spiders()
	{
		return ReflectionHelpers.getField(service, "spiders");
	}
	
	/** Reads the wallpaper's state between two frames. */
	private <T> T read(Callable<T> reader) throws Exception
	{
		Semaphore drawLock = ReflectionHelpers.getField(service, "drawLock");
		// Blocks until the wallpaper releases the lock between frames; the finally block releases
		// it again even if reader throws.
		drawLock.acquire();
		try
		{
			return reader.call();
		}
		finally
		{
			drawLock.release();
		}
	}
	
	private void await(String what, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked while holding drawLock, so it never sees a half-updated frame.
		while (!read(condition))
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting until " + what);
			Thread.sleep(10);
		}
	}
	
	private boolean all(SpiderState state)
	{
		return Arrays.stream(spiders()).allMatch(spider -> spider.behavior == state);
	}
	
	private float[] positions()
	{
		// Positions are stored interleaved, with spider i's x at 2i and its y at 2i+1.
		float[] positions = new float[2 * spiders().length];
		for (int i = 0; i < spiders().length; i++)
		{
			positions[2 * i] = spiders()[i].positionX;
			positions[2 * i + 1] = spiders()[i].positionY;
		}
		return positions;
	}
	
	@Test
	public void spidersScatterToThePostsThenStalkFromPostToPost() throws Exception
	{
		Set<Integer> kinds = new HashSet<Integer>();
		for (Spider spider : read(this::spiders))
		{
			kinds.add(spider.spiderType);
			// Each spider's animation must hold exactly three frames.
			assertEquals(3, (int) ReflectionHelpers.getField(spider.spider, "frameCount"));
		}
		assertEquals(50, spiders().length);
		// Between them, the 50 spiders must use all four spider types, 1 to 4.
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), kinds);
		
		await("a spider scatters", () -> Arrays.stream(spiders()).anyMatch(s -> s.behavior == SpiderState.SCATTERING));
		await("every spider has reached a post and stalks", () -> all(SpiderState.STALKING));
		Spider spider = spiders()[0];
		// Remember spider 0's current post, so that a change shows it walked on.
		int post = read(() -> spider.curGuidePost);
		await("it walks on to another post", () -> spider.curGuidePost != post);
		// Positions are taken under the lock, and any later change in any coordinate counts as
		// movement.
		float[] before = read(this::positions);
		await("they move on", () -> !Arrays.equals(before, positions()));
	}
	
	@Test
	public void settingsReachTheRunningWallpaper() throws Exception
	{
		File picture = folder.newFile("picture.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		
		// Speeds are stored as strings and the picture as a file URI; commit writes them before
		// the await below starts polling.
		service.getSharedPreferences(Arachnophobia.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
			.putBoolean("flood_mode", true).putString("flood_speed", "60")
			.putString("scatter_speed", "20").putString("stalk_speed", "25")
			.putBoolean("show_web", false).putInt("background_color", Color.BLUE)
			.putBoolean("background_image", true).putString("user_image", Uri.fromFile(picture).toString())
			.commit();
		
		await("every spider floods", () -> all(SpiderState.FLOOD));
		for (Spider spider : read(this::spiders))
		{
			// The flood speed of 60 becomes each spider's velocity, and scatter and stalk speeds
			// carry over unchanged.
			assertEquals(60f, spider.velocity, 0f);
			assertEquals(20f, spider.scatterSpeed, 0f);
			assertEquals(25f, spider.stalkSpeed, 0f);
		}
		assertFalse((boolean) ReflectionHelpers.getField(service, "showWeb"));
		assertTrue((boolean) ReflectionHelpers.getField(service, "useBackgroundImage"));
		assertEquals(Color.BLUE, service.getBackgroundColor());
		Bitmap background = ReflectionHelpers.getField(service, "background");
		// An 8 x 8 picture still yields a 512 x 1024 background.
		assertEquals(512, background.getWidth());
		assertEquals(1024, background.getHeight());
		
		// Posts 8..12 lie beyond the top edge; a spider that reaches one comes back in from below.
		await("the spiders run for the top and come back in from below", () ->
			Arrays.stream(spiders()).allMatch(s -> s.curGuidePost >= 8 && s.curGuidePost <= 12)
			&& Arrays.stream(spiders()).anyMatch(s -> s.positionY < 0));
		
		// A picture that already has the background's size becomes the background itself.
		File exact = folder.newFile("exact.png");
		try (FileOutputStream out = new FileOutputStream(exact))
		{
			Bitmap.createBitmap(512, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Changing the picture rebuilds the spiders, so a new object at index 0 shows the rebuild
		// happened.
		Spider first = read(this::spiders)[0];
		service.getSharedPreferences(Arachnophobia.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
			.putString("user_image", Uri.fromFile(exact).toString()).commit();
		// Read under the lock, the bitmap now held as the background must not be recycled.
		assertFalse(read(() -> ((Bitmap) ReflectionHelpers.getField(service, "background")).isRecycled()));
		await("the spiders are built again", () -> spiders()[0] != first);
		float[] rebuilt = read(this::positions);
		await("they move on", () -> !Arrays.equals(rebuilt, positions()));
		
		// With nothing behind this content URI, the test expects a background 16 pixels wide and
		// no exception.
		service.getSharedPreferences(Arachnophobia.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
			.putString("user_image", "content://nothing.here/picture").commit();
		background = read(() -> ReflectionHelpers.getField(service, "background"));
		assertEquals(16, background.getWidth());
		
		service.getSharedPreferences(Arachnophobia.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
			.putString("stalk_speed", "fast").putBoolean("show_web", true).commit();
		assertFalse((boolean) ReflectionHelpers.getField(service, "showWeb"));
		assertEquals(25f, (float) ReflectionHelpers.getField(service, "mStalkSpeed"), 0f);
	}
	
	@Test
	public void hiddenSpidersRestAndShownAgainTheSameSpidersScatter() throws Exception
	{
		Spider[] spiders = read(this::spiders);
		// This returns only after the GL thread finishes any frame it was drawing, because
		// setVisible(false) waits while mDrawing is true; the checks below therefore need no
		// await.
		engine.onVisibilityChanged(false);
		
		assertTrue(read(() -> all(SpiderState.RESTING)));
		float[] resting = read(this::positions);
		Thread.sleep(200);
		// After 200 ms of being hidden, no coordinate may have changed.
		assertArrayEquals(resting, read(this::positions), 0f);
		Thread glThread = ReflectionHelpers.getField(engine, "mGLThread");
		// While the engine is hidden, the GL thread sits in wait() inside its render loop.
		assertEquals(Thread.State.WAITING, glThread.getState());
		
		engine.onVisibilityChanged(true);
		// Showing the wallpaper again keeps the same spider array, and the spiders scatter at
		// once.
		assertSame(spiders, spiders());
		assertTrue(read(() -> all(SpiderState.SCATTERING)));
		await("they move again", () -> !Arrays.equals(resting, positions()));
	}
	
	@Test
	public void destroyReleasesTheRendererAndEndsTheGlThread() throws Exception
	{
		Thread glThread = ReflectionHelpers.getField(engine, "mGLThread");
		// onDestroy joins the GL thread through requestExitAndWait, so the thread has already
		// ended when the assertions run.
		engine.onDestroy();
		
		assertNull(ReflectionHelpers.getField(engine, "renderer"));
		assertTrue((boolean) ReflectionHelpers.getField(service, "mDestroyed"));
		assertFalse(glThread.isAlive());
		engine = null;
	}
}
