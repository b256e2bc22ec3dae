/*
 * A bound Android service that lets a client process drive ads over Messenger IPC. Every message
 * reaches IncomingMessageHandler, which keeps a shared map, reached through ai.a_2.a(), of per-id
 * state holding the sender's reply messenger and an ad object in its field c. Code 1 adds an id
 * and code 2 removes it. The load, show, destroy and reward codes act on the stored object, and
 * most of them then pass a paired code to dispatcher.c.a: 1010 to 1015, 1011 to 1016, 1012 to
 * 1017, 2000 to 2010, 2001 to 2011 and 2002 to 2012. onDestroy releases every stored ad through
 * c.a(), clears the map and unbinds the optional priority service.
 */
package com.facebook.ads.internal.ipc;

import aa.v_2;

import af.c_2;
import af.d_2;
import af.e_2;
import af.g_2;
import af.j_2;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import bw.b_2;

import com.facebook.ads.x_2;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

public class AdsMessengerService extends Service {
    /**
     * Only the priorityServiceConnection callbacks set this, and onDestroy unbinds only while it
     * is true.
     */
    private boolean priorityServiceBound;
    /**
     * onCreate creates this before any onBind call, and every binding client gets the same binder,
     * so all clients share one handler and one dispatcher.
     */
    private Messenger messenger;

    /**
     * The no-argument Handler constructor ties it to the looper of the creating thread, which is
     * the main thread because onCreate builds it.
     */
    public static final class IncomingMessageHandler extends Handler {
        /**
         * Built from the application context; its field b is passed to every parameter object and
         * ad, and its field c takes the reply codes.
         */
        private final a_2 dispatcher;

