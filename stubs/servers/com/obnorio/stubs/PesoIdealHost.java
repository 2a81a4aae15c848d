// Stand-in for the Android host's part under Robolectric: it points the app at the services'
// stand-in through the proxy setting, registers UsageTrackingService for bindService, starts the
// launcher activity that the manifest names, and lets the main looper and the background run.
package com.obnorio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.evsatix.usagetrackingclient.services.UsageTrackingService;

import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PesoIdealHost {

	/** Starts the services' stand-in and makes it this process's HTTP proxy. */
	public static ServicesStandIn startServices() throws IOException {
		ServicesStandIn services = new ServicesStandIn(0);
		useProxyPort(services.getPort());
		return services;
	}

	public static void useProxyPort(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Starts the app from the manifest's launcher intent, with the usage service bindable. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent serviceIntent = new Intent(app, UsageTrackingService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
				new ComponentName(app, UsageTrackingService.class),
				Robolectric.setupService(UsageTrackingService.class).onBind(serviceIntent));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		return (ActivityController<Activity>) Robolectric.buildActivity(activity, launcher).setup();
	}

	/** Puts the app's process in front, or behind as after the home button, in the host's process list. */
	public static void setInFront(Activity activity, boolean front) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(activity.getPackageName(), 0, null);
		process.importance = front ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** Runs the main looper for the given time, as the device would. */
	public static void run(long millis) throws InterruptedException {
		waitFor(() -> false, millis);
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return condition.getAsBoolean();
	}

	/** Waits for the AsyncTasks already started, which run one after another, then for their results. */
	public static void finishAsyncTasks() throws Exception {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		}.execute().get();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
