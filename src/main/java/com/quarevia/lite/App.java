/*
 * Holds state shared by the app's screens and supplies practice questions. The item list is a
 * plain field that the activities fill and read, so it lasts only as long as the process. The
 * asset folder chosen for the device language names the directory that trick pages are listed and
 * loaded from. Each lesson number from 0 to 9 maps to one kind of random multiplication or
 * division. The result comes back as a two-element array holding the question text and the answer
 * text.
 */
package com.quarevia.lite;

import android.app.Application;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class App extends Application {
	
    /**
     * Asset file names of the trick pages, stripped of ".html" and kept in listing order. It stays
     * null until an activity stores a list. ItemActivity looks entries up by list position, so
     * this order must match the rows MainActivity shows.
     */
    private List<String> itemList;
    
    public List<String> getItemList() {
		return itemList;
	}

	public void setItemList(List<String> itemList) {
		this.itemList = itemList;
	}
    
    
    /**
     * Check whether to load localized assets from default language folders
     */
    public String getAssetLocaleDir() {
    	
    	Locale locale = getApplicationContext().getResources().getConfiguration().locale;
    	String localeStr = locale.getLanguage();
    	
    	// Only the part before an underscore is kept, so a value such as "pt_BR" becomes "pt".
    	if (localeStr.indexOf("_") > -1) {
    		localeStr = localeStr.substring(0, localeStr.indexOf("_"));
    	}
    	
	
    	try {
    		String[] assetArray = getAssets().list(localeStr);

    		// An empty listing for that folder falls back to "en". If the listing throws, the
    		// language code is returned unchanged.
    		if (assetArray.length == 0) {
    			localeStr = "en";
    		}
    		
    	} catch (IOException e) {
    		//intentionally left blank
    	}

    	return localeStr;
    }
    
	
	/**
	 * Pick a random lesson from the 10 lessons
	 */
	public static int getRandomLesson() {
		
		int lesson = -1;
		
		while (lesson == -1) {
			// Math.random() is in [0,1), so the cast yields 0 to 9, one value for each lesson in
			// getRandomEquation.
			lesson = (int) (Math.random() * 10);
		}

		return lesson;
	}
	

	/**
	 * Get a random equation based on the lesson
	 */
	public static String[] getRandomEquation(int lesson) {
		
		// Stays null, and is returned as null, for any lesson outside 0 to 9.
		String[] equation = null;
		
		int value1,
		    value2;
		
		if (lesson == 0) {
		
	        // This gives 5 to 100 in steps of 5, then lowers values ending in 0 by 5, so only 5,
	        // 15 … 95 remain. For example, 40 becomes 35, giving "35 x 35" and "1225".
	        value1 = ((int) (Math.random() * 20 + 1)) * 5;
			
			if (value1 % 10 == 0) {
				value1 -= 5;
			}
			
			equation = new String[] {value1 + " x " + value1, Integer.toString(value1 * value1)};
		
		} else if (lesson == 1) {
			
			value1 = 11;
			value2 = ((int) (Math.random() * 90 + 10));

			equation = new String[] {value1 + " x " + value2, Integer.toString(value1 * value2)};
			
		} else if (lesson == 2) {

			value1 = 5;
			value2 = ((int) (Math.random() * 500 + 20));
			
			// 20 to 519 is pushed up to an even number, so the range is 20 to 520. For example, 37
			// becomes 38, giving "5 x 38" and "190".
			if (value2 % 2 == 1) {				
				++value2;
			}

			equation = new String[] {value1 + " x " + value2, Integer.toString(value1 * value2)};

		} else if (lesson == 3) {
		
			value1 = ((int) (Math.random() * 10) + 10);
			value2 = ((int) (Math.random() * 10) + 10);
			
			equation = new String[] {value1 + " x " + value2, Integer.toString(value1 * value2)};

		} else if (lesson == 4) {
		
			// This gives 51 to 999. The answer is formatted by Double.toString, so 123 / 50 gives
			// "2.46".
			value1 = ((int) (Math.random() * 949) + 51); 
			
			int i = ((int) (Math.random() * 3));
			
			if (i == 0) {
				value2 = 5;
			} else if (i == 1) {
				value2 = 50;
			} else {
				value2 = 500;
			}
			
			equation = new String[] {value1 + " / " + value2, Double.toString((double) value1 / value2)};
			
		} else if (lesson == 5) {
			
			value1 = ((int) (Math.random() * 9) + 51);

			equation = new String[] {value1 + " x " + value1, Integer.toString(value1 * value1)};
			
		} else if (lesson == 6) {
		
			int firstDigit = ((int) (Math.random() * 9) + 1);
			int firstNumberSecondDigit = ((int) (Math.random() * 9) + 1);
			// Both units digits are 1 to 9 and sum to 10, and the concatenation places the shared
			// tens digit in front of each. For example, 4 and 3 give "43 x 47" and "2021".
			int secondNumberSecondDigit = 10 - firstNumberSecondDigit;
					
			value1 = Integer.parseInt(Integer.toString(firstDigit) + firstNumberSecondDigit);
			value2 = Integer.parseInt(Integer.toString(firstDigit) + secondNumberSecondDigit);
			
			equation = new String[] {value1 + " x " + value2, Integer.toString(value1 * value2)};
			
		} else if (lesson == 7) {
		
			value1 = ((int) (Math.random() * 90) + 10);

			int i = ((int) (Math.random() * 3));
			
			if (i == 0) {
				value2 = 9;
			} else if (i == 1) {
				value2 = 99;
			} else {
				value2 = 999;
			}

			equation = new String[] {value1 + " x " + value2, Integer.toString(value1 * value2)};

		} else if (lesson == 8) {

			value1 = ((int) (Math.random() * 90) + 10);
			value2 = 125;

			equation = new String[] {value1 + " x " + value2, Integer.toString(value1 * value2)};
			
		} else if (lesson == 9) {
			
			// Picks 2 to 9, times 10, plus 1, giving 21, 31 … 91.
			value1 = (((int) (Math.random() * 8)) + 2) * 10 + 1;
			
			equation = new String[] {value1 + " x " + value1, Integer.toString(value1 * value1)};
			
		}
		
		return equation;
	}
}
