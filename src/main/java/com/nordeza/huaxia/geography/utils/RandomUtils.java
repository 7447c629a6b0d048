/*
 * Picks n distinct integers from an inclusive range in random order.
 */
package com.nordeza.huaxia.geography.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomUtils {
    public static List<Integer> pickRandomNumbers(int min, int max, int n) {
        int len = max - min + 1;

        // Returns null for an empty range or when n exceeds its size, e.g. min 1, max 3, n 4.
        if (max < min || n > len) {
            return null;
        }

        // 初始化给定范围的待选数组
        int[] source = new int[len];
        for (int i = min; i < min + len; i++) {
            source[i - min] = i;
        }

        List<Integer> result = new ArrayList<Integer>();
        Random rd = new Random();
        for (int i = 0; i < n; i++) {
            // The last unpicked value is moved into the chosen slot and len shrinks, so no value
            // repeats.
            int index = Math.abs(rd.nextInt() % len--);
            result.add(source[index]);
            source[index] = source[len];
        }
        return result;
    }
}
