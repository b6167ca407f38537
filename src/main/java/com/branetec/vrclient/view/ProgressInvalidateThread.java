/*
 * Background loop that asks a download progress view to redraw about every 400 ms while its
 * running flag stays true.
 */
package com.branetec.vrclient.view;

class ProgressInvalidateThread extends Thread {
	final DownLoadProgress progress;

	ProgressInvalidateThread(DownLoadProgress progress2) {
		progress = progress2;
	}

	public void run() {
		while (progress.running) {
			progress.postInvalidate();
			try {
				sleep(400L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