        private IncomingMessageHandler(Context context) {
            this.dispatcher = new a_2(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            String adId = msg.getData().getString("STR_AD_ID_KEY");
            // 1 registers an ad id with its reply messenger, 2 unregisters it
            switch (msg.what) {
                // The entry keeps msg.replyTo, and registering an id that is already present
                // replaces its previous entry.
                case 1:
                    ai.a_2.a().a.put(adId, new ai.a_2.a_3(adId, msg.replyTo));
                    return;
                case 2:
                    // Unregistering sends no reply code.
                    ai.a_2.a().a.remove(adId);
                    return;
                default:
                    // Holds 1 once a known code has been handled and null for an unknown code,
                    // which decides whether the base handler is called.
                    Object handled;
                    switch (msg.what) {
                        case 1010:
                            String placementId = msg.getData().getString("STR_PLACEMENT_KEY");
                            String payload = msg.getData().getString("STR_BID_PAYLOAD_KEY");
                            // Bundle.getSerializable returns null when the key is absent, so the
                            // cast passes and parameters.e becomes null.
                            EnumSet cacheFlags = (EnumSet) msg.getData().getSerializable("SRL_INT_CACHE_FLAGS_KEY");
                            String extraHints = msg.getData().getString("STR_EXTRA_HINTS_KEY");
                            // Every load message overwrites the static field ax.a_2.a with its own
                            // settings bundle, so it keeps the latest value whatever the ad id.
                            ax.a_2.a = msg.getData().getBundle("BUNDLE_SETTINGS_KEY");
                            g_2 parameters = new g_2(dispatcher.b, null, placementId);
                            parameters.d = extraHints;
                            parameters.f = payload;
                            parameters.e = cacheFlags;
                            // A null state means the id was not found, so nothing is loaded. The
                            // first load creates a d_2 and stores it in c, and a reload calls a()
                            // on the existing d_2. If c holds an object of any other type, nothing
                            // is loaded but 1015 is still sent.
                            ai.a_2.a_3 adState = ai.a_2.a().d(adId);
                            if (adState != null) {
                                if (adState.c == null) {
                                    d_2 ad = new d_2(parameters, dispatcher.c, adId);
                                    ad.a(parameters.e, parameters.f);
                                    adState.c = ad;
                                } else if (adState.c instanceof d_2) {
                                    ((d_2) adState.c).a(parameters.e, parameters.f);
                                }
                                dispatcher.c.a(1015, adId, null);
                                handled = 1;
                                break;
                            }
                            // The exception naming the id goes to bw.a_2.b, and the handler
                            // returns without sending any reply code.
                            bw.a_2.b(dispatcher.b, "api", b_2.m, new Exception("Missing ad: " + adId));
                            return;
                        case 1011:
                            c_2 task = ai.a_2.a().a(adId);
                            // Show runs only when the stored object is a d_2. An e_2 stored under
                            // the same id takes the missing-bundle path below.
                            if (task != null && (task instanceof d_2)) {
                                d_2 fullInterstitialAd = (d_2) task;
                                fullInterstitialAd.b();
                                dispatcher.c.a(1016, adId);
                                handled = 1;
                                break;
                            }
                            bw.a_2.b(dispatcher.b, "api", b_2.m, new Exception("Missing bundle for message: " + msg));
                            return;
                        // Destroy checks nothing first, so an unknown id still gets 1017 back.
                        case 1012:
                            ai.a_2.a().b(adId);
                            dispatcher.c.a(1017, adId);
                            handled = 1;
                            break;
                        case 2000:
                            String placementId2 = msg.getData().getString("STR_PLACEMENT_KEY");
                            String payload2 = msg.getData().getString("STR_BID_PAYLOAD_KEY");
                            // getBoolean gives false when the key is absent.
                            Boolean failOnCacheFailure = Boolean.valueOf(msg.getData().getBoolean("BOOL_RV_FAIL_ON_CACHE_FAILURE_KEY"));
                            String extraHints2 = msg.getData().getString("STR_EXTRA_HINTS_KEY");
                            ax.a_2.a = msg.getData().getBundle("BUNDLE_SETTINGS_KEY");
                            j_2 parameters2 = new j_2(dispatcher.b, placementId2);
                            parameters2.d = extraHints2;
                            parameters2.f = payload2;
                            parameters2.g = failOnCacheFailure;
                            // parameters2.e changes only when the bundle holds an x_2; otherwise
                            // it keeps the value it was constructed with.
                            Serializable rewardData = msg.getData().getSerializable("SRL_RV_REWARD_DATA_KEY");
                            if (rewardData instanceof x_2) {
                                parameters2.e = (x_2) rewardData;
                            }
                            ai.a_2.a_3 adState2 = ai.a_2.a().d(adId);
                            if (adState2 != null) {
                                if (adState2.c == null) {
                                    e_2 ad2 = new e_2(parameters2, dispatcher.c, adId);
                                    ad2.a(parameters2.f, parameters2.g);
                                    adState2.c = ad2;
                                } else if (adState2.c instanceof e_2) {
                                    ((e_2) adState2.c).a(parameters2.f, parameters2.g);
                                }
                                dispatcher.c.a(2010, adId);
                                handled = 1;
                                break;
                            }
                            bw.a_2.b(dispatcher.b, "api", b_2.m, new Exception("Missing ad: " + adId));
                            return;
                        case 2001:
                            c_2 task2 = ai.a_2.a().a(adId);
                            if (task2 != null && (task2 instanceof e_2)) {
                                e_2 rewardedVideoAd = (e_2) task2;
                                // A missing orientation key gives 0.
                                int orientation = msg.getData().getInt("INT_RV_APP_ORIENTATION_KEY", 0);
                                // c works as a one-shot flag. When it is false, onError gets
                                // c_2.k, but 2011 is still sent. When it is true, the orientation
                                // is set, e() is called and c is cleared, so a second 2001 takes
                                // the error branch unless something sets c again.
                                if (!rewardedVideoAd.c) {
                                    rewardedVideoAd.d.onError(rewardedVideoAd.a.a(), com.facebook.ads.c_2.k);
                                } else {
                                    if (rewardedVideoAd.b != null) {
                                        rewardedVideoAd.b.i.i = orientation;
                                        rewardedVideoAd.b.e();
                                    }
                                    rewardedVideoAd.c = false;
                                }
                                dispatcher.c.a(2011, adId);
                                handled = 1;
                                break;
                            }
                            bw.a_2.b(dispatcher.b, "api", b_2.m, new Exception("Missing ad: " + adId));
                            return;
                        case 2002:
                            // Same as 1012, with no existence check, replying 2012.
                            ai.a_2.a().b(adId);
                            dispatcher.c.a(2012, adId);
                            handled = 1;
                            break;
                        case 2003:
                            c_2 task3 = ai.a_2.a().a(adId);
                            if (task3 != null && (task3 instanceof e_2)) {
                                e_2 rewardedVideoAd2 = (e_2) task3;
                                // Reward data is always stored on the ad's a field. It also
                                // reaches the adapter only while c is true, and this code sends no
                                // reply. The two IllegalStateExceptions are not caught here, so
                                // they leave handleMessage.
                                Serializable rewardData2 = msg.getData().getSerializable("SRL_RV_REWARD_DATA_KEY");
                                if (rewardData2 instanceof x_2) {
                                    x_2 rewardDataTyped = (x_2) rewardData2;
                                    rewardedVideoAd2.a.e = rewardDataTyped;
                                    if (rewardedVideoAd2.c) {
                                        ae.g_2 adController = rewardedVideoAd2.b;
                                        if (adController.g == null) {
                                            throw new IllegalStateException("no adapter ready to set reward on");
                                        }
                                        if (adController.g.d()
                                                != com.facebook.ads.internal.protocol.c_2.REWARDED_VIDEO) {
                                            throw new IllegalStateException("can only set on rewarded video ads");
                                        }
                                        ((v_2) adController.g).l = rewardDataTyped;
                                    }
                                }
                                handled = 1;
                                break;
                            }
                            bw.a_2.b(dispatcher.b, "api", b_2.m, new Exception("Missing ad: " + adId));
                            return;
                        // Unknown codes end with handled null and go to the base handler.
                        default:
                            handled = null;
                            break;
                    }
                    if (handled == null) {
                        // Handler's own handleMessage does nothing, so unknown codes are dropped
                        // without a reply.
                        super.handleMessage(msg);
                        return;
                    }
                    return;
            }
        }
    }

