package com.zalvelor.networkbooster.powerApp;

import java.lang.reflect.InvocationTargetException;

public final class StoragePathHelper
{
    /**
     * Calls getPath() on a storage volume object by reflection. Returns "" on any failure,
     * including a null argument or a non-String result, because every exception is caught.
     */
    public static String getStorageVolumePath(Object storageVolume)
    {
        String str = "";
        try
        {
            str = (String)storageVolume.getClass().getMethod("getPath", new Class[0]).invoke(storageVolume, new Object[0]);
        }
        catch (NoSuchMethodException localNoSuchMethodException)
        {
            localNoSuchMethodException.printStackTrace();
        }
        catch (IllegalAccessException localIllegalAccessException)
        {
            localIllegalAccessException.printStackTrace();
        }
        catch (IllegalArgumentException localIllegalArgumentException)
        {
            localIllegalArgumentException.printStackTrace();
        }
        catch (InvocationTargetException localInvocationTargetException)
        {
            localInvocationTargetException.printStackTrace();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return str;
    }

}
