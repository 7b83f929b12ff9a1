/*
 * Client half of the cross-process event transport: transact packs the sticky flag, the event's
 * class name and its own parcel body, in that order, into transaction code 1 on the wrapped
 * binder, where the stub reads them back in the same order.
 */
package com.zalvelor.networkbooster.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

final class ParcelableTransferProxy implements RemoteTransport {
    private IBinder remote;

    public ParcelableTransferProxy(IBinder remote) {
        super();
        this.remote = remote;
    }

    @Override
    public final void transact(boolean isSticky, Parcelable parcelable) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.zalvelor.powerwifi.service.ParcelableTransfer");
            _data.writeInt(isSticky ? 1 : 0);
            // The class name goes before the body because the receiver needs it to find the
            // CREATOR that reads the body.
            _data.writeString(parcelable.getClass().getName());
            parcelable.writeToParcel(_data, 0);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
