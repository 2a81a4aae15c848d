package com.obnorio.adsservice.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.obnorio.adsservice.client.events.AdLoadEvent;
import com.obnorio.adsservice.client.listeners.OnAdLoadedListener;
import com.obnorio.tools.HelperUtils;

import java.util.Date;

/**
 * Es el View que debe ser contenido dentro de cualquier activity que explaye un banner.
 * Tiene todo lo necesario para ir reproduciendo una lista de banner de un mismo lugar refrescando cada cierto tiempo determinado.
 */
public class BannerViewer extends RelativeLayout implements OnAdLoadedListener, AdListener, View.OnTouchListener{
	Context context;
	Activity activity;
	protected BannerSlotManager bm;
	protected Ad ad;
	/// Banner casos especiales en el que banners son creados por BannerViewer como "AdView" para admob
	AdView nextAdview;
	protected int bannerSlotId;
	
	
	Resources rs;
	protected BannerTracker bt = new BannerTracker(); /*registra impresiones y clicks*/
	private boolean showAdmob = false;
	/*** Para efectos de transiciones recursos*/
	private ViewFlipper transitionViewFlipper;
	private Animation inFromRight;
	private Animation outToLeft;
		
	/**
	 * Crea una instancia del banner viewer
	 * @param context contexto de la activity que lo invoca
	 * @param bannerSlotId	identificador de slot de publiciadad.
	 * @param activity  activity que lo invoca (para abrir el navegador y crear el AdView)
	 */
	public BannerViewer(Context context, int bannerSlotId, Activity activity){
		super(context);
		this.bannerSlotId = bannerSlotId;
		this.context = context;
		this.activity = activity;
		// The manager's timer starts at the end of this constructor, so ads are requested as soon
		// as the view exists.
		bm = new BannerSlotManager(bannerSlotId); /*Manejador de la politica de cambiar o no de Ad por tiempo*/
		rs = this.context.getResources();
		
		/**Inflamos el layout que administra las transiciones*/
	    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.bannerview, this, true);
		
		//Cargamos el logo
	    ImageView logoBannerImageView = findViewById(R.id.logoBannerImageView);
	    logoBannerImageView.setImageResource(HelperUtils.getDrawableResource("logobanner", context));
	    //Cargamos todo lo referido a transiciones
	    transitionViewFlipper = findViewById(R.id.transitionViewFlipper);
	    inFromRight = AnimationUtils.loadAnimation(context, R.anim.infromright);
	    outToLeft = AnimationUtils.loadAnimation(context, R.anim.outtoleft);
	    transitionViewFlipper.setInAnimation(inFromRight);
	    transitionViewFlipper.setOutAnimation(outToLeft);

