/*
 * Runs the app under Robolectric with the services from PesoIdealHost and checks the ads client.
 * AdsManager downloads the ads file once and then reads its cache. BannerViewer shows HTML and
 * AdMob banners in its flipper and posts impressions and clicks. BannerSlotManager draws ads by
 * weight, skips an excluded ad, and stops with its timer. AdsXmlParserDom builds slots from each
 * ad's targets. A launched activity is torn down after each test, so its banner timer doesn't run
 * into the next test.
 */
package com.obnorio.adsservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.google.ads.AdView;
import com.obnorio.adsservice.client.events.AdLoadEvent;
import com.obnorio.pesoideal.Wizard;
import com.obnorio.stubs.PesoIdealHost;
import com.obnorio.stubs.ServicesStandIn;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Path prefix of the tracking requests. services.hits counts the requests made to each full
	 * path.
	 */
	private static final String TRACK = "/AdsService.svc/Track/";

	private ServicesStandIn services;
	private ActivityController<Activity> controller;
	private BannerViewer viewer;

	@Before
	public void start() throws Exception {
		Wizard.resetSingletons();
		services = PesoIdealHost.startServices();
	}

	@After
	public void stop() {
		if (controller != null) {
			// Destroying the activity runs its onDestroy, which stops the banner timer.
			controller.pause().stop().destroy();
		}
		services.stop();
	}

	private void launch() throws Exception {
		controller = PesoIdealHost.launch();
		// Lets the ads download started during launch finish before the viewer is looked up.
		PesoIdealHost.finishAsyncTasks();
		// The first BannerViewer found under the window's decor view.
		viewer = Wizard.find(controller.get().getWindow().getDecorView(), BannerViewer.class).get(0);
	}

	private void onlyHtmlAds() {
		// Removes each <Ad> element whose Type is 99. (?!<Ad>). keeps a match from starting at an
		// earlier ad and running on into the type-99 one, and the lazy .*? stops at that ad's own
		// </Ad>.
		services.adsXml = services.adsXml.replaceAll("<Ad>((?!<Ad>).)*<Type>99</Type>.*?</Ad>", "");
	}

	private ViewFlipper flipper() {
		return viewer.findViewById(R.id.transitionViewFlipper);
	}

	/**
	 * Impressions summed over the paths of the three ads in slot 1.
	 */
	private int impressions() {
		return services.hits(TRACK + "Impression/1") + services.hits(TRACK + "Impression/2")
				+ services.hits(TRACK + "Impression/3");
	}

	@Test
	public void downloadsOnceThenReadsTheCache() throws Exception {
		launch();
		AdsManager am = AdsManager.getInstance();
		assertTrue(am.adsLoaded());
		assertEquals(3, am.getBannerSlotbyID(1).getAdBanerList().size());
		// While the cache is valid, a second load makes no request, so the count stays at 1. After
		// deleteCache the file is downloaded again.
		am.loadXML("", "1.0", "en", "Android", "device");
		PesoIdealHost.finishAsyncTasks();
		assertEquals(1, services.adsRequests.get());
		am.deleteCache();
		am.loadXML("", "1.0", "en", "Android", "device");
		PesoIdealHost.finishAsyncTasks();
		assertEquals(2, services.adsRequests.get());
	}

	@Test
	public void noBannerWhenTheServiceCantBeReached() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		PesoIdealHost.useProxyPort(closed.getLocalPort());
		launch();
		assertFalse(AdsManager.getInstance().adsLoaded());
		// With no ads loaded, the flipper never gets a child.
		assertEquals(0, flipper().getChildCount());
	}

	@Test
	public void showsAnHtmlAdAndCountsItsImpression() throws Exception {
		onlyHtmlAds();
		launch();
		assertTrue(PesoIdealHost.waitFor(() -> flipper().getCurrentView() instanceof WebView, 5000));
		// Exactly one impression is posted for the banner shown.
		assertTrue(PesoIdealHost.waitFor(() -> impressions() == 1, 5000));
	}

	@Test
	public void showsAdMobAndFallsBackToTheFirstOtherAd() throws Exception {
		launch();
		// The first impression is awaited so that the count taken next is stable.
		assertTrue(PesoIdealHost.waitFor(() -> impressions() == 1, 5000));
		List<AdBanner> ads = AdsManager.getInstance().getBannerSlotbyID(1).getAdBanerList();
		AdBanner adMob = ads.get(2);
		int shown = services.hits(TRACK + "Impression/3");
		// Feeding the slot's third ad straight to the viewer must show an AdView and post that
		// ad's own impression.
		viewer.onAdLoaded(new AdLoadEvent(this, adMob));
		assertTrue(PesoIdealHost.waitFor(() -> flipper().getCurrentView() instanceof AdView, 5000));
		assertTrue(PesoIdealHost.waitFor(() -> services.hits(TRACK + "Impression/3") == shown + 1, 5000));

		// The fallback is drawn first; the timer, started again, draws once more at once.
		List<Ad> drawn = new CopyOnWriteArrayList<Ad>();
		viewer.bm.addOnAdLoadedListener(ev -> drawn.add(ev.getAd()));
		// Cleared properties send the viewer down its fallback path.
		adMob.setProperties("");
		viewer.onAdLoaded(new AdLoadEvent(this, adMob));
		assertTrue(PesoIdealHost.waitFor(() -> flipper().getCurrentView() instanceof WebView, 5000));
		// The fallback is the slot's first ad.
		assertEquals(ads.get(0), drawn.get(0));
	}

	@Test
	public void tapOpensTheDestinationOnlyOnline() throws Exception {
		onlyHtmlAds();
		launch();
		assertTrue(PesoIdealHost.waitFor(() -> flipper().getCurrentView() instanceof WebView, 5000));
		WebView banner = (WebView) flipper().getCurrentView();
		long now = SystemClock.uptimeMillis();
		// The same down event at (10, 10) is used for both taps.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);

		ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a tap must start no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		banner.dispatchTouchEvent(down);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		// With Wi-Fi connected, the tap opens the ad's destination in an ACTION_VIEW intent.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		banner.dispatchTouchEvent(down);
		Intent browser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(viewer.ad.getDestinationUrl(), browser.getDataString());
		// The host prefix is stripped so the path matches what services.hits counts.
		String click = viewer.ad.getClickThroughUrl().substring("http://adsservice.example".length());
		assertTrue(PesoIdealHost.waitFor(() -> services.hits(click) == 1, 5000));
		// Exactly one click is tracked, on one of the two HTML ads.
		assertEquals(1, services.hits(TRACK + "Click/1") + services.hits(TRACK + "Click/2"));
	}

	@Test
	public void stopLoadingResumeAndStopTimer() throws Exception {
		launch();
		final int[] draws = { 0 };
		viewer.bm.addOnAdLoadedListener(ev -> draws[0]++);
		// While loading is stopped, a started timer draws nothing in 500 ms.
		viewer.stopLoadingAds();
		viewer.bm.timerStart();
		PesoIdealHost.run(500);
		assertEquals(0, draws[0]);

		// After resuming, the timer draws once.
		viewer.resumeLoadingAds();
		viewer.bm.timerStart();
		assertTrue(PesoIdealHost.waitFor(() -> draws[0] == 1, 5000));

		viewer.stopTimer();
		// Reads the private Timer t. Scheduling on a cancelled Timer throws IllegalStateException,
		// which shows that stopTimer cancelled it.
		Field timer = BannerSlotManager.class.getDeclaredField("t");
		timer.setAccessible(true);
		try {
			((Timer) timer.get(viewer.bm)).schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			// Reached only if schedule succeeded, meaning the timer was still live.
			throw new AssertionError("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void parserBuildsSlotsFromTheirTargets() {
		// Two ads. The first, of type 99, targets slot 2 with weight 0.5 and escaped content. The
		// second targets slots 1 and 2, with whitespace text between its target elements.
		String xml = "<ArrayOfAd><Ad><Content>a &amp; b</Content><Properties>size:banner|publisherId:pub1</Properties>"
				+ "<Type>99</Type><TargetBannerSlots><TargetBannerSlot><BannerSlotId>2</BannerSlotId><Weight>0.5</Weight>"
				+ "</TargetBannerSlot></TargetBannerSlots></Ad><Ad><Type>1</Type><TargetBannerSlots>\n  <TargetBannerSlot>"
				+ "<BannerSlotId>1</BannerSlotId><Weight>2</Weight></TargetBannerSlot>\n  <TargetBannerSlot><BannerSlotId>2"
				+ "</BannerSlotId><Weight>3</Weight></TargetBannerSlot>\n</TargetBannerSlots></Ad></ArrayOfAd>";
		HashMap<Integer, BannerSlot> slots = new AdsXmlParserDom(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).parse();
		// Slot 1 holds one ad and slot 2 holds two, in document order.
		assertEquals(2, slots.size());
		assertEquals(1, slots.get(1).getAdBanerList().size());
		AdBanner adMob = slots.get(2).getAdBanerList().get(0);
		assertEquals(0.5, adMob.getWeight(), 0);
		// The parser returns &amp; as a plain &.
		assertEquals("a & b", adMob.getContent());
		// Properties are name:value pairs split on |. A name that isn't present gives null.
		assertEquals("pub1", adMob.getPropertyByName("publisherId"));
		assertNull(adMob.getPropertyByName("unknown"));
		assertEquals(2, slots.get(1).getAdBanerList().get(0).getWeight(), 0);
		assertEquals(3, slots.get(2).getAdBanerList().get(1).getWeight(), 0);
	}

	@Test
	public void drawsAdsByWeight() throws Exception {
		launch();
		// A fresh manager for slot 1, separate from the viewer's own.
		BannerSlotManager manager = new BannerSlotManager(1);
		Map<String, Integer> drawn = new HashMap<String, Integer>();
		manager.addOnAdLoadedListener(ev -> drawn.merge(ev.getAd().getImpressionTrackingUrl(), 1, Integer::sum));
		for (int i = 0; i < 2000; i++) {
			// Each onAdsLoaded call draws one ad for the listener.
			manager.onAdsLoaded(null);
		}
		// Weights 3, 1 and 1 of 5.
		assertEquals(0.6, drawn.get("http://adsservice.example" + TRACK + "Impression/1") / 2000.0, 0.05);
		// A tolerance of 0.05 allows 100 draws either way out of 2000.
		assertEquals(0.2, drawn.get("http://adsservice.example" + TRACK + "Impression/2") / 2000.0, 0.05);
		assertEquals(0.2, drawn.get("http://adsservice.example" + TRACK + "Impression/3") / 2000.0, 0.05);
	}

	@Test
	public void anExcludedAdIsNeitherTheInnerAdNorDrawn() throws Exception {
		launch();
		List<AdBanner> ads = AdsManager.getInstance().getBannerSlotbyID(1).getAdBanerList();
		BannerSlotManager manager = new BannerSlotManager(1);
		List<Ad> drawn = new CopyOnWriteArrayList<Ad>();
		manager.addOnAdLoadedListener(ev -> drawn.add(ev.getAd()));
		// Excluding the first ad draws another one at once, here the second.
		manager.getInnerAd(ads.get(0));
		manager.timerStop();
		assertEquals(ads.get(1), drawn.get(0));
		for (int i = 0; i < 200; i++) {
			manager.onAdsLoaded(null);
		}
		// The excluded ad never appears in 200 further draws.
		assertFalse(drawn.contains(ads.get(0)));
	}

	@Test
	public void aClosedScreensBannerNoLongerDraws() throws Exception {
		launch();
		final int[] draws = { 0 };
		viewer.bm.addOnAdLoadedListener(ev -> draws[0]++);
		// Once the screen is destroyed, a new download and load must not reach its manager. The
		// request count of 2 shows that the new download did happen.
		controller.pause().stop().destroy();
		controller = null;
		AdsManager.getInstance().deleteCache();
		AdsManager.getInstance().loadXML("", "1.0", "en", "Android", "device");
		PesoIdealHost.finishAsyncTasks();
		assertEquals(2, services.adsRequests.get());
		assertEquals(0, draws[0]);
	}
}
