/*
 * Reads a storage volume's path by reflectively calling its public no-argument getPath method, so
 * callers can pass the volume as a plain Object. Any failure is printed and yields the empty
 * string.
 */
package com.zalvelor.networkbooster.powerApp;

import java.lang.reflect.InvocationTargetException;

public final class StoragePathHelper
{
    public static String getStorageVolumePath(Object storageVolume)
    {
        String path = "";
        try
        {
            // getMethod finds only public methods. A non-String result throws ClassCastException,
            // which the final catch handles.
            path = (String)storageVolume.getClass().getMethod("getPath", new Class[0]).invoke(storageVolume, new Object[0]);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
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
        return path;
    }

}
