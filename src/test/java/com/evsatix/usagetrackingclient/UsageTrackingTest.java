/*
 * Runs the app under Robolectric against the services that PesoIdealHost starts, and checks
 * UsageClient's tracking. The tests cover: seconds counted only while in front, sessions cached
 * and posted with the custom data and totals, the cache kept when the service can't be reached,
 * the service connection released on stop and bound again on return, and one timer in
 * UsageTrackingService across two starts. leave and comeBack drive the lifecycle with the process
 * marked out of or in front, because isHomeButtonEvent reads exactly that.
 */
package com.evsatix.usagetrackingclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.evsatix.usagetrackingclient.services.UsageTrackingService;
import com.obnorio.pesoideal.Wizard;
import com.obnorio.questionwizard.applicationcontroller.ApplicationController;
import com.obnorio.stubs.PesoIdealHost;
import com.obnorio.stubs.ServicesStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UsageTrackingTest {

	private ServicesStandIn services;
	private ActivityController<Activity> controller;
	private UsageClient client;
	private SharedPreferences prefs;
	private File cacheFile;

	@Before
	public void start() throws Exception {
		Wizard.resetSingletons();
		services = PesoIdealHost.startServices();
		controller = PesoIdealHost.launch();
		client = ApplicationController.getInstance().getUsageClient();
		// Holds the saved totals, RunCount and AccumulatedRunTimeCount, that the upload test
		// checks.
		prefs = controller.get().getSharedPreferences(UsageClient.PREFS_NAME, Context.MODE_PRIVATE);
		// While this file exists, a session is waiting to be posted.
		cacheFile = new File(controller.get().getFilesDir(), UsageClient.usageTrackingCachefileName);
	}

	@After
	public void stop() {
		services.stop();
	}

	/** The home button: the app's process is no longer in front when the activity stops. */
	private void leave() {
		// The process is marked out of front before stop, so onStop sees a home-button event.
		PesoIdealHost.setInFront(controller.get(), false);
		controller.pause().stop();
	}

	private void comeBack() {
		PesoIdealHost.setInFront(controller.get(), true);
		controller.restart().resume();
	}

	private static int runTimeCount(String posted) {
		// The greedy leading .* makes this take the last RunTimeCount in the text. For example,
		// "…<RunTimeCount>3</RunTimeCount>…" gives 3.
		return Integer.parseInt(posted.replaceAll(".*<RunTimeCount>(\\d+)</RunTimeCount>.*", "$1"));
	}

	@Test
	public void countsSecondsOnlyWhileInFront() throws Exception {
		PesoIdealHost.run(2000);
		assertTrue(client.getTimeTracked() >= 2);
		controller.pause();
		// A short wait lets any tick already under way land before the count is sampled.
		PesoIdealHost.run(300);
		int paused = client.getTimeTracked();
		PesoIdealHost.run(1500);
		// 1500 ms paused must add nothing.
		assertEquals(paused, client.getTimeTracked());
		controller.resume();
		PesoIdealHost.run(1500);
		assertTrue(client.getTimeTracked() > paused);
	}

	@Test
	public void savesAndUploadsTheSessionWithTheAnswers() throws Exception {
		PesoIdealHost.run(2000);
		// The assertions below expect these answers to be posted as gender male and age 30.
		Wizard.idealWeight(controller.get(), "Hombre", new int[] { 1, 75 }, new int[] { 70, 500 }, 30);
		// A pause followed by a resume keeps the same session, so only one record is posted.
		controller.pause().resume();
		leave();
		// The post runs in the background. The test waits until one record has arrived and the
		// cache file has been deleted.
		assertTrue(PesoIdealHost.waitFor(() -> services.trackingRecords.size() == 1 && !cacheFile.exists(), 10000));
		String posted = services.trackingRecords.get(0);
		int first = runTimeCount(posted);
		assertTrue(first >= 2);
		assertEquals(1, prefs.getInt("RunCount", 0));
		// After one session, the accumulated total equals that session's posted seconds.
		assertEquals(first, prefs.getInt("AccumulatedRunTimeCount", 0));
		assertTrue(posted, posted.contains("<RunCount>1</RunCount><RunDate>"));
		assertTrue(posted, posted.contains("<UserCustomData><UserCustomDataItem><Key>gender</Key><Value>male</Value>"
				+ "</UserCustomDataItem><UserCustomDataItem><Key>age</Key><Value>30</Value></UserCustomDataItem></UserCustomData>"));

		// A second period in front must add to the totals: RunCount becomes 2, and the accumulated
		// seconds become the sum of both sessions.
		comeBack();
		PesoIdealHost.run(1200);
		leave();
		assertTrue(PesoIdealHost.waitFor(() -> services.trackingRecords.size() == 2 && !cacheFile.exists(), 10000));
		assertEquals(2, prefs.getInt("RunCount", 0));
		assertEquals(first + runTimeCount(services.trackingRecords.get(1)), prefs.getInt("AccumulatedRunTimeCount", 0));
	}

	@Test
	public void keepsTheCacheWhenTheServiceCantBeReached() throws Exception {
		// Binding a port and closing it leaves nothing listening, so every request through that
		// proxy is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		PesoIdealHost.useProxyPort(closed.getLocalPort());
		PesoIdealHost.run(1000);
		leave();
		PesoIdealHost.finishAsyncTasks();
		// A failed post keeps the cached session on disk.
		assertTrue(cacheFile.exists());
		assertTrue(services.trackingRecords.isEmpty());

		comeBack();
		// On return, the cached session and the new one are both held, with the cached one first.
		assertEquals(2, client.getUsageTrackingData().getSessionsData().size());
		assertEquals(1, client.getUsageTrackingData().getSessionsData().get(0).getRunCount());
		assertTrue(cacheFile.exists());
	}

	@Test
	public void releasesTheServiceWhenStoppedAndBindsAgainOnReturn() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		PesoIdealHost.run(2000);
		leave();
		// After the stop, no service connection is bound. After the return there is exactly one,
		// and the first tick restarts the count at 1.
		assertTrue(app.getBoundServiceConnections().isEmpty());
		comeBack();
		assertEquals(1, app.getBoundServiceConnections().size());
		assertTrue(PesoIdealHost.waitFor(() -> client.getTimeTracked() == 1, 5000));
	}

	@Test
	public void aSecondStartKeepsOneTimer() throws Exception {
		// Drives the service directly through its binder, without UsageClient.
		ServiceController<UsageTrackingService> service = Robolectric.buildService(UsageTrackingService.class).create();
		Messenger messenger = new Messenger(service.get().onBind(null));
		List<Integer> first = new ArrayList<Integer>();
		List<Integer> second = new ArrayList<Integer>();
		// Two start messages, each with its own reply handler that records every tick's arg1.
		for (List<Integer> ticks : List.of(first, second)) {
			Message start = Message.obtain(null, UsageTrackingService.MSG_START_CLIENT_TRACKING);
			start.replyTo = new Messenger(new Handler(Looper.getMainLooper(), tick -> ticks.add(tick.arg1)));
			messenger.send(start);
		}
		PesoIdealHost.run(2500);
		service.destroy();
		// Ticks at 0, 1 and 2 s, and at most one that the old timer had begun.
		assertTrue(second.toString(), second.size() <= 4);
		// Every tick after the second start must reach both handlers with the same value, so the
		// tail of the first list equals the second list.
		assertEquals(second, first.subList(first.size() - second.size(), first.size()));
	}
}
