/*
 * Settings activity that shows an empty preference screen and, straight from onCreate, launches
 * PromoActivity with promo text, a layout id and three URLs as extras. When that activity returns
 * with request code 99, this activity finishes itself, whatever the result code. The
 * preference-change listener is registered in onCreate and removed in onDestroy, and changes are
 * only logged. ImageChooser is an inner preference that opens an image picker.
 */
package com.QuaneLix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

public class SpiderSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnDismissListener{

	private static final String IMAGE_KEY = "user_image";
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final String TAG = "spiderSettings";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The screen is created with no preferences added to it.
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
		// Must stay paired with the unregister call in onDestroy.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		String title = "Upgrade Now!";
		String msg = "If you like this free version of "+getString(R.string.app_name)+" upgrade to full version because it allows us to continue doing what we love, which is consistently creating some of the best live wallpapers on the Android Market.";
		String bodyText = 
			" - Flood Mode! \n" +
			" - Fully Customizable Colors \n" +
			" - Custom Background Image \n" +
			" - Control Speed \n" +
			" - Ad Free";


		String moreApps = "market://search?q=pub:\"Example Publisher\"";
		String paidApp = "market://details?id=com.Arachnophobia";
		String website = "http://www.publisher.example";

		// The extra keys and value types must match what the receiving activity reads. The layout
		// is passed as a resource id int.
		Intent myIntent =  new Intent(this, PromoActivity.class);
		myIntent.putExtra("title_text", title);
		myIntent.putExtra("header_text", msg);
		myIntent.putExtra("body_text", bodyText);
		myIntent.putExtra("layout", R.layout.promo_dialog_layout);
		myIntent.putExtra("more_apps_url", moreApps);
		myIntent.putExtra("paid_app_url", paidApp);
		myIntent.putExtra("web_site_url", website);
		
		// The request code 99 is what onActivityResult checks, so changing one requires changing
		// the other.
		startActivityForResult(myIntent,99);
				
	}

	@Override
	protected void onDestroy()
	{
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.i(null, "Shared Pref Changed");
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.i(TAG, "activity result");
		// Closes on any return from the promo, including cancel, because resultCode is not
		// examined.
		if(requestCode == 99)
			finish();
		
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Dismissing any dialog this is attached to also ends the activity.
	 */
	public void onDismiss(DialogInterface dialog){
		finish();
	}

	/**
	 * This is a custom preference class for opening
	 * an image app to allow user to set the background
	 * image.
	 */
	public class ImageChooser extends Preference{

		public ImageChooser(Context context){
			super(context);

		}

		@Override
		protected void onClick(){
			super.onClick();
			Log.i(TAG, "start activity");
			// Asks any app that can supply content of an image type to return one.
			Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
			i1.setType("image/*");
			try {
				// Its result comes back with request code 1, which does not trigger finish.
				startActivityForResult(i1, IMAGE_REQUEST_CODE);
			}
			catch(ActivityNotFoundException e) {}


		}

	}

}
