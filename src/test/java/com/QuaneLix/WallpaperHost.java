package com.QuaneLix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Android wallpaper system's part, and no more, for the live wallpaper and
 * its settings screen, with Robolectric as the host. Run it with
 * mvn -q test -Dtest=WallpaperHost
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost
{
	/**
	 * Creates the service's engine and shows it on a 480 x 800 surface.
	 */
	static WallpaperService.Engine show(Arachnophobia service)
	{
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}
	
	/**
	 * Takes the surface away and destroys the engine, as when another wallpaper is chosen.
	 */
	static void close(WallpaperService.Engine engine)
	{
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}
	
	@Test
	public void run() throws InterruptedException
	{
		ShadowLog.stream = System.out;
		
		System.out.println("host: wallpaper shown");
		WallpaperService.Engine engine = show(Robolectric.setupService(Arachnophobia.class));
		Thread.sleep(3000);
		System.out.println("host: wallpaper hidden");
		engine.onVisibilityChanged(false);
		Thread.sleep(1000);
		System.out.println("host: wallpaper shown again");
		engine.onVisibilityChanged(true);
		Thread.sleep(2000);
		System.out.println("host: wallpaper closed");
		close(engine);
		
		System.out.println("host: Settings pressed in the wallpaper picker");
		SpiderSettings settings = Robolectric.buildActivity(SpiderSettings.class).setup().get();
		Intent promo = shadowOf(settings).getNextStartedActivityForResult().intent;
		PromoActivity started = Robolectric.buildActivity(PromoActivity.class, promo).setup().get();
		System.out.println("host: promo started: " + started.getTitle());
	}
}
