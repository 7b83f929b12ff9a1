/*
 * A started service that binds to WifiRemoteService and relays RemoteEvent messages from the
 * EventBus to it through a RemoteTransport binder. Events that arrive before a connection exists
 * are queued in pendingEvents and sent in order once onServiceConnected obtains the remote
 * interface. Both that drain and onEvent's null check hold the pendingEvents lock, so no event
 * slips between them. After connecting, it passes its own binder to the remote side, resends
 * sticky events and posts a sticky EventBase as a connected marker. The marker is removed on
 * disconnect or destroy.
 */
package com.zalvelor.networkbooster.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.eventbus.message.EventBase;
import com.zalvelor.networkbooster.eventbus.message.RemoteEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LocalService extends Service {

    /**
     * Null until connected and again after a disconnect. It is volatile because onEvent runs on
     * whatever thread posted the event.
     */
    volatile RemoteTransport remote;
    /**
     * Local stub passed to the remote side on connect, so that side can call back into this
     * service.
     */
    RemoteTransport localBinder = new ParcelableTransferStub();
    final ConcurrentLinkedQueue<RemoteEvent> pendingEvents = new ConcurrentLinkedQueue<>();
    private ServiceConnection connection;

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动加固服务
        this.connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                synchronized (pendingEvents) {
                    // Set inside the lock, so onEvent either sees null and queues its event, or
                    // runs only after the queued events are drained.
                    remote = ParcelableTransferStub.asInterface(service);
                    try {
                        ParcelableTransferStub.connect(service,
                                localBinder.asBinder());
                    } catch (RemoteException ex) {
                    }
                    while (!pendingEvents.isEmpty()) {
                        RemoteEvent event = pendingEvents.poll();
                        try {
                            // A failed send is printed and dropped, and the loop goes on to the
                            // next event.
                            remote.transact(event.sticky, event.event);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                RemoteEvent.sendStickyEvents(remote);
                // Sticky, so subscribers that register later still see that a connection exists.
                EventBus.getDefault().postSticky(new EventBase());
            }

            // 由于service失去了由service所在的进程导致client端的service connection的断开,
            // 该方法只会在client端与service端连接被断开时调用，如service所在的进程崩溃.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                remote = null;
                // Clears the connected marker, so subscribers stop seeing a live connection.
                EventBus.getDefault().removeStickyEvent(EventBase.class);
            }

        };
        bindRemoteService();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().removeStickyEvent(EventBase.class);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbindService(this.connection);
        super.onDestroy();
    }

    private void bindRemoteService() {
        Intent service = new Intent(this, WifiRemoteService.class);
        startService(service);
        // Flags 0 omits BIND_AUTO_CREATE; the startService call before it creates the remote
        // service, so the bind can connect.
        bindService(service, this.connection, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default implementation calls onStart, which moves this service to the foreground.
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Notification notification = new Notification(R.drawable.wifi_icon, "Foreground Service Started.", System.currentTimeMillis());
        notification.setLatestEventInfo(this, "Foreground Service", "Foreground Service Started.", null);
        startForeground(0, notification);
    }

    @SuppressWarnings("unused")
    public void onEvent(final RemoteEvent event) {
        synchronized (this.pendingEvents) {
            // While disconnected, the event is queued and a rebind is requested, so a send after
            // the remote side dies triggers a reconnect, and the queue drains on the next
            // connection.
            if (this.remote == null) {
                this.pendingEvents.add(event);
                bindRemoteService();
                return;
            }
        }
        try {
            // Sent outside the lock; if it throws RemoteException, the event is discarded.
            this.remote.transact(event.sticky, event.event);
        } catch (RemoteException e) {
        }
    }
}
