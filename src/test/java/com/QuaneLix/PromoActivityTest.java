/*
 * Checks PromoActivity against the intent SpiderSettings starts it with. The activity must show
 * the header and body text from the intent, take its title, and log the failed ad. Each link
 * button must open its URL, and the close button must finish the activity.
 */
package com.QuaneLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest
{
	@Test
	public void showsTheTextsOpensTheLinksAndCloses()
	{
		SpiderSettings settings = Robolectric.buildActivity(SpiderSettings.class).setup().get();
		// SpiderSettings starts the promo as soon as it is set up, so its intent carries the real
		// extras.
		Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
		PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
		
		assertEquals(intent.getStringExtra("header_text"), text(promo, R.id.promoHeaderText));
		assertEquals(intent.getStringExtra("body_text"), text(promo, R.id.promoBodyText));
		assertEquals("Upgrade Now!", promo.getTitle().toString());
		// The AdView calls onFailedToReceiveAd as soon as a listener is set, and the test expects
		// the activity to log under this tag when that happens.
		assertFalse(ShadowLog.getLogsForTag("FailedToReceiveAd: ").isEmpty());
		
		assertOpens(promo, R.id.promoGetProButton, intent.getStringExtra("paid_app_url"));
		assertOpens(promo, R.id.promoMoreAppsButton, intent.getStringExtra("more_apps_url"));
		assertOpens(promo, R.id.promoVisitWebsite, intent.getStringExtra("web_site_url"));
		
		promo.findViewById(R.id.promoCloseButton).performClick();
		assertTrue(promo.isFinishing());
	}
	
	private static String text(PromoActivity promo, int id)
	{
		return ((TextView) promo.findViewById(id)).getText().toString();
	}
	
	private static void assertOpens(PromoActivity promo, int button, String url)
	{
		// After the click, the next activity started must be an ACTION_VIEW whose data is exactly
		// the given URL.
		promo.findViewById(button).performClick();
		Intent view = shadowOf(promo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
	}
}
