/*
 * Checks the promo that SpiderSettings starts for a result when it is set up: its request code,
 * target class and extras. It also checks that a shared preference change is logged and that the
 * promo's result finishes the settings screen. A second test checks that ImageChooser asks for
 * image content with request code 1, and that a result for that request leaves the screen open.
 */
package com.QuaneLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpiderSettingsTest
{
	@Test
	public void opensThePromoForResultAndClosesOnItsResult()
	{
		SpiderSettings settings = Robolectric.buildActivity(SpiderSettings.class).setup().get();
		// Setting up the activity already starts the promo, so it is the first activity started
		// for a result.
		IntentForResult promo = shadowOf(settings).getNextStartedActivityForResult();
		
		assertEquals(99, promo.requestCode);
		Intent intent = promo.intent;
		assertEquals(PromoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Upgrade Now!", intent.getStringExtra("title_text"));
		assertTrue(intent.getStringExtra("header_text").contains(settings.getString(R.string.app_name)));
		assertTrue(intent.getStringExtra("body_text").contains("Flood Mode"));
		assertEquals(R.layout.promo_dialog_layout, intent.getIntExtra("layout", 0));
		assertEquals("market://details?id=com.Arachnophobia", intent.getStringExtra("paid_app_url"));
		assertTrue(intent.getStringExtra("more_apps_url").startsWith("market://search?q=pub:"));
		assertTrue(intent.getStringExtra("web_site_url").startsWith("http://"));
		
		settings.getPreferenceManager().getSharedPreferences().edit().putBoolean("flood_mode", true).commit();
		// A preference change must reach the activity's listener, which logs "Shared Pref
		// Changed".
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> "Shared Pref Changed".equals(log.msg)));
		
		// Receiving the promo's result, here RESULT_CANCELED, finishes the settings screen.
		shadowOf(settings).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue(settings.isFinishing());
	}
	
	@Test
	public void imageChooserAsksForImageContentAndItsResultLeavesTheScreenOpen()
	{
		SpiderSettings settings = Robolectric.buildActivity(SpiderSettings.class).setup().get();
		// This takes the promo start out of the queue, so the next started activity is the image
		// chooser's.
		shadowOf(settings).getNextStartedActivityForResult();
		
		// ImageChooser is an inner class, so it is created through the settings instance.
		settings.new ImageChooser(settings).onClick();
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		
		assertEquals(1, pick.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		// A RESULT_OK for request code 1, with an empty intent, must not close the screen.
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		assertFalse(settings.isFinishing());
	}
}