    @Override
    public void onCreate() {
        // This static flag and the two ar.a_2 calls run before the messenger exists.
        ax.a_2.d = true;
        ar.a_2.a(this);
        ar.a_2.b(this);
        // The lifecycle always calls onCreate before onBind, so onBind never sees a null
        // messenger.
        this.messenger = new Messenger(new IncomingMessageHandler(getApplicationContext()));
        // Optionally bind the process priority service
        if (av.a_2.Y(getApplicationContext())) {
            // BIND_AUTO_CREATE makes the bind also start the priority service.
            bindService(new Intent(getApplicationContext(), AdsProcessPriorityService.class), this.priorityServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // Removal goes through the iterator so the loop can clear entries while walking them. Each
        // stored ad has a() called before its entry is dropped.
        Iterator<Map.Entry<String, ai.a_2.a_3>> it = ai.a_2.a().a.entrySet().iterator();
        while (it.hasNext()) {
            c_2 ad = it.next().getValue().c;
            if (ad != null) {
                ad.a();
            }
            it.remove();
        }
        if (this.priorityServiceBound) {
            unbindService(this.priorityServiceConnection);
        }
    }

    /**
     * A connection only marks the flag. On disconnect the flag is cleared first, so onDestroy will
     * not unbind a second time.
     */
    private final ServiceConnection priorityServiceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            priorityServiceBound = true;
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            priorityServiceBound = false;
            // Android keeps a binding after onServiceDisconnected and may reconnect it. Unbinding
            // here drops that binding instead.
            unbindService(priorityServiceConnection);
        }
    };
}
