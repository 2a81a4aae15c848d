package com.evsatix.usagetrackingclient.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UsageTrackingService extends Service {

    public static final int MSG_START_CLIENT_TRACKING = 1;
    public static final int MSG_STOP_CLIENT_TRACKING = 2;
    public static final int MSG_PAUSE_CLIENT_TRACKING = 3;
    public static final int MSG_RESUME_CLIENT_TRACKING = 4;
    public static final int MSG_RESET_CLIENT_TRACKING = 5;
    /**
     * Shares the value 5 with MSG_RESET_CLIENT_TRACKING, so the tick sent to clients and an
     * incoming reset request carry the same what code.
     */
    public static final int MSG_UPDATED = 5;
    private TimerTask AsyncTracking;
    Timer t;
    int timeElapsed = 0;
    boolean paused = false;
    ArrayList<Messenger> mClients = new ArrayList<>();
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    // Each tick (unless paused) counts one more second and sends the total to every client.
    private void createTimerTask() {
        AsyncTracking = new TimerTask() {
            @Override
            public void run() {
                // IncomingHandler changes the clients and the counter on the main thread, under
                // the same lock.
                synchronized (mClients) {
                    if(!paused) {
                        timeElapsed++;
                        for (int i = mClients.size() - 1; i >= 0; i--) {
                            try {
                                // arg1 holds the total seconds counted so far; because the first tick
                                // runs with no delay, the first value sent is 1.
                                mClients.get(i).send(Message.obtain(null, MSG_UPDATED, timeElapsed, 0));
                            } catch (RemoteException e) {
                                // The client is dead.  Remove it from the list;
                                // we are going through the list from back to front
                                // so this is safe to do inside the loop.
                                mClients.remove(i);
                            }
                        }
                    }
                }

            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        if(t != null) {
            t.cancel();
        }
        super.onDestroy();
    }

    class IncomingHandler extends Handler {
        // Each message is handled under the lock that the timer's ticks take, since both change
        // the clients and the counter.
        @Override
        public void dispatchMessage(Message msg) {
            synchronized (mClients) {
                super.dispatchMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_START_CLIENT_TRACKING:
                    // The contains() check keeps a client that sends start twice from getting
                    // every tick twice.
                    if(!mClients.contains(msg.replyTo)) {
                        mClients.add(msg.replyTo);
                    }
                    timeElapsed = 0;
                    paused = false;
                    // A second start replaces the running timer; its task, still scheduled
                    // there, cannot be scheduled again, so a fresh one is built.
                    if(t != null) {
                        t.cancel();
                        AsyncTracking = null;
                    }
                    t = new Timer();
                    if(AsyncTracking == null) {
                        createTimerTask();
                    }
                    // Ticks every 1000 ms, with the first tick right away.
                    t.scheduleAtFixedRate(AsyncTracking,0,1000);
                    break;

                case MSG_STOP_CLIENT_TRACKING:
                    mClients.remove(msg.replyTo);
                    if(AsyncTracking != null) {
                        AsyncTracking.cancel();
                    }
                    // A cancelled TimerTask cannot be scheduled again, so it is dropped and
                    // createTimerTask builds a fresh one on the next start or resume.
                    AsyncTracking = null;
                    if(t != null) {
                        t.cancel();
                    }
                    // A null timer is how RESUME tells a stopped tracker from a paused one.
                    t = null;
                    break;

                case MSG_PAUSE_CLIENT_TRACKING:
                    // The timer keeps running; ticks skip counting and sending until resume clears
                    // the flag.
                    paused = true;
                    break;

                case MSG_RESUME_CLIENT_TRACKING:
                    paused = false;
                    if(!mClients.contains(msg.replyTo)) {
                        mClients.add(msg.replyTo);
                    }
                    if(t == null) { // tracking was stopped before, start it again
                        timeElapsed = 0;
                        t = new Timer();
                        if(AsyncTracking == null) {
                            createTimerTask();
                        }
                        t.scheduleAtFixedRate(AsyncTracking, 0, 1000);
                    }
                    break;

                case MSG_RESET_CLIENT_TRACKING:
                    timeElapsed = 0;
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
