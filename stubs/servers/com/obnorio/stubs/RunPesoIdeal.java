// The start: runs PesoIdeal under Robolectric, its Android host, from the manifest's launcher
// intent, with the services' stand-in on this machine. Not a test: the README's start command
// names it (mvn -B test -Dtest=RunPesoIdeal).
package com.obnorio.stubs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RunPesoIdeal {

	@Test
	public void run() throws Exception {
		ServicesStandIn services = PesoIdealHost.startServices();
		ActivityController<Activity> app = PesoIdealHost.launch();
		System.out.println("PesoIdeal is in front; its banner loads and its time is tracked for 5 s.");
		PesoIdealHost.run(5000);
		System.out.println("On screen:");
		show(app.get().getWindow().getDecorView(), "  ");

		System.out.println("The home button: PesoIdeal leaves the front and uploads its usage data.");
		PesoIdealHost.setInFront(app.get(), false);
		app.pause().stop();
		PesoIdealHost.waitFor(() -> !services.trackingRecords.isEmpty(), 10000);
		PesoIdealHost.finishAsyncTasks();
		app.destroy();
		services.stop();
	}

	private static void show(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		if (view instanceof TextView) {
			name += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(indent + name);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
