/*
 * Activity with no title bar whose whole content is a SimpleContainer built on it.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class QuoteEditActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SimpleContainer container=new SimpleContainer(this);


		setContentView(container);
	}



}
