/*
 * Runs on whatever thread starts it, reads the installed games through MainActivity and rebuilds
 * the shortcut only when at least one is found; any exception is printed and nothing else happens.
 */
package com.branetec.vrclient;

import com.download.manager.DownLoadTask;

import java.util.List;

/**
 * Reads the installed games from the download history (dropping entries whose game and file are
 * both gone) and rebuilds the installed-games shortcut from them.
 */
class RefreshListTask implements Runnable {
	final MainActivity activity;

	RefreshListTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			List<DownLoadTask> tasks = activity.getInstalledGameTasks();
			// A null or empty list leaves the existing shortcut untouched rather than building one
			// with no games.
			if (tasks != null && tasks.size() > 0) {
				activity.createShortCut(tasks);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
