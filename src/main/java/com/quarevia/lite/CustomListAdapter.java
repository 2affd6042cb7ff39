/*
 * Feeds the titles to a ListView through the platform's one-line text layout, simple_list_item_1,
 * with no custom row view.
 */
package com.quarevia.lite;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The trick list's adapter: one row per title, in the order given.
 */
public class CustomListAdapter extends ArrayAdapter<String> {

	public CustomListAdapter(Context context, List<String> titles) {
		super(context, android.R.layout.simple_list_item_1, titles);
	}
}
