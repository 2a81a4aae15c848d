package com.obnorio.adsservice.client;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obnorio.adsservice.client.events.AdsLoadEvent;
import com.obnorio.adsservice.client.listeners.OnAdsLoadedListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class AdsManager {

	private static final String AdsXMLFileName = "adsXmlFile.xml";
	private static final String CacheFileName = "cacheFile";

	private AdCache adCache;
	private URL url;
	private Context context;
	private HashMap<Integer, BannerSlot> listBannerSlot;
	private boolean adsLoaded = false;
	private static AdsManager INSTANCE = null;
	protected List<OnAdsLoadedListener> listeners = new ArrayList<OnAdsLoadedListener>(); // Ads loaded listener(s).
	private boolean adsDownloaded = false;
	// Domain/AdsService.svc/Ads/Application/Version/Language/OS/DUI/
	private static final String urlBase = "http://adsservice.example/AdsService.svc/Ads/";
	private boolean reinitAds = false;

	private AdsManager() {}

	public static AdsManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AdsManager();
		}
		return INSTANCE;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone is not allowed");
	}

	public AdCache getAdCache() {
		return adCache;
	}

	public void setAdCache(AdCache adCache) {
		this.adCache = adCache;
	}

	/**
	 * Add a listener to act when Ads are loaded.
	 * 
	 * @param listener
	 *            Actual listener
	 */
	public synchronized void addOnAdsLoadedListener(OnAdsLoadedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a listener to act when Ads are loaded.
	 * 
	 * @param listener
	 *            Actual listener
	 */
	public synchronized void removeAdsLoadedListener(OnAdsLoadedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Fire event: Ads Loaded
	 */
	public synchronized void fireAdsLoadEvent() {
		AdsLoadEvent adEvt = new AdsLoadEvent(this);
		ListIterator<OnAdsLoadedListener> it = listeners.listIterator();

		while (it.hasNext()) {
			it.next().onAdsLoaded(adEvt);
		}
	}

	/**
	 * Builds the Ads service URL and loads the Ads in background.
	 * 
	 * @param sku
	 *            Application
	 * @param version
	 *            Application version (e.g.: "1.0")
	 * @param dl
	 *            Language
	 * @param dc
	 *            OS
	 * @param dui
	 *            DUI
	 */
	public void loadXML(String sku, String version, String dl, String dc, String dui) {

		try {
			url = new URL(urlBase + sku + "/" + version + "/" + dl + "/" + dc + "/" + dui + "/");
			Log.d("Ads", "loadXML: URL -> " + url);
			new AsyncLoadRaw().execute();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * This method tell if ads are loaded.
	 * 
	 * @return True if ads are loaded.
	 */
	public boolean adsLoaded() {
		return adsLoaded;
	}

	/**
	 * Method to obtain BannerSlot object from BannerSlot Id.
	 * 
	 * @param id
	 *            BannerSlot Id.
	 * @return BannerSlot object, or null if ads are not loaded
	 */
	public BannerSlot getBannerSlotbyID(int id) {
		return adsLoaded ? listBannerSlot.get(id) : null;
	}

	/**
	 * Delete locally stored Ad cache. New Ads will be downloaded on the next load.
	 */
	public void deleteCache() {

		context.deleteFile(AdsXMLFileName);
		context.deleteFile(CacheFileName);
		reinitAds = true;

	}

	private class AsyncLoadRaw extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			getCache();

			adsDownloaded = false;
			
			if (reinitAds || adCache == null || adCache.isExpired()) {
				try {

					reinitAds = false;

					HttpURLConnection con;

					Log.i("Ads", "Openning connection...");
					con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("GET");
					Log.i("Ads", "Connecting...");
					con.connect();

					InputStream in = con.getInputStream();

					FileOutputStream f = context.openFileOutput(AdsXMLFileName, Context.MODE_PRIVATE);

					try {
						int size;
						byte[] buffer = new byte[1024];
						while ((size = in.read(buffer)) != -1) {
							f.write(buffer, 0, size);
						}
					} finally {
						f.close();
						in.close();
						con.disconnect();
					}

					adsDownloaded = true;

				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

				writeCache();
			}

			try {
				AdsXmlParserDom adsParser = new AdsXmlParserDom(context.openFileInput(AdsXMLFileName));
				listBannerSlot = adsParser.parse();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			adsLoaded = result;
			// Fired only now, so that a listener asking adsLoaded() gets true.
			if (adsDownloaded) {
				fireAdsLoadEvent();
			}
		}

	}

	private void getCache() {
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(CacheFileName);
			in = new ObjectInputStream(fis);
			adCache = (AdCache) in.readObject();
		} catch (FileNotFoundException e) {
			// first_time
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void writeCache() {
		ObjectOutputStream out = null;
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(CacheFileName, Context.MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			adCache = new AdCache(new Date(), AdsXMLFileName, 30.0);
			out.writeObject(adCache);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
