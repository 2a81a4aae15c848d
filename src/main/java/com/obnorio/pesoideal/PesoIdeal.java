/*
 * Starts the app as a question wizard main page, then configures the shared controller with the
 * results view class and the custom-data persister.
 */
package com.obnorio.pesoideal;

import android.os.Bundle;

import com.obnorio.questionwizard.views.MainPage;

public class PesoIdeal extends MainPage {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac.initializeParameters(this.getApplicationContext(), "");
		ac.setResultClasName("com.obnorio.pesoideal.views.ResultsView");
		ac.setPersistCustomDataClass(PesoIdealPersistCustomData.class);
	}
	

}
