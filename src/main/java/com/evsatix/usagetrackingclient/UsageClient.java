/*
 * Measures how often and how long the app runs by driving UsageTrackingService over Messenger IPC,
 * then stores the totals and posts them to a tracking server. The expected order is initialize,
 * which loads counters and cached data and appends a new SessionData, then enableTracking to bind
 * or resume, then stop, which unbinds and calls saveSharedPreferences. The service reports elapsed
 * time to IncomingHandler, which writes it into timeTracked. saveSharedPreferences adds that to
 * the stored totals and writes it into the last session before caching and posting. A post the
 * server accepts clears the cache file and the session list, and every completed post appends a
 * new session.
 */
package com.evsatix.usagetrackingclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evsatix.usagetrackingclient.helper.UsageTrackingHelper;
import com.evsatix.usagetrackingclient.services.UsageTrackingService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public class UsageClient {

	/**
	 * Preferences file read by initialize and written by saveSharedPreferences under the keys
	 * AccumulatedRunTimeCount and RunCount.
	 */
	public final static String PREFS_NAME = "stdPrefsFile";
	public final static String usageTrackingCachefileName = "cacheusertracking";
	/**
	 * The trimmed response body must equal this string exactly for a post to count as accepted.
	 */
	private final static String RESULT_REQUEST_TRUE = "<boolean xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">true</boolean>";
	
	/**
	 * Totals loaded in initialize. The saved values add timeTracked and one run to these, which
	 * never change in memory.
	 */
	private int acumulatedRuntimeCount = 0;
	private int runCount = 0; 
	UsageTrackingData usageTrackingData;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected, and
	 * sendMessageToUsageService drops messages while it is null.
	 */
	Messenger mService = null;
	boolean mIsBound;
	String mCallbackText;
	/**
	 * Replaced, not added to, by each MSG_UPDATED arg1, so it holds the latest value the service
	 * reported.
	 */
	int timeTracked=0;
	Messenger mMessenger;
	PhoneStateListener mPhoneLsitener;
	
	/**
	 * Starting with running false and paused true makes the first enableTracking call bind instead
	 * of resume.
	 */
	private boolean running = false;
	private boolean paused = true;
	private ServiceConnection mConnection = null;
	
	/**
	 * The Handler created here binds to the current thread's Looper, so construct the client on a
	 * thread that has one, such as the main thread.
	 */
	public UsageClient()
	{
		//Create a handler to receive the send messages with the data tracked
		class IncomingHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case UsageTrackingService.MSG_UPDATED:
						timeTracked = msg.arg1;
						break;
					default:
						super.handleMessage(msg);
				}
			}
		}
		
		//create the messenger that receives the service replies
		mMessenger = new Messenger(new IncomingHandler());
		
		//Create the listener for phone calls
		class MyPhoneStateListener extends PhoneStateListener {
			public void onCallStateChanged(int state,String incomingNumber){
				super.onCallStateChanged(state, incomingNumber);
				
				// Call states are only logged; they do not pause or stop tracking.
				switch(state){
					case TelephonyManager.CALL_STATE_IDLE:
						Log.i("UsageClient","CALL_STATE_IDLE");
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						Log.i("UsageClient","CALL_STATE_OFFHOOK");
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						Log.i("UsageClient","CALL_STATE_RINGING");
						break;
					default:
						break;
				}
			}
		}
		// Registered for call-state events in startTracking and unregistered in stop.
		mPhoneLsitener = new MyPhoneStateListener();
	}
	
	public void initialize(Context context,String sku)
	{

		// Must run before saveSharedPreferences or stop, since both read usageTrackingData and its
		// last session.
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Both counters default to 0 when the preferences file has no entry yet.
		acumulatedRuntimeCount = settings.getInt("AccumulatedRunTimeCount",0);
		runCount = settings.getInt("RunCount", 0);

		usageTrackingData = (UsageTrackingData) UsageTrackingHelper
				.readCachedFile(context,usageTrackingCachefileName);
		
		// A null result from the cache read starts a fresh object whose session list is null until
		// setSesionTrackingData creates it.
		if(usageTrackingData == null)
			this.setUsageTrackingData(new UsageTrackingData());
		
		// Device fields are overwritten on every initialize, so cached sessions are sent with the
		// current device values.
		this.getUsageTrackingData().setBundleVersion(UsageTrackingHelper.getApplicationVersion(context));
		this.getUsageTrackingData().setConnectionType(UsageTrackingHelper.getConnectionType(context));
		this.getUsageTrackingData().setLanguage(UsageTrackingHelper.getDeviceLanguage());
		this.getUsageTrackingData().setModel(UsageTrackingHelper.getDeviceMode());
		this.getUsageTrackingData().setRegion(UsageTrackingHelper.getDeviceCountry());
		this.getUsageTrackingData().setSku(sku);
		this.getUsageTrackingData().setSystemName(UsageTrackingHelper.getOSVersionName());
		this.getUsageTrackingData().setSystemVersion(UsageTrackingHelper.getOSVersionNumber());
		this.getUsageTrackingData().setUdid(UsageTrackingHelper.getDeviceId(context));
					
		// Appends rather than replaces. If the cache held two unsent sessions, the list now has
		// three.
		setSesionTrackingData(new SessionData());
	}
	
	public void saveSharedPreferences(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Example: stored total 120 and timeTracked 30 saves 150; stored RunCount 4 saves 5.
		editor.putInt("AccumulatedRunTimeCount", acumulatedRuntimeCount + timeTracked);
		editor.putInt("RunCount", runCount+1);
		editor.commit();
	
		// The list is non-empty after initialize, because the removal in onPostExecute is always
		// followed by an append.
		int last = this.getUsageTrackingData().getSessionsData().size()-1;
		usageTrackingData.getSessionsData().get(last).setAccumulatedRunTimeCount((acumulatedRuntimeCount + timeTracked));
		usageTrackingData.getSessionsData().get(last).setRunTimeCount(timeTracked);
		usageTrackingData.getSessionsData().get(last).setRunCount(runCount + 1);
		
		// The cache is written before the post, so the data survives a failed send and is only
		// deleted on acceptance.
		UsageTrackingHelper
				.cacheObjectToFile(context,usageTrackingCachefileName, usageTrackingData);
		
		// Asynchronous: the method returns before the server answers.
		this.sendPostRequestToTrackingServer(context,usageTrackingCachefileName);

	}

	private void startTracking(Context context)
	{
		mConnection = new ServiceConnection() {
			
			@Override
        	public void onServiceConnected(ComponentName className, IBinder service) {
				mService = new Messenger(service);
	            Log.i("UsageTrackingClient","Atached to usage service");
	            // MSG_START_CLIENT_TRACKING can only go out here, because mService is null until
	            // the connection callback runs.
	            sendMessageToUsageService(UsageTrackingService.MSG_START_CLIENT_TRACKING);
        	}
	    	
	        @Override
	        public void onServiceDisconnected(ComponentName className) {
	            mService = null;
	            Log.i("Usage Client","Disconected");
	        }
		};
		
		Intent serviceIntent = null;
		try{
			serviceIntent = new Intent(context, UsageTrackingService.class);
			// BIND_AUTO_CREATE creates the service if it is not already running.
			boolean canStartService = context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
			if(canStartService)
				Log.i("UsageTrackingClient","Starting...");
			else
				Log.e("UsageTrackingClient","Cannot start service!");
			
		}catch(SecurityException ex){
			ex.printStackTrace();
		}
		
		// These flags are set whatever the bind outcome, so later enableTracking calls resume
		// instead of binding again until stop runs.
		mIsBound = true;
		paused = false;
		running = true;
		TelephonyManager teleMgr= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		teleMgr.listen(mPhoneLsitener,PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void pauseTracking() {
		Log.i("UsageTrackingClient", "PauseTracking");
		// Acts only when running; the pause message tells the service to stop counting while the
		// client stays bound.
		if (running) {
			paused = true;
			running = true;
			sendMessageToUsageService(UsageTrackingService.MSG_PAUSE_CLIENT_TRACKING);
		}
	}

	private void resumeTracking()
	{
		Log.i("UsageTrackingClient","ResumeTracking");
		paused=false;
		running=true;
		sendMessageToUsageService(UsageTrackingService.MSG_RESUME_CLIENT_TRACKING);
	}

	private void stopTracking()
	{
		Log.i("UsageTrackingClient","StopTracking");
		paused=true;
		running=false;
		sendMessageToUsageService(UsageTrackingService.MSG_STOP_CLIENT_TRACKING);
	}

	/**
	 * timeTracked keeps its old value until the service sends the next MSG_UPDATED.
	 */
	private void resetTimeTracked()
	{
		Log.i("UsageTrackingClient","ResetTracking");
		paused=false;
		running=true;
		sendMessageToUsageService(UsageTrackingService.MSG_RESET_CLIENT_TRACKING);
	}
	
	/**
	 * Not running binds and starts. Running and paused resumes. Running and not paused does
	 * nothing, so repeated calls are harmless.
	 */
	public void enableTracking(Context context)
	{
        if(!running){
            startTracking(context);
        }else if(paused){
        	resumeTracking();
        }
	}
	
	public void detecHomeButtonPressed(Context context) {
		if (UsageTrackingHelper.isHomeButtonEvent(context)) {
			stop(context);
		}
	}
	
	/**
	 * The stop message goes out while still bound. Saving then uses the last timeTracked already
	 * received.
	 */
	public void stop(Context context)
	{
		stopTracking();
		// startTracking binds and listens again on the next enableTracking.
		if(mIsBound){
			context.unbindService(mConnection);
			mIsBound = false;
		}
		TelephonyManager teleMgr= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		teleMgr.listen(mPhoneLsitener,PhoneStateListener.LISTEN_NONE);
		saveSharedPreferences(context);
	}
		
	private void sendMessageToUsageService(int messageToSend) {
		// Taken from the Message pool, with this client's hashCode as arg1. replyTo lets the
		// service answer IncomingHandler.
		Message msg = Message.obtain(null, messageToSend, hashCode(), 0);
		msg.replyTo = mMessenger;
		try {
			if (mService != null)
				mService.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the list when it is null, as on a freshly built UsageTrackingData, otherwise appends
	 * to the existing list.
	 */
	public void setSesionTrackingData(SessionData sessionData) {
		if(this.usageTrackingData.getSessionsData()!=null){
			usageTrackingData.getSessionsData().add(sessionData);	
		}
		else{
			List<SessionData> newlistSessionData = new ArrayList<SessionData>();
			newlistSessionData.add(sessionData);
			usageTrackingData.setSessionsData(newlistSessionData);
		}
	}

	public UsageTrackingData getUsageTrackingData() {
		return usageTrackingData;
	}
	
	public int getTimeTracked()
	{
		return timeTracked;
	}
	
	public void setUsageTrackingData(UsageTrackingData usageTrackingData) {
		this.usageTrackingData = usageTrackingData;
	}
	
	public void sendPostRequestToTrackingServer(final Context context,final String filename) {
		class AsyncSendPostTracking extends AsyncTask<Object, String, String> {

			/**
			 * These shadow the outer parameters. They are set from the execute arguments in
			 * doInBackground and read in onPostExecute on the main thread.
			 */
			Context context;
			String filename;
			
			@Override
			protected String doInBackground(Object... postData) {
				
				context = (Context) postData[0];
				filename = (String) postData[1];
				
				DefaultHttpClient client = new DefaultHttpClient();
				// Takes the system's proxy settings, as HttpURLConnection does.
				client.setRoutePlanner(new ProxySelectorRoutePlanner(
						client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
				HttpPost request = new HttpPost(
						"http://tracking.example/TrackingService.svc/Tracking/2/");
				StringEntity se;

				String sXML;
				try {
					// Serializes the whole object, so every unsent session in the list goes in one
					// post.
					sXML = UsageTrackingHelper
							.objectToXML(usageTrackingData);
					se = new StringEntity(sXML, "UTF-8");
					Log.d("UsageTrackingClient","XML file to Send:" + sXML);

					se.setContentType("application/atom+xml");
					request.setEntity(se);

					// Blocking call, run on the AsyncTask background thread.
					HttpResponse response = client.execute(request);
					BufferedReader in = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()), 8192);
					try {
						String line = null;
						StringBuffer sb = new StringBuffer("");

						String NL = System.getProperty("line.separator");
						// readLine strips line endings and NL adds them back, so the result ends
						// with a separator that trim removes later.
						while ((line = in.readLine()) != null) {
							sb.append(line + NL);
						}
						return sb.toString();
					} finally {
						in.close();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Null after any caught exception, which makes onPostExecute keep the cache file
				// and the sessions.
				return null;				
			}
				
			@Override
			protected void onPostExecute(String result) {

				super.onPostExecute(result);

				Log.d("UsageTrackingClient", "Resultado post tracking" + result);

				if (result != null
						&& result.trim().equals(RESULT_REQUEST_TRUE)) {
					context.deleteFile(filename);
					// removeAll on the list itself empties it in place.
					usageTrackingData.getSessionsData().removeAll(usageTrackingData.getSessionsData());
				}
				
				// Runs whatever the result. After a failure the list holds the old sessions plus
				// this new one, and they are sent together next time.
				setSesionTrackingData(new SessionData());
			}
		}

		new AsyncSendPostTracking().execute(context,filename);
	}

	public boolean isRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	public boolean isPaused() {
		return paused;
	}
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
