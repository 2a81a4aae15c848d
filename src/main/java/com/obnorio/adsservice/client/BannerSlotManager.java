package com.obnorio.adsservice.client;

import android.util.Log;

import com.obnorio.adsservice.client.events.AdLoadEvent;
import com.obnorio.adsservice.client.events.AdsLoadEvent;
import com.obnorio.adsservice.client.listeners.OnAdLoadedListener;
import com.obnorio.adsservice.client.listeners.OnAdsLoadedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Atiende una instancia de BannerViewer para una posición determinada teniendo en cuenta los pesos de los diferentes anuncios.
 */
public class BannerSlotManager implements OnAdsLoadedListener {

	
	/**
	 * Period of the redraw timer in milliseconds: 30 * 1000 = 30000, so a new ad is drawn every 30
	 * seconds while not suspended.
	 */
	private static final int WAIT_TIME_TO_REQUEST = 30 * 1000;
	private boolean prepared = false;
	protected List<OnAdLoadedListener> listeners = new ArrayList<OnAdLoadedListener>();
	private AdsManager am ;/// Singleton que controla el acceso al servicio y guarda los banner slots
	private BannerSlot bs; ///banner slot para el cual se va atender las llamadas
	private Ad ad; ///anuncio actual
	private Timer t; ///Controla el tiempo en el que se cambia de banner
	private double weight; ///Suma de los pesos de los anuncios del banner slot
	/**
	 * While true the timer keeps ticking but each tick is skipped. Missed ticks are not made up
	 * after resume.
	 */
	public volatile boolean  suspend = false;
	private int id; ///identificador del banner slot que administra esta instancia de BannerSlotManager
		
