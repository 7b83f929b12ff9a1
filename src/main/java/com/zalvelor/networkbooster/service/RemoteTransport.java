/*
 * Declares the callback a bound client hands the service so it can receive parcelled events, each
 * flagged as sticky or not.
 */
package com.zalvelor.networkbooster.service;

import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

public interface RemoteTransport extends IInterface {
    void transact(boolean sticky, Parcelable event) throws RemoteException;
}
