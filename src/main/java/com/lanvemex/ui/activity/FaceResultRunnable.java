/*
 * Applies the results of a CropFaceTask by adding one crop window per detected face, or one for
 * the whole image. It then redraws the view and, when exactly one window exists, makes that window
 * the activity's active crop window.
 */
package com.lanvemex.ui.activity;

class FaceResultRunnable implements Runnable {

	final CropFaceTask task;
	
	FaceResultRunnable(CropFaceTask cfTask) {
		task = cfTask;
	}
	
	@Override
	public void run() {

		// cropping is true only when two or more faces were found.
		task.activity.cropping = task.faceCount > 1;

		if (task.faceCount > 0) {
			for (int i = 0; i < task.faceCount; i++) {
				task.cropFace(task.faces[i]);
			}
		} else {
			task.cropWholeImage();
		}
		task.activity.imageView.invalidate();
		
		if(task.activity.imageView.highlights.size() == 1){
			task.activity.cropWindow = task.activity.imageView.highlights.get(0);
			task.activity.cropWindow.setActive(true);
		}
		
		if (task.faceCount > 1) {
		}
	}
}