	/**
	 * Crea una instancia de BannerSlotManager
	 * @param id identificador del banner slot
	 */
	public BannerSlotManager(int id) {
		this.id = id;
		am = AdsManager.getInstance();
		// The AdsManager singleton keeps a reference to this instance, and onAdsLoaded triggers a
		// draw once ads arrive.
		am.addOnAdsLoadedListener(this);
	}
	
	
	/**
	 * Agrega un listener que se disparara cuando se haya armado un nuevo comercial.
	 * @param listener objeto del tipo
	 */
    public synchronized void addOnAdLoadedListener(OnAdLoadedListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Elimina un listener a si forma que no reciba mas notificaciones
     * @param listener
     */
    public synchronized void removeAdLoadedListener(OnAdLoadedListener listener) {
        listeners.remove(listener);
    }
    
    /**
     * Notifica le evento de que se cargo un una publicidad.
     */
    public synchronized void fireAdLoadEvent(){
		// Listeners run while this instance's lock is held, on the caller's thread, which can be
		// the Timer thread.
		AdLoadEvent adEvt = new  AdLoadEvent(this, ad);
        ListIterator<OnAdLoadedListener> it = listeners.listIterator();
        while(it.hasNext())
        {
            it.next().onAdLoaded(adEvt);
        }
	 }
    
    /**Obtiene un nuevo comercial; si isInner es true busca el primero que no sea de Admob, si no lo sortea por probabilidad */
    private synchronized void getCurrAdd(boolean isInner){
    	if(am.adsLoaded()){
    		// Once prepared, the segments computed earlier are reused. They are recomputed only
    		// through getInnerAd.
    		if(!prepared){
        		this.prepareBanerSlot(null);
        	}
        	if(prepared){
        		this.setCurrentAd(isInner);	//empieza el sorteo y settea un nuevo anunucio
        		if(ad!=null){
        			fireAdLoadEvent(); //se avisa a los listeners que se tiene un nuevo anuncio para mostrar
        		}
        	}
    	}
    		
    }
	
	 /**Empieza el timer que solicita una nueva publicidad*/
	public void timerStart(){
		Log.i("Ads","TimerStart");
		TimerTask askForAd = new TimerTask() {
			@Override
			public void run() {
				if(suspend==false){
					Log.i("Ads","Scheduled task: getCurrAd()");
					BannerSlotManager.this.getCurrAdd(false);
				}
			}
	    };
	    // A cancelled Timer cannot be scheduled again, so a new one is created each time.
	    if(t!=null) t.cancel(); /*cancelamos el timer anterior*/
	    t = new Timer();
	    synchronized (t){
	    	// Delay 0 runs the first draw at once, then every WAIT_TIME_TO_REQUEST ms, on the
	    	// Timer's own thread.
	    	t.scheduleAtFixedRate(askForAd, 0, WAIT_TIME_TO_REQUEST);/*empezamos el timer que pide una nueva publicidad cad*/
	    }

	}

	/**
	 * Prepara el banner slot para realizar los sorteos. Obtiene el espacio total de publicdiades y calcula la mayor probabilidad de caer la publicidad . 
	 * @param excludedAd si no null  no tiene en cuenta esa Ad en el calculo de probabilidades. 
	 * */
	 private void prepareBanerSlot(Ad excludedAd){
		 if(am.getBannerSlotbyID(id) != null){
			 bs = am.getBannerSlotbyID(id); /*seteamos a bs como el banner slot administrado por esta instancia */
			 weight = 0; /*reiniciamos la suma de pesos*/
			 Iterator<AdBanner> itFirst = bs.getAdBanerList().iterator(); 
			 while (itFirst.hasNext()){	 /*sumo los pesos de todos los comerciales de caragos en el bannerSlot, salvo el comercial actual.*/
				 AdBanner currAd = itFirst.next(); 
				 if(excludedAd==null || ((excludedAd!=null)&&(!excludedAd.equals(currAd )))){ /*no incluyo la Ad excluida */
					 weight = weight + currAd.getWeight();	 
				 }
			 }
			 Iterator<AdBanner> itSecond = bs.getAdBanerList().iterator(); 
			 // Segments are cumulative: weights 2 and 3 (sum 5) give expValue 0.4 and 1.0, so the
			 // first ad covers up to 0.4 and the second up to 1.0.
			 double acuExpValue =0;
			 while (itSecond.hasNext()){	 /*Itero por todos los comerciales para dividir ambito en fracciones*/
				 AdBanner adBanner = itSecond.next();
				 if(excludedAd==null || ((excludedAd!=null)&&(!excludedAd.equals(adBanner )))){ /*no incluyo la Ad excluida */
					 acuExpValue = acuExpValue + adBanner.getWeight()/weight;	/*segmento de probabilidades para el comercial en proporcion a su pero*/
					 adBanner.setExpValue(acuExpValue); /*cuerdo el segmento el comercial*/
					 // prepared only becomes true when at least one ad gets a segment. An empty
					 // list leaves it as it was.
					 prepared = true; /*anunvio sacado por sorteo listo para mostar*/
				 }
				 else adBanner.setExpValue(-1); /*la Ad excluida queda fuera de todo sorteo*/

			 }
		 }
		 else prepared = false;
	 }

	 
	   /** Busca al azar un nuevo comeercial y lo settea como el actual*/
	 private void setCurrentAd(boolean isInner){
			AdBanner bestAd = null;
			Random r = new Random();
			Iterator<AdBanner> it = bs.getAdBanerList().iterator();
			if(!isInner){
				// One of 0.00, 0.01 ... 0.99. With the example above, 0.57 selects the second ad.
				// If no expValue reaches the value, ad becomes null and nothing is fired.
				double randomVal = (double)r.nextInt(100)/100;
				while ((it.hasNext())) {
					AdBanner actAdb = it.next();
					if (actAdb.getExpValue() >= randomVal) {
						bestAd = actAdb; 
						break;
					}
				}
			}
			else{
				boolean found = false;
				while(it.hasNext()){
					bestAd = it.next();
					 // Type 99 is Admob, so this takes the first ad in list order that is not
					 // Admob nor excluded, ignoring weights.
					 if (Integer.valueOf(bestAd.getType()) != 99 && bestAd.getExpValue() >= 0) {
						 found = true;
						 break;
					 }
				}
				//si no se encuntra sera null
				if(!found){ 
					bestAd = null;
				}
			}
			ad= bestAd;
	}

	 /**
	  * Pausa el timer
	  */
	public void timerPause() {
		Log.i("Ads","TimerPause");
		suspend = true;
	}

	public void timerResume() {
		Log.i("Ads","TimerResume");
		suspend = false;		
	}
	
	public void timerStop(){
		if(t!=null){
			Log.i("Ads","TimerStop");	
			t.cancel();
		}
	}
	
	public synchronized void getInnerAd(Ad excludedAd){
		// The timer is stopped so no scheduled draw runs while the segments are rebuilt without
		// excludedAd. timerStart then also draws immediately.
		this.timerStop();
		this.prepareBanerSlot(excludedAd);
		if(prepared){
			getCurrAdd(true);
		}
		this.timerStart();
	}


	@Override
	public void onAdsLoaded(AdsLoadEvent evt) {
		this.getCurrAdd(false);
	}

	

}
