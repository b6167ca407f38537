/*
 * Kills the background processes of packages running on the device, leaving out system packages
 * and this app's own package. It implements Runnable so the work can be handed to a thread or
 * executor. For each running process it looks up every package in that process's package list and
 * asks ActivityManager to kill that package's background processes.
 */
package com.branetec.vrclient.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

final class BackgroundProcessKiller implements Runnable {
    /**
     * Source of the PackageManager, this app's package name and the ActivityManager used in run().
     */
    final Context appContext;
    
    BackgroundProcessKiller(Context context) {
        appContext = context;
    }
    
    @Override
    public void run() {
        // The try wraps the whole pass, so one failed package lookup or kill request ends the loop
        // for all remaining processes and is only printed.
        try {
            PackageManager pm = appContext.getPackageManager();
            String pkgName = appContext.getPackageName();

            ActivityManager activityMgr = (ActivityManager) appContext
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo pi : activityMgr
                    .getRunningAppProcesses()) {
                int pid = pi.pid;
                int uid = pi.uid;
                String procName = pi.processName;
                for (String pkg : pi.pkgList) {
                    ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                    if (ai == null) {
                        continue;
                    }
                    // 跳过系统程序
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        continue;
                    }
                    
                    // Skipping our own package keeps the app from killing its own background
                    // processes.
                    if (pkg.equals(pkgName)) {
                        continue;
                    }
                    // A package shared by several running processes appears in each of their lists
                    // and is requested once per list.
                    activityMgr.killBackgroundProcesses(pkg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
