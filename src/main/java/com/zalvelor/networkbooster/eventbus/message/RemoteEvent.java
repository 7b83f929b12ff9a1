/*
 * Wraps a Parcelable event for posting on the default EventBus and keeps, per event class, the
 * latest event marked sticky so it can later be replayed over a RemoteTransport. postRemote posts
 * only the wrapper; postRemoteAndLoal also posts the raw event locally, sticky or not as asked.
 */
package com.zalvelor.networkbooster.eventbus.message;

import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.zalvelor.networkbooster.service.RemoteTransport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.greenrobot.event.EventBus;

public final class RemoteEvent {

    public Parcelable event;
    public boolean sticky;

    /**
     * Shared by all instances, with one entry per event class, so a newer sticky event of the same
     * class replaces the older one.
     */
    private static final Map<Class<?>, Parcelable> stickyEvents = new ConcurrentHashMap<Class<?>, Parcelable>();

    public RemoteEvent(Parcelable event) {
        this.event = event;
    }

    public final RemoteEvent sticky() {
        this.sticky = true;
        // Needs a non-null event, since its class is the map key.
        stickyEvents.put(event.getClass(), event);
        return this;
    }

    public static void sendStickyEvents(RemoteTransport remoteTransport) {
        if (remoteTransport != null) {
            // Iterates a snapshot so concurrent sticky() calls don't change the set mid-send; a
            // null transport sends nothing, and a failed transact is logged while the rest still
            // go out.
            Map<Class<?>, Parcelable> tempStickyEvents = new HashMap<Class<?>, Parcelable>();
            tempStickyEvents.putAll(stickyEvents);
            for (Parcelable pb : tempStickyEvents.values()){
                try {
                    remoteTransport.transact(true, pb);
                } catch (RemoteException e) {
                    Log.e("EventSendMessage", "粘性事件传输失败", e);
                }
            }
        }
    }

    public static void postRemote(Parcelable event, boolean sticky){
        RemoteEvent remoteEvent = new RemoteEvent(event);
        if(sticky){
            remoteEvent.sticky();
        }
        EventBus.getDefault().post(remoteEvent);
    }

    public static void postRemoteAndLoal(Parcelable event, boolean sticky){
        postRemote(event, sticky);
        if(sticky){
            EventBus.getDefault().postSticky(event);
        }else {
            EventBus.getDefault().post(event);
        }
    }
}
