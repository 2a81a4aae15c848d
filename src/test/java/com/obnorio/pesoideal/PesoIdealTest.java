/*
 * Robolectric tests that drive the launcher activity through Wizard as a user would. Before each
 * test, the singletons are reset, ServicesStandIn is started as the HTTP proxy, and then the app
 * is launched. After each test, the activity's lifecycle is ended and the server is stopped. The
 * tests check the main page, the result texts in metric and imperial units, and that Next does not
 * move on without an answer.
 */
package com.obnorio.pesoideal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.obnorio.questionwizard.applicationcontroller.ApplicationController;
import com.obnorio.questionwizard.views.R;
import com.obnorio.stubs.PesoIdealHost;
import com.obnorio.stubs.ServicesStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PesoIdealTest {

	private ServicesStandIn services;
	private ActivityController<Activity> controller;
	private Activity activity;

	@Before
	public void start() throws Exception {
		// The reset has to come before the launch, because Robolectric keeps static fields between
		// tests and the activity would otherwise reuse the previous test's controller.
		Wizard.resetSingletons();
		// Starting this before launch sets the proxy properties before the app can send any
		// request.
		services = PesoIdealHost.startServices();
		controller = PesoIdealHost.launch();
		activity = controller.get();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
		services.stop();
	}

	@Test
	public void startsOnTheMainPage() {
		assertEquals(PesoIdeal.class, activity.getClass());
		assertNotNull(activity.findViewById(R.id.btnMainPageStart));
		assertNotNull(activity.findViewById(R.id.btnSettings));
	}

	/** A man of 30 with the given height and weight, in the units that the settings button chooses. */
	private List<String> idealWeightOfAMan(int units, int[] height, int[] weight) {
		// The units are chosen in settings before the wizard starts, and the age is fixed at 30.
		Wizard.click(activity, R.id.btnSettings);
		Wizard.click(activity, units);
		Wizard.click(activity, R.id.btnReturnSettings);
		return Wizard.idealWeight(activity, "Hombre", height, weight, 30);
	}

	@Test
	public void idealWeightMetric() {
		// The pickers take whole parts, so height 1 and 75 reads as 1.75 m, and weight 70 and 500
		// is echoed first as "70.5 Kg".
		assertEquals(Arrays.asList("70.5 Kg", "Peso saludable según los médicos", "63.39 Kg - 80.85 Kg",
				"Peso ideal según la gente", "70.47 Kg"),
				idealWeightOfAMan(R.id.btnMetric, new int[] { 1, 75 }, new int[] { 70, 500 }));
	}

	@Test
	public void idealWeightImperial() {
		// Here the pickers take 5 ft 9 in, and 155 lb 7 oz is echoed first.
		assertEquals(Arrays.asList("155 lb 7 oz", "Peso saludable según los médicos", "140 lb 2 oz - 178 lb 12 oz",
				"Peso ideal según la gente", "155 lb 9 oz"),
				idealWeightOfAMan(R.id.btnImperial, new int[] { 5, 9 }, new int[] { 155, 7 }));
	}

	@Test
	public void nextWaitsForAnAnswer() {
		ApplicationController ac = ApplicationController.getInstance();
		Wizard.click(activity, R.id.btnMainPageStart);
		// Nothing is chosen yet, so the first question must stay current.
		Wizard.click(activity, R.id.btnTestPageNext);
		assertSame(ac.getQuestions().get(0), ac.getActualQuestion());
		Wizard.answer(activity, "Mujer");
		assertSame(ac.getQuestions().get(1), ac.getActualQuestion());
	}
}
