package com.QuaneLix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

/**
 * Promo screen whose layout, texts and link targets all come from the starting intent's extras.
 */
public class PromoActivity extends Activity implements View.OnClickListener, AdListener
{
	
	/*********
	 * Variables
	 *********/
	private String marketIntentUrl = "";
	private String webpageUrl ="";
	private String textHeaderText = "";
	private String textBodyText = "";
	private String marketButtonText = "";
	private String webpageButtonText = "";
	private String titleText = "";
	
	/**
	 * Defaults only; onCreate overwrites all three from extras, and a missing extra leaves null.
	 */
	private String mMoreAppsUrl = "market://search?q=pub:\"Sample Studio\"";
	private String mPaidAppUrl = "market://details?id=com.Arachnophobia";
	private String mWebSiteUrl = "http://www.samplestudio.example";

	
	/**********
	 * Initialization functions
	 *********/
	
	//Initialize all of the button listeners
	public void initButtonListeners()
	{
		Button getPro = (Button)findViewById(R.id.promoGetProButton);
		getPro.setOnClickListener(this);
		Button moreApps = (Button)findViewById(R.id.promoMoreAppsButton);
		moreApps.setOnClickListener(this);
		Button close = (Button)findViewById(R.id.promoCloseButton);
		close.setOnClickListener(this);
		Button site = (Button)findViewById(R.id.promoVisitWebsite);
		site.setOnClickListener(this);
	}
	
	////Now some functions to set the following:
	
	//The header text
	public void setHeaderText(String text)
	{
		TextView header = (TextView)findViewById(R.id.promoHeaderText);
		header.setText(text);
	}
	
	//The body text
	public void setBodyText(String text)
	{
		TextView body = (TextView)findViewById(R.id.promoBodyText);
		body.setText(text);
	}
	
	//The Title Text
	public void setTitleText(String text)
	{}
	
	//The Market Button Text
	public void setMarketButtonText(String text)
	{}
	
	//The web page button text
	public void setWebPageButtonText(String text)
	{}
	
	//The close button text
	public void setCloseButtonText(String text)
	{}
	
	
	//Now if we set the content view, we call the function to init the button listeners
	public void setContentView(int view)
	{
		// Listener setup errors are swallowed so a layout without all four buttons still shows.
		// Buttons found before the first missing one keep their listener.
		super.setContentView(view);	
		try
		{
			//Init the button listeners
			initButtonListeners();
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Buttons are told apart by view id. Close ends the activity; the others open a view intent on
	 * the URL held at click time.
	 */
	public void onClick(View v) 
	{
		if ( v.getId() == R.id.promoCloseButton)
		{
			//Simply exit
			finish();
		}
		else if (v.getId() == R.id.promoGetProButton)
		{
			//Do the market intent thing.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mPaidAppUrl));
		    startActivity(intent);
		}
		else if ( v.getId() == R.id.promoMoreAppsButton)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mMoreAppsUrl));
		    startActivity(intent);
		}
		else if (v.getId() == R.id.promoVisitWebsite)
		{		
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebSiteUrl));
			startActivity(i);
		}
	}
	
	
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
			
		//Retrieve the describing information which should be sent to 
		//us in the intent of this activity
		
		Intent i = getIntent();
		
		//Extract the relevant information and load it accordingly
		
		//Layout to display
		int view = i.getIntExtra("layout", 0);
		// The "layout" extra must name a layout resource, and the fallback 0 is not one. This has
		// to run before the text setters, which look up views in that layout.
		setContentView(view);
		
		//Gather the text for display and intents
		setHeaderText(i.getStringExtra("header_text"));
		setBodyText(i.getStringExtra("body_text"));
		setTitle(i.getStringExtra("title_text"));
		
		mMoreAppsUrl = i.getStringExtra("more_apps_url");
		mPaidAppUrl = i.getStringExtra("paid_app_url");
		mWebSiteUrl =  i.getStringExtra("web_site_url");
		
        /*****
         * Now the final step, is to assign an AdView
         ****/
		AdView ad = (AdView)findViewById(R.id.ad);
        // The layout must contain an AdView with id ad. The ad callbacks below only log.
        ad.setAdListener(this);
	}

	public void onFailedToReceiveAd(AdView adView) 
	{
		Log.i("FailedToReceiveAd: ","Failed To Receive Ad");
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
		Log.i("FailedToReceiveRefreshedAd: ","Failed To Receive Ad");
	}

	public void onReceiveAd(AdView adView) 
	{
		Log.i("onReceiveAd: ","Received Ad");
	}

	public void onReceiveRefreshedAd(AdView adView) {
		Log.i("onReceiveRefreshedAd","Received Refreshed Ad");
	}

}
