/*
 * Server half of the cross-process event transport: onTransact takes code 1 events written by
 * ParcelableTransferProxy, rebuilds each Parcelable through its class's static CREATOR and posts
 * it to the default EventBus, sticky or not. Code 2 carries a peer's binder, which is wrapped with
 * asInterface and handed to onConnect, so a subclass can keep it and send events back. connect is
 * the sending side of code 2, and asInterface picks a direct or proxied RemoteTransport for a
 * binder.
 */
package com.zalvelor.networkbooster.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import de.greenrobot.event.EventBus;

/**
 * 跨进程事件总线传输
 */
public class ParcelableTransferStub extends Binder implements RemoteTransport {

    /**
     * Returns the binder's own RemoteTransport when queryLocalInterface finds one in this process,
     * so calls skip parcelling; any other binder is wrapped in a ParcelableTransferProxy, and null
     * gives null.
     */
    public static RemoteTransport asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.zalvelor.powerwifi.service.ParcelableTransfer");
        if ((iin != null) && (iin instanceof RemoteTransport)) {
            return (RemoteTransport) iin;
        }
        return new ParcelableTransferProxy(obj);
    }

    /**
     * Sends code 2 carrying callback to binder and waits for the reply; the stub behind binder
     * receives callback in onTransact and passes it, wrapped, to onConnect.
     */
    public static void connect(IBinder binder, IBinder callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zalvelor.powerwifi.service.ParcelableTransfer");
            data.writeStrongBinder(callback);
            binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers the standard descriptor query with the same token the other transactions
                // enforce.
                reply.writeString("com.zalvelor.powerwifi.service.ParcelableTransfer");
                return true;
            case 1: {
                data.enforceInterface("com.zalvelor.powerwifi.service.ParcelableTransfer");
                // Fields are read in the exact order the proxy wrote them: flag, class name, then
                // the parcel body; a change to one side must be made to both.
                boolean _isSticky = data.readInt() != 0;
                String className = data.readString();
                Class<?> rawClass;
                try {
                    // Loads the class with this class's loader without running its static
                    // initialisers; an unknown name ends in a RuntimeException.
                    rawClass = Class.forName(className, false, ParcelableTransferStub.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(className + " not found.");
                }
                if (!Parcelable.class.isAssignableFrom(rawClass)) {
                    throw new RuntimeException(className + " not found.");
                }
                Class<? extends Parcelable> parcelClass = rawClass.asSubclass(Parcelable.class);
                Parcelable.Creator<?> creator;
                try {
                    // getField finds only public fields, so the event class needs a public static
                    // CREATOR of a Parcelable.Creator type; each failure below ends in the same
                    // RuntimeException.
                    Field creatorField = parcelClass.getField("CREATOR");
                    if (!Modifier.isStatic(creatorField.getModifiers())
                            || !Parcelable.Creator.class.isAssignableFrom(creatorField.getType())) {
                        throw new RuntimeException(className + " not found CREATOR.");
                    }
                    // The field is static, so the object passed to get is ignored.
                    creator = (Parcelable.Creator<?>) creatorField.get(parcelClass);
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException(className + " not found CREATOR.");
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(className + " not found CREATOR.");
                }
                if (creator == null) {
                    throw new RuntimeException(className + " not found CREATOR.");
                }
                // The CREATOR consumes the rest of data, which is the body written by
                // writeToParcel on the sending side.
                Object created = creator.createFromParcel(data);
                if (!(created instanceof Parcelable)) {
                    throw new RuntimeException(className + " not found CREATOR.");
                }
                Parcelable parcelable = (Parcelable) created;
                transact(_isSticky, parcelable);
                return true;
            }
            case 2: {
                data.enforceInterface("com.zalvelor.powerwifi.service.ParcelableTransfer");
                IBinder token = data.readStrongBinder();
                // The peer's binder goes through asInterface, so onConnect gets a proxy for a
                // remote peer or the object itself for a local one.
                onConnect(ParcelableTransferStub.asInterface(token));
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Does nothing here; a subclass overrides it to keep the peer's transport for sending events
     * back.
     */
    public void onConnect(RemoteTransport iParcelableTransfer) {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void transact(boolean isSticky, Parcelable parcelable) {
        if (isSticky) {
            EventBus.getDefault().postSticky(parcelable);
        } else {
            EventBus.getDefault().post(parcelable);
        }
    }
}
