/*
 * Reads memory and storage figures from ActivityManager and StatFs, converting bytes to mebibytes
 * by dividing by 1048576.
 */
package com.evsaza.hshandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DeviceConfigurations {

    public static String checkAvailabilityOfConfiguration(Context context){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is the memory currently free, not the device total; for example, 1,572,864,000
        // bytes gives 1500.
        long mRAM = memoryInfo.availMem / 1048576L;

        long mROM;
        File file = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(file.getPath());
        // API 18 and later offer long-valued StatFs getters. The older path casts both int values
        // to long before multiplying, so a byte count such as 4096 × 1,000,000 blocks does not
        // overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            mROM =  stat.getBlockSizeLong() *stat.getAvailableBlocksLong() / 1048576L;
        else
            mROM = (long)stat.getBlockSize() *(long) stat.getAvailableBlocks() / 1048576L;

            return "";
    }
    /**
     * Integer division happens before the result widens to double, so the fraction is dropped:
     * 1,600,000,000 bytes gives 1525.0, not 1525.88.
     */
    public static double availableMemoryStatus(Context context){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem  / 1048576L ;

    }

    static String checkDeviceConfiguration(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // Uses totalMem, the device's total memory, unlike the available-memory methods.
        long mRAM = mi.totalMem / 1048576L;
        long mROM;
         File file = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(file.getPath());
        // Casting the block size to long makes the multiplication with getBlockCount a long one;
        // this computes the total, not the free, size of external storage.
        mROM = (long) stat.getBlockSize() *  stat.getBlockCount() / 1048576L;
        return "";
    }
}
