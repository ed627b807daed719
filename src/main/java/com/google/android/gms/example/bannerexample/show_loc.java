/*
 * Puts the stop number from the "new_variable_name" int extra into the stop TextView of its
 * layout, as "Arrêt N".
 */
package com.google.android.gms.example.bannerexample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Screen that shows the location of the stop received as "new_variable_name". No map art ships:
 * the layout holds a placeholder image.
 */
public class show_loc extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_loc);
		TextView stop = findViewById(R.id.stop);
		// A missing extra falls back to 0, which would show "Arrêt 0".
		stop.setText("Arrêt " + getIntent().getIntExtra("new_variable_name", 0));

	}

}
