/*
 * ServiceConnection that hands the IBinder delivered to onServiceConnected over to a thread
 * waiting in getBinder, through a queue holding at most one binder.
 */
package com.zalvelor.networkbooster.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class BlockingServiceConnection implements ServiceConnection {
    /**
     * With capacity one, a second onServiceConnected blocks in put until the first binder has been
     * taken.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    boolean bindingUsed = false;

    private BlockingServiceConnection() {
    }

    BlockingServiceConnection(byte unused) {
        this();
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        try {
            this.binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {

    }

    /**
     * blocking call
     *
     * @return ibinder
     * @throws InterruptedException e
     */
    public final IBinder getBinder() throws InterruptedException {
        // getBinder may be called once per connection; any later call throws IllegalStateException
        // instead of blocking on the then-empty queue.
        if (bindingUsed) {
            throw new IllegalStateException();
        }

        this.bindingUsed = true;
        return this.binderQueue.take();
    }
}
