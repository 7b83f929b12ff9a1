/*
 * Client-side proxy making raw Binder calls to a remote advertising-identifier service through the
 * wrapped IBinder. Each call obtains request and reply Parcels, writes the interface token,
 * transacts, rethrows any remote exception via readException, reads the result, and recycles both
 * Parcels in finally so they go back to the pool even when the call throws.
 */
package com.zalvelor.networkbooster.utils;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

final class AdvertisingIdProxy implements IInterface {
    private IBinder remote;

    public AdvertisingIdProxy(IBinder pRemote) {
        this.remote = pRemote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final String getId() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        final String id;

        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Transaction code 1 carries only the interface token and is answered with a single
            // string.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            id = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }

        return id;
    }

    public final boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        final boolean limitAdTracking;
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // The boolean goes over the wire as an int, 1 or 0, and the reply int is decoded the
            // same way: any nonzero value becomes true.
            data.writeInt(paramBoolean ? 1 : 0);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
            limitAdTracking = 0 != reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return limitAdTracking;
    }
}
