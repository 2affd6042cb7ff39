/*
 * Shows one trick page in a WebView, with previous and next buttons that wrap around the shared
 * item list. If the list in App is still null, for example when opened from a widget, it is
 * rebuilt from the locale asset folder. The "itemIndex" and "caller" extras pick the first page
 * and the home button's behaviour. Pages are loaded through loadItem, which also exposes a small
 * JavaScript bridge for showing toasts.
 */
package com.quarevia.lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ItemActivity extends Activity {
	
	/**
	 * Values of the "caller" extra. They choose what the home button does.
	 */
	public static final String WIDGET_CALLER = "WIDGET_CALLER";
	public static final String MAIN_CALLER = "MAIN_CALLER";

	private String caller;
	
	private int itemIndex;

	private AdRequest mAdRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.item);
		
	    mAdRequest = new AdRequest.Builder().build();
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(mAdRequest);

		// item list is shared through the Application; rebuild it if it is not there yet
		if ((((App) getApplicationContext()).getItemList()) == null) {
			
			// If the listing fails or has no .html files, the empty list is still stored. Names
			// are the raw file names, as MainActivity stores them.
			List<String> itemList = new ArrayList<String>();

			try {
				
				String[] assetArray = this.getAssets().list(((App) getApplicationContext()).getAssetLocaleDir());

				for (int i = 0; i < assetArray.length; ++i) {

					if (assetArray[i].endsWith(".html")) {

						itemList.add(assetArray[i].substring(0, assetArray[i].lastIndexOf(".html")));
					}
				}

			} catch (IOException e) {
				//intentionally left blank
			}
			
			((App) getApplicationContext()).setItemList(itemList);
		}
		
		// Position in the shared item list; -1 when the extra is missing.
		itemIndex = this.getIntent().getIntExtra("itemIndex", -1);

		caller = this.getIntent().getStringExtra("caller");
		
        // The title uses a 1-based number, so index 0 shows "Trick 1".
        setTitle(getResources().getString(R.string.app_name) + " - Trick " + (itemIndex + 1));

		ImageButton prevView = (ImageButton) this.findViewById(R.id.prev);
		
		prevView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
    			
            	List<String> itemList = ((App) getApplicationContext()).getItemList();
            	
    			--itemIndex;
    			
    			// Stepping back from the first item wraps to the last, e.g. 0 with ten items goes
    			// to 9.
    			if (itemIndex  < 0) {
    				itemIndex = itemList.size() - 1;
    			}

    			// Writes the new position into the launching intent, so the intent always holds
    			// the item on screen.
    			ItemActivity.this.getIntent().putExtra("itemIndex", itemIndex);
    			
    			loadItem(itemList.get(itemIndex));
    			
    	        setTitle(getResources().getString(R.string.app_name) + " - Trick " + (itemIndex + 1));
            }
        });

        ImageButton homeView = (ImageButton) this.findViewById(R.id.home);

        // Opened from the list, finishing returns to the MainActivity that started it.
        if (caller != null && caller.equals(MAIN_CALLER)) {
        
        	 homeView.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {
     			
            		 finish();
                 }
             });
        } else if (caller != null && caller.equals(WIDGET_CALLER)) {
        	
        	// Opened from a widget there is no list underneath, so MainActivity is started before
        	// this screen closes.
        	homeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
        			
                	Intent intent = new Intent(view.getContext(), MainActivity.class);
    	            startActivity(intent);
    	            
            		finish();
                }
            });        	
        } else {
        	// Any other or missing caller hides the home button.
        	homeView.setVisibility(View.GONE);
        }

		
		ImageButton nextView = (ImageButton) this.findViewById(R.id.next);
		
		nextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
    			
            	List<String> itemList = ((App) getApplicationContext()).getItemList();
            	
            	++itemIndex;

    			// Stepping past the last item wraps to 0.
    			if (itemIndex >= itemList.size()) {
    				itemIndex = 0;
    			}
    			
    			ItemActivity.this.getIntent().putExtra("itemIndex", itemIndex);
    			
    			loadItem(itemList.get(itemIndex));
    			
    	        setTitle(getResources().getString(R.string.app_name) + " - Trick " + (itemIndex + 1));
            }
        });

		loadItem(((App) getApplicationContext()).getItemList().get(itemIndex));
	}
	
	private void loadItem(String itemName) {
		
		WebView itemView = (WebView) findViewById(R.id.item);
		itemView.setBackgroundColor(Color.TRANSPARENT);
		itemView.getSettings().setJavaScriptEnabled(true);
		itemView.addJavascriptInterface(new JavascriptInterface(), "interface"); 
		itemView.loadUrl("file:///android_asset/" + ((App) getApplicationContext()).getAssetLocaleDir() + "/" + itemName + ".html");
	}

	/**
	 * Exposed to page scripts as "interface". showMessage shows the passed text as a short toast.
	 */
	private class JavascriptInterface {

		@android.webkit.JavascriptInterface
		public void showMessage(String msg) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
