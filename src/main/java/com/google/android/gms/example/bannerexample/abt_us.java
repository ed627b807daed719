/*
 * Inflates the abt_us layout as this activity's whole screen when it is created.
 */
package com.google.android.gms.example.bannerexample;

import android.app.Activity;
import android.os.Bundle;

public class abt_us extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abt_us);

	}

}
