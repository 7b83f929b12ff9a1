/*
 * Reads a whole file into memory by copying 4 KiB chunks from a FileInputStream into a growable
 * byte buffer and returning its contents.
 */
package com.zalvelor.networkbooster.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件操作工具类
 */
public final class FileUtils
{
    /**
     * 4096 bytes, used both as the read chunk size and as the output buffer's starting capacity.
     */
    private final static int BUFFER_SIZE = 1024 * 4;
    
    /**
     * 读取文件数据
     */
    public static byte[] readFile(String filepath) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(BUFFER_SIZE);
        FileInputStream in = new FileInputStream(filepath);
        byte[] discard = new byte[BUFFER_SIZE];
        int n;
        while(true)
        {
            n = in.read(discard);
            if(n == -1)
            {
                break;
            }
            // read may return fewer bytes than the chunk holds, so only the first n are copied; -1
            // ends the loop.
            bos.write(discard, 0, n);
        }
        in.close();
        
        byte[] data = bos.toByteArray();
        
        bos.close();
        return data;
    }
}
