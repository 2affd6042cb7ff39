/*
 * Runs the landing screen, which shows a banner ad and prepares a full-screen ad. Its buttons open
 * a store page, open a store search, send a share chooser, or continue to MainActivity. Continuing
 * shows the full-screen ad first if one is loaded; its close listener then starts MainActivity.
 * Otherwise MainActivity opens at once. A fresh full-screen ad is requested each time the screen
 * pauses.
 */
package com.quarevia.lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class IntroActivity extends Activity {

	private InterstitialAd mInterstitial;
	private AdRequest mAdRequest;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A single request object serves the full-screen ad, the banner and every reload in
        // onPause.
        mAdRequest = new AdRequest.Builder().build();
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id_full)); 
        mInterstitial.loadAd(mAdRequest);
    	
        setTitle(getResources().getString(R.string.app_name));
        
        setContentView(R.layout.intro);
        
        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(mAdRequest);
        
        Button upgradeView = (Button) this.findViewById(R.id.upgrade);
        
        upgradeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quarevia"));
                startActivity(intent);
            }
        });

        final Button gotoLiteView = (Button) this.findViewById(R.id.goto_lite);
        
        gotoLiteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            	
            	// Either branch ends on MainActivity: directly here, or from onAdClosed below once
            	// the ad is dismissed.
            	if (mInterstitial.isLoaded()) {
            		mInterstitial.show();
            	} else {
            		Intent intent = new Intent(view.getContext(), MainActivity.class);
                    startActivity(intent);
            	}
            }
        });

        Button appsView = (Button) this.findViewById(R.id.apps);
        
        appsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\""));
                startActivity(intent);
            }
        });

        Button shareView = (Button) this.findViewById(R.id.share);
        
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            	sharingIntent.setType("text/plain");
        		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "A very cool Free App - Fun Math Tricks Lite!!");

        		String shareBody = "Please checkout this amazingly cool Free App - Fun Math Tricks Lite!!. @ https://play.google.com/store/apps/details?id=com.quarevia.lite";
        		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        		
        		// The chooser lets the user pick any app that accepts plain-text sends.
        		startActivity(Intent.createChooser(sharingIntent, "Fun Math Tricks Lite!!"));
            }
        });
        
        // Registering after the buttons is enough, because no click is handled until onCreate has
        // returned.
        mInterstitial.setAdListener(new AdListener() { 
            
        	@Override
            public void onAdClosed() {
        		
            	super.onAdClosed();
            	
            	Intent intent = new Intent(gotoLiteView.getContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }
    
    @Override
    protected void onPause() {
    	
    	super.onPause();
    	    	
    	// Pausing, for example when MainActivity opens, loads a new ad so one can be ready on
    	// return.
    	mInterstitial.loadAd(mAdRequest);
    }
}
