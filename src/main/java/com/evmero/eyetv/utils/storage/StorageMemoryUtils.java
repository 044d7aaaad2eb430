/*
 * Reports the total and free bytes of the filesystem that holds a given path, using StatFs, and
 * turns a byte count into a two-decimal GB, MB or KB string. Both size queries return 0 when
 * StatFs throws. The storage-volume listing elsewhere calls them only for mounted volumes and
 * formats their results with fmtSpace.
 */
package com.evmero.eyetv.utils.storage;

import android.os.Build;
import android.os.StatFs;
import android.util.Log;

public class StorageMemoryUtils {

    private static final String TAG = "StorageMemoryUtils";

    public final static int A_KB = 1024;   //1024
    public final static long A_MB = A_KB * A_KB;    //1048576
    public final static long A_GB = A_MB * A_KB;    // 1073741824

    /**总存储空间*/
    public static long getTotalSize(String path) {

        long size = 0;

        try {
            StatFs statFs = new StatFs(path);
            long blockSize = 0;
            long blockCount = 0;

            // The long-returning StatFs getters exist from API 18. Older devices use the int
            // getters, whose values are widened to long on assignment, so the product below is
            // still computed in long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
                blockCount = statFs.getBlockCountLong();
            } else {
                blockSize = statFs.getBlockSize();
                blockCount = statFs.getBlockCount();
            }

            // For example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
            size = blockSize * blockCount;

            return size;

        }catch (Exception e){
            e.printStackTrace();
        }

        return size;
    }

    /**可用存储空间*/
    public static long getAvailableSize(String path) {
        long size = 0;

        try {

            StatFs statFs = new StatFs(path);

            long availableBlocks = 0;
            long blockSize = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = statFs.getBlockSizeLong();
                availableBlocks = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
            }

            size = blockSize*availableBlocks;

            return size;
        }catch (Exception e){
            e.printStackTrace();
        }

        return size;
    }


    public static String fmtSpace(long space){
        // Zero or negative input gives a bare "0" with no unit.
        if(space <= 0){
            return "0";
        }
        double value = (double)space;
        String result = "0";

        // For example, 1,610,612,736 bytes divided by A_GB is 1.5, which gives "1.50GB".
        if (value/A_GB >= 1){
            result = String.format("%.2fGB",value/A_GB);
        }else{
            double mbValue = value/A_MB;
            Log.e("GB","mbValue="+mbValue);
            // Below 1 MB the KB branch uses long integer division, so 1536 bytes gives "1.00KB"
            // and anything under 1024 bytes gives "0.00KB".
            if(mbValue >= 1){
                result = String.format("%.2fMB",value/A_MB);
            }else{
                // whole kilobytes only
                result = String.format("%.2fKB",(double)(space/A_KB));
            }
        }

        return result;
    }
}
