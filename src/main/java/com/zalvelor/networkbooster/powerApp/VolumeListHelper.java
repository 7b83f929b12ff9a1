/*
 * Wraps StorageManager's getVolumeList: the constructor looks the method up once by reflection,
 * and getVolumeList invokes it on demand and returns the volumes as an untyped Object array.
 */
package com.zalvelor.networkbooster.powerApp;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VolumeListHelper {
    private StorageManager storageManager;
    private Method volumeListMethod;
    private Context context;

    /**
     * With a null context, both fields stay null, and getVolumeList then throws
     * NullPointerException, which its catch-all turns into a null result.
     */
    public VolumeListHelper(Context ctx) {
        this.context = ctx;
        if(this.context != null)
        {
            // "storage" is the value of Context.STORAGE_SERVICE.
            this.storageManager = (StorageManager) this.context.getSystemService("storage");
            try {
                this.volumeListMethod = this.storageManager.getClass().getMethod("getVolumeList");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if the lookup failed or the call throws, so callers must check for null before
     * iterating.
     */
    public final Object[] getVolumeList() {
        Object[] volumes = null;
        try {
            volumes = (Object[])this.volumeListMethod.invoke(this.storageManager, new Object[0]);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return volumes;
    }


}
