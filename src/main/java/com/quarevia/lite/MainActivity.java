/*
 * Runs the home screen. It lists the trick pages from the locale asset folder, stores their raw
 * names in App, and shows readable titles in a ListView whose positions match the stored list.
 * Tapping a row opens ItemActivity at that position. The challenge button opens a dialog whose
 * choice starts one of two challenge activities. If a full-screen ad is loaded, the choice waits
 * until the ad closes. A new ad is loaded each time the screen pauses.
 */
package com.quarevia.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	
	/**
	 * Identifier passed to showDialog and checked in onCreateDialog.
	 */
	private final int DIALOG_CHALLENGE_ID = 0;

	private InterstitialAd mInterstitial;
	private AdRequest mAdRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		    	
		mAdRequest = new AdRequest.Builder().build();
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id_full)); 
        mInterstitial.loadAd(mAdRequest);
        
		setTitle(getResources().getString(R.string.app_name) + " - Home");
		
		// Both lists grow together for each .html file, so position n in the ListView is item n in
		// the stored list.
		List<String> itemList = new ArrayList<String>();
		List<String> trimmedItemList = new ArrayList<String>();

		try {
			
			String localeDir = ((App) getApplicationContext()).getAssetLocaleDir();
			
			String[] assetArray = this.getAssets().list(localeDir);

			for (int i = 0; i < assetArray.length; ++i) {

				if (assetArray[i].endsWith(".html")) {
					itemList.add(assetArray[i].substring(0, assetArray[i].lastIndexOf(".html")));

					// The label is the text after the first ")" up to ".html", trimmed, with
					// underscores turned into spaces. With no ")", indexOf gives -1 and the whole
					// name is used. For example, "2) Multiply_by_11.html" becomes "Multiply by
					// 11".
					String trimmedStr = assetArray[i].substring(assetArray[i].indexOf(")") + 1, assetArray[i].lastIndexOf(".html")).trim().replaceAll("_", " ");

					// For these locales, the ordinal tokens "1st" to "10th" in the label are
					// replaced with local titles. Their underscores become spaces in the next
					// step.
					if (localeDir.equals("ru")) {
						
						trimmedStr = trimmedStr
									  .replace("1st", "Возвести_в_квадрат_числа,заканчивающиеся_на_5")
								      .replace("2nd", "Умножить_двузначное_число_на_11")
									  .replace("3rd", "Умножить_чётное_число_на_5")
								      .replace("4th", "Умножить_между_10_и_19")
								      .replace("5th", "Разделить_на_5,_50,_500,_и_т_д")
								      .replace("6th", "Возвести_в_квадрат_чисел_в_50-х")
								      .replace("7th", "Перемножить_двузначные_цифры,_имеющие_одинаковую_цифру_разряда_десятков,_у_которых_цифры_разряда_единиц_в_сумме_дают_10")
								      .replace("8th", "Умножить_на_9,_99,_999,_и_т_д")
								      .replace("9th", "Умножить_на_125")
								      .replace("10th", "Возвести_в_квадрат_числа,_если_вы_знаете,_квадрат_предыдущего_числа");
					} else if (localeDir.equals("pt")) {
						
						trimmedStr = trimmedStr
									  .replace("1st", "Elevar_ao_quadrado_números_terminados_em_5")
									  .replace("2nd", "Multiplicar_números_de_dois_dígitos_por_11")
									  .replace("3rd", "Multiplicar_um_número_par_por_5")
									  .replace("4th", "Multiplicação_entre_10_e_19")
									  .replace("5th", "Dividir_por_5,_50,_500,_etc..")
									  .replace("6th", "Elevar_ao_quadrado_números_na_casa_dos_50")
									  .replace("7th", "Multiplicar_números_de_dois_dígitos_que_tem_a_mesma_dezena_e_que_as_unidades_somadas_resultam_em_10")
									  .replace("8th", "Multiplicar_por_9,_99,_999,_etc..")
									  .replace("9th", "Multiplicar_por_125")
									  .replace("10th", "Elevar_ao_quadrado_números_quando_se_sabe_o_quadrado_do_número_anterior");
					} else if (localeDir.equals("fr")) {
						
						// The French branch first strips all underscores from the label before
						// substituting titles.
						trimmedStr = trimmedStr.replaceAll("_", "")
								      .replace("1st", "Carrés_des_nombres_finissant_par_5")
								      .replace("2nd", "Multiplication_d'un_nombre_à_2_chiffres_par_11")
									  .replace("3rd", "Multiplication_d'un_nombre_pair_par_5")
								      .replace("4th", "Multiplication_de_2_nombres_entre_10_et_19")
									  .replace("5th", "Division_par_5,_50,_500,_etc.")
								      .replace("6th", "Carré_des_nombres_de_50_à_59")
								      .replace("7th", "Multipliez_deux_nombres_à_deux_chiffres_de_la_même_dizaine")
								      .replace("8th", "Multiplication_par_9,_99,_999,_etc..")
								      .replace("9th", "Multiplication_par_125")
								      .replace("10th", "Carré_d'un_nombre_si_vous_connaissez_le_carré_du_précédent");
					}
					
					
					//just for spaces in between
					trimmedStr = trimmedStr.replaceAll("_", " ");
					
					if (localeDir.equals("es")) {
						
						// i counts every listed asset, not only .html files, so 6 refers to the
						// seventh entry in the folder listing.
						if (i == 6) {
							trimmedStr = trimmedStr.replace("...", " en la decena y cuyas unidades sumen hasta 10");
						}
						
						// Adds accents to two Spanish words in the label.
						trimmedStr = trimmedStr
									  .replace("numero", "n\u00famero")
									  .replace("digito", "d\u00edgito");
					}
					
					trimmedItemList.add(trimmedStr);
				}
			}

		} catch (IOException e) {
			//intentionally left blank
		}

		((App) getApplicationContext()).setItemList(itemList);

		// The item list has already been stored in App above, even if the listing threw partway,
		// before the layout is shown.
		setContentView(R.layout.main);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new CustomListAdapter(this, trimmedItemList));

		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(mAdRequest);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(view.getContext(), ItemActivity.class);
					
				// The row position doubles as the index into the stored item list.
				intent.putExtra("itemIndex", position);
				intent.putExtra("caller", ItemActivity.MAIN_CALLER);
				startActivity(intent);
			}
    	});
		
		Button challengeView = (Button) this.findViewById(R.id.challenge);
		
		challengeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            	// Uses Activity's managed dialogs, so onCreateDialog runs the first time and the
            	// built dialog is reused afterwards.
            	showDialog(DIALOG_CHALLENGE_ID);
            }
        }); 
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		String title = "";
		CharSequence[] challenges = null;
		
		// Any other id leaves the title empty and the item array null.
		if (id == DIALOG_CHALLENGE_ID) {
		    title = getString(R.string.select_challenge);
		    challenges = new CharSequence[] {getString(R.string.number_challenge), getString(R.string.minute_challenge)};
		}
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(title)
	           .setCancelable(true);

	    builder.setItems(challenges, new DialogInterface.OnClickListener() {

	    	@Override
	        public void onClick(DialogInterface dialog, int item) {
	    		Intent intent = null;

	    		// Row 0 is the number challenge and row 1 the minute challenge, in the order of
	    		// the array above.
	    		if (item == 0) {
	                intent = new Intent(getApplicationContext(), SimpleChallengeActivity.class);
	            } else if (item == 1) {
	                intent = new Intent(getApplicationContext(), MinuteChallengeActivity.class);
	            }
	    		
	    		if (mInterstitial.isLoaded()) {
	    			
	    			// A final copy lets the listener start the chosen activity. The listener is
	    			// replaced on every pick, so it always carries the latest choice.
	    			final Intent selectedIntent = intent;
	    			
	    			mInterstitial.setAdListener(new AdListener() { 
	    	            
	    	        	@Override
	    	            public void onAdClosed() {
	    	        		
	    	            	super.onAdClosed();
	    	            	startActivity(selectedIntent);
	    	            }
	    	        });
	    			
	        		mInterstitial.show();
	        	} else {
	        		startActivity(intent);
	        	}
	        }
	    });
	    
	    return builder.create();
	}
	
	@Override
    protected void onPause() {
    	
    	super.onPause();
    	    	
    	// Loads a fresh ad on each pause, so a later challenge choice may find one ready.
    	mInterstitial.loadAd(mAdRequest);
    }
}
