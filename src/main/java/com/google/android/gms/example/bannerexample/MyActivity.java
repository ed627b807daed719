/*
 * Builds the stop array in onCreate and reads it again in onListItemClick, so a tapped row maps
 * straight back to its stop number, which goes to hajeb as the int extra "new_variable_name".
 */
package com.google.android.gms.example.bannerexample;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launcher screen: lists the stops 1 to 29 and opens hajeb for the chosen one.
 */
public class MyActivity extends ListActivity {

	Integer[] stops = new Integer[29];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Position i holds stop i + 1, so row 0 is stop 1 and row 28 is stop 29.
		for (int i = 0; i < stops.length; i++)
			stops[i] = i + 1;
		setListAdapter(new ArrayAdapter<Integer>(this,
				android.R.layout.simple_list_item_1, stops));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, hajeb.class);
		// The value sent is stops[position] rather than position, so tapping row 20 sends 21;
		// show_loc reads the same key.
		i.putExtra("new_variable_name", stops[position].intValue());
		startActivity(i);
	}

}