	    bm.addOnAdLoadedListener(this);/*el bloque se auscriben a la noticicaciones (se dispara cuando hay un nuevo add que mostar)*/
		bm.timerStart();/*Se - empieza el timer*/
	}

	
	/** Pausamos el timer cuando la ventana es invisible */
	 @Override
	    protected void onWindowVisibilityChanged(int visibility) {
	        super.onWindowVisibilityChanged(visibility);

	        switch(visibility) {
	            case View.VISIBLE:
	                bm.timerResume();
	                break;
	            case View.INVISIBLE:
	            	// Hiding only pauses the timer. It keeps running and is not cancelled here,
	            	// see stopTimer.
	            	bm.timerPause();
	            	if(nextAdview!=null){
	    				nextAdview.stopLoading();
	    			}
	                break;
	            case View.GONE:
	            	bm.timerPause();
	            	if(nextAdview!=null){
	    				nextAdview.stopLoading();
	    			}
	                break;
	        }
	 }
	
	
	 /************AdListener Implementation*************/
	@Override
	public void onDismissScreen(com.google.ads.Ad adMobAd) {
		
	}

	@Override
	public void onFailedToReceiveAd(com.google.ads.Ad adMobAd, AdRequest.ErrorCode errorCode) {
		Log.i("Ads", "onFailedToReceiveAd: "+errorCode.toString());
		// Falls back to the first non-Admob ad, excluding the one that failed. Clearing showAdmob
		// stops a later onReceiveAd from showing this AdView.
		nextAdview.stopLoading();
		this.showAdmob = false; 
		bm.getInnerAd(ad); 
	}
	
	@Override
	public void onLeaveApplication(com.google.ads.Ad adMobAd) {
		
	}

	@Override
	public void onPresentScreen(com.google.ads.Ad adMobAd) {
		// An Admob ad opening its own screen is counted as a click on the current ad.
		bt.trackClick(ad.getClickThroughUrl(), bannerSlotId);
	}

	/**El add de admob se evento cuando se carga en memoria dese aqui se lo muestra */
	@Override
	public void onReceiveAd(com.google.ads.Ad adMobAd) {
		Log.d("Ads", "onReceiveAd: "+adMobAd.toString());
		nextAdview.stopLoading();
		class AsyncLoadAdView extends AsyncTask<Void, Void, Void> {  
			@Override 
			protected Void doInBackground(Void... params) {  
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(showAdmob){
					// A view can have only one parent, and adding it while still attached would
					// throw, so it is detached first.
					if(nextAdview.getParent()!=null){
						transitionViewFlipper.removeView(nextAdview);	
					}
					transitionViewFlipper.addView(nextAdview);	
					transitionViewFlipper.showNext();
					// Keeps only the newest view: [old] plus new gives [old, new], showNext shows
					// new, then old at index 0 is removed.
					if(transitionViewFlipper.getChildCount() > 1){
						View oldView = transitionViewFlipper.getChildAt(0);
						transitionViewFlipper.removeViewAt(0);
						if(oldView instanceof WebView) ((WebView) oldView).destroy();
					}
					bt.trackImpression(ad.getImpressionTrackingUrl(),bannerSlotId);
					HelperUtils.logToFile(context, "Mostrando Ad: "+new Date().toLocaleString());
				}
				
			}	
		}
		 new AsyncLoadAdView().execute();
	}

	/************AdServiceListener (BannerSlotManager) Implementation*************/	
	/** 
	 * Evento que se dispara cuando se cargo una publicidad en memoria para ser lo mostrada (viene desde BannerSlotManager)
	 * aquí solamente se prepara la publicad.
	 */
	@Override
	public void onAdLoaded(AdLoadEvent ev) {
		ad = ev.getAd();
		switch (Integer.valueOf(ad.getType())) {
		 	
			/* 99 es Admob; el resto se muestra en un WebView */
	        case 99:
	        	// onAdLoaded can be fired from the BannerSlotManager timer thread, so view work is
	        	// done in onPostExecute, which runs on the UI thread. doInBackground does nothing.
	        	class AsyncPrepareAdView extends AsyncTask<Void, Void, Void> {  
	      		    @Override 
	      		    protected Void doInBackground(Void... params) {  
	      		    	return null;
	      		    }  
	      		    @Override
	      		    protected void onPostExecute(Void result) {
	      		        super.onPostExecute(result);
	      		        Log.i("Ads", "onAdLoaded: Admob");
	      		        if(ad!=null){
	      		        	if(ad.getPropertyByName("publisherId")==null){
			      		        Log.e("Ads", "publisherId is missing:");  
			      		    }
	      		        }
	        			// A missing publisherId is only logged. The AdView is still created with
	        			// it.
	        			nextAdview = new AdView(activity, AdSize.SMART_BANNER, ad.getPropertyByName("publisherId"));
	        			nextAdview.setAdListener(BannerViewer.this);
	        			AdRequest request = new AdRequest();
	        			// Loading is asynchronous. The result comes back to this class through
	        			// onReceiveAd or onFailedToReceiveAd.
	        			nextAdview.loadAd(request);
	        			// onReceiveAd shows the AdView only while this is true.
	        			showAdmob = true;
	      		    }
	      		}
	      	    new AsyncPrepareAdView().execute();
	        	break;
	        default:
	        	Log.i("Ads", "onAdLoaded: NO Admob");
	        	class AsyncLoadWebView extends AsyncTask<Void, Void, Void> {  
	      		    @Override 
	      		    protected Void doInBackground(Void... params) {  
	      		    	return null;
	      		    }
	      		    @Override
	      		    protected void onPostExecute(Void result) {
	      		        super.onPostExecute(result);
	      		        // A late Admob answer must not replace this ad.
	      		        showAdmob = false;
	      		    	WebView nextWebView = new WebView(context);
	      				nextWebView.loadDataWithBaseURL(null, ad.getContent(), null, null, null);
	      		        // Transparent, so the layout behind shows through.
	      		        nextWebView.setBackgroundColor(Color.TRANSPARENT); 
	      		        // Clicks on the web banner are handled by onTouch below.
	      		        nextWebView.setOnTouchListener(BannerViewer.this);
	      		        
	      		        transitionViewFlipper.addView(nextWebView);	
	  					transitionViewFlipper.showNext();
	  					if(transitionViewFlipper.getChildCount() > 1){
	  						View oldView = transitionViewFlipper.getChildAt(0);
	  						transitionViewFlipper.removeViewAt(0);
	  						if(oldView instanceof WebView) ((WebView) oldView).destroy();
	  					}
	  					bt.trackImpression(ad.getImpressionTrackingUrl(),bannerSlotId);
	  					HelperUtils.logToFile(context, "Mostrando Ad: "+new Date().toLocaleString());
	      		    }	
	      		}
	      	    new AsyncLoadWebView().execute();
		}
	}


	///Maneja el evento click sobre el WebView que va mostrado el banner 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 // When offline, the touch is consumed (true) and no browser is opened or click tracked.
		 if(isOnline()){
			 try {
			        switch (event.getAction())
			        {
			        // The browser opens on touch down, not on release, so every press counts as
			        // one click.
			        case MotionEvent.ACTION_DOWN:
			        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getDestinationUrl()));
			                activity.startActivity(browserIntent); 
			                //Register the click
			                bt.trackClick(ad.getClickThroughUrl(),bannerSlotId);
			                break;
			        default:
			            break;
			        }
			        }
			        catch(Exception e)
			        {
			          e.printStackTrace();
			          // A failure, such as no activity to handle the URL, returns false so the
			          // event is not consumed.
			          return false;
			        }
			    // This is the layout's own onTouchEvent, not the WebView's.
			    return super.onTouchEvent(event);
			 }
		 return true;
	}
	
	public boolean isOnline() {
	    // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and returns null when no
	    // network is active.
	    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm.getActiveNetworkInfo() != null) {
	    	return cm.getActiveNetworkInfo().isConnectedOrConnecting();
	    }
	    return false;
	}


	/**
	 * Para la carga de nuevos banners.
	 */
	public void stopLoadingAds() {
		// Pausing keeps the timer resumable through resumeLoadingAds. stopTimer cancels it
		// instead.
		if(bm!=null){
			bm.timerPause();
		}
		if(nextAdview!=null){
			nextAdview.stopLoading();
		}
	}
	
	/**
	 * Habilita nuevamente la carga de los banners.
	 */
	public void resumeLoadingAds() {
		if(bm!=null){
			bm.timerResume();	
		}
	}
	
	/**
	 * Para por completo el timer que recarga los banner.
	 */
	public void stopTimer() {
		// After timerStop, resumeLoadingAds has no effect until timerStart is called again on the
		// manager.
		if(bm!=null){
			bm.timerStop();	
			AdsManager.getInstance().removeAdsLoadedListener(bm);
		}
		if(nextAdview!=null){
			nextAdview.stopLoading();
		}
	}


	public int getBannerSlotId() {
		return bannerSlotId;
	}


	public void setBannerSlotId(int bannerSlotId) {
		// Only the field changes. The BannerSlotManager keeps serving the id given to the
		// constructor.
		this.bannerSlotId = bannerSlotId;
	}






}
