/*
 * Turns a rounded-up scale ratio into a power-of-two sample size for BitmapFactory.
 */
package com.ixravel.navigate.mylibrary.util;

/**
 * 处理图片缩放大小的工具类
 */
public class SampleSizeCalculator {

    public static int calculateSampleSize(int defaultSampleSize)
    {

        int result = defaultSampleSize;
        if (defaultSampleSize <= 1)
        {
            result = 1;
        }
        else
        {
            int remainder = 0;
            int sampleSize = 0;
            do
            {
                remainder = defaultSampleSize % 2;
                defaultSampleSize = defaultSampleSize / 2;
                sampleSize++;
            } while (defaultSampleSize != 1);

            // Only the remainder of the last halving matters: 5 gives 4, while 3 gives 4 and 6
            // gives 8. Inputs of 1 or less give 1.
            result = (int) Math.pow(2, remainder > 0 ? sampleSize + 1 : sampleSize);
            Logger.info("dev_user", "the result is " + result);
        }

        return result;

    }
}
