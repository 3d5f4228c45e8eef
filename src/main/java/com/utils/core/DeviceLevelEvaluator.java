package com.utils.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Rates the device as "high", "middle" or "low" from the figures it reports: total memory, CPU
 * cores and the screen's shorter side. Each figure scores 0 to 2, and a sum of 5 or more is high,
 * 3 or 4 middle, less low. The figures used are returned beside the level, total_memory in MB.
 */
public class DeviceLevelEvaluator {
    private static final long GB = 1024L * 1024L * 1024L;

    public static Map<String, String> evaluate(Activity activity) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
        }
        long totalMemory = memoryInfo.totalMem;
        int cores = Runtime.getRuntime().availableProcessors();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);

        // Memory: 6 GB or more scores 2, 4 GB or more 1. Cores: 8 or more 2, 6 or more 1.
        // Screen: 1080 px or more on the shorter side 2, 720 px or more 1.
        int score = (totalMemory >= 6 * GB ? 2 : totalMemory >= 4 * GB ? 1 : 0)
                + (cores >= 8 ? 2 : cores >= 6 ? 1 : 0)
                + (shortSide >= 1080 ? 2 : shortSide >= 720 ? 1 : 0);
        String level = score >= 5 ? "high" : score >= 3 ? "middle" : "low";

        Map<String, String> map = new HashMap<String, String>();
        map.put("level", level);
        map.put("score", String.valueOf(score));
        map.put("total_memory", String.valueOf(totalMemory / (1024L * 1024L)));
        map.put("cpu_num", String.valueOf(cores));
        map.put("screen_width", String.valueOf(dm.widthPixels));
        map.put("screen_height", String.valueOf(dm.heightPixels));
        return map;
    }
}
