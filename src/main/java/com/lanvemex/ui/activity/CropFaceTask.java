/*
 * Places crop windows on the image shown by CropImageActivity: one around each detected face, or a
 * single centred window when none is found. run() captures the view's image matrix and builds a
 * copy no wider than 256 pixels. It finds up to three faces in the copy, recycles it and posts
 * FaceResultRunnable to the activity handler, which then calls cropFace or cropWholeImage. scale
 * is shared by both phases: it is the shrink factor during detection and its inverse afterwards,
 * so face coordinates map back to full-size pixels.
 */
package com.lanvemex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.media.FaceDetector.Face;

import com.lanvemex.common.Logger;
import com.lanvemex.ui.view.CropWindow;

/**
 * Detect face from the target image.
 */
class CropFaceTask implements Runnable {
	
	final CropImageActivity activity;
    
    /**
     * 缩放比例
     */
    float scale = 1F;
	
    /**
     * 匹配后的矩阵
     */
    Matrix transformMatrix;
    
    /**
     * 人脸数组
     */
    Face[] faces = new Face[3];
    
    /**
     * 人脸数量
     */
    int faceCount;
	
	CropFaceTask(CropImageActivity ciActivity) {
		activity = ciActivity;
	}
	
	final void cropWholeImage() {

		CropWindow cw = new CropWindow(activity.imageView);
		int w = activity.bitmap.getWidth();
		int h = activity.bitmap.getHeight();
		Rect imageRect = new Rect(0, 0, w, h);
		
		// The default window side is four fifths of the shorter image side; e.g. a 1000x600 bitmap
		// with aspect 4:3 gives l=480, a 480x360 window and offsets dx=260, dy=120.
		int l = Math.min(w, h) * 4 / 5;
		int wd, hd;
		// A zero in either aspect value means no fixed ratio, so the window is square.
		if(activity.aspectX == 0 || activity.aspectY == 0){
			hd = wd = l;
		}else{
			if(activity.aspectX > activity.aspectY){
				wd = l;
        		hd = l * activity.aspectY / activity.aspectX;
			}else{
        		wd = l * activity.aspectX / activity.aspectY;
        		hd = l;
			}
		}
		int dx = (w - wd) / 2;
		int dy = (h - hd) / 2;
		RectF zoomRect = new RectF(dx , dy, dx + wd, dy + hd);
		// 指定了宽高比时保持比例
		cw.setup(transformMatrix, imageRect, zoomRect, activity.circleCrop, activity.aspectX != 0 && activity.aspectY != 0);
		activity.imageView.addHighlight(cw);
	}
	
	final void cropFace(Face face) {

		PointF eyescenter = new PointF();
		// The window half-size is twice the eye distance in full-size pixels; the int cast
		// truncates before the doubling.
		int e = (int)(face.eyesDistance() * scale) * 2;
		face.getMidPoint(eyescenter);
		eyescenter.x *= scale;
		eyescenter.y *= scale;

		int x = (int) eyescenter.x;
		int y = (int) eyescenter.y;
		CropWindow cw = new CropWindow(activity.imageView);
		int w = activity.bitmap.getWidth();
		int h = activity.bitmap.getHeight();
		Rect imageRect = new Rect(0, 0, w, h);
		RectF zoomRect = new RectF(x, y, x, y);
		// The negative inset grows the zero-size rect into a square of side 2e around the eyes.
		// The checks below shrink it equally on every side when it crosses an edge, so it stays
		// square and centred; e.g. e=100 at x=60 gives left=-40, and inset(40,40) makes the square
		// 120 wide.
		zoomRect.inset(-e, -e);
		if (zoomRect.left < 0) {
			zoomRect.inset(-zoomRect.left, -zoomRect.left);
		}
		if (zoomRect.top < 0) {
			zoomRect.inset(-zoomRect.top, -zoomRect.top);
		}
		if (zoomRect.right > imageRect.right) {
			zoomRect.inset(zoomRect.right - imageRect.right, zoomRect.right
					- imageRect.right);
		}
		if (zoomRect.bottom > imageRect.bottom) {
			zoomRect.inset(zoomRect.bottom - imageRect.bottom, zoomRect.bottom
					- imageRect.bottom);
		}
		cw.setup(transformMatrix, imageRect, zoomRect, activity.circleCrop, activity.aspectX != 0 && activity.aspectY != 0);
		activity.imageView.addHighlight(cw);
	}
	
	/**
	 * Gives a copy for detection, with width 256 when the source is wider; narrower bitmaps keep
	 * scale 1. A null source or a failed allocation returns null, which leaves faceCount at 0.
	 */
	private Bitmap createScaledBitmap() {
		Bitmap scaledBitmap = null;
		if (activity.bitmap != null) {
			if (activity.bitmap.getWidth() > 256) {
				scale = 256.0f / activity.bitmap.getWidth();
			}
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			
			try {
				scaledBitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, activity.bitmap.getWidth(), activity.bitmap.getHeight(), matrix, true);
			} catch(OutOfMemoryError e){
    			e.printStackTrace();
    		}catch(Exception e){
    			Logger.printError(e);
    		}
		}
		return scaledBitmap;
	}
	
	@Override
	public void run() {
		// The matrix is captured before detection and passed to every CropWindow later.
		transformMatrix = activity.imageView.getImageMatrix();
		Bitmap faceBitmap = createScaledBitmap();
		//人脸匹配后的缩放比例的倒数
		scale = 1.0F / scale;
		if (faceBitmap != null && activity.faceDetection) {
			FaceDetector detector = new FaceDetector(
					faceBitmap.getWidth(), faceBitmap.getHeight(),
					this.faces.length);
			faceCount = detector.findFaces(faceBitmap, this.faces);
		}
		// createBitmap can return the source itself when nothing changes, so only a separate copy
		// is recycled.
		if (faceBitmap != null && faceBitmap != activity.bitmap) {
			faceBitmap.recycle();
		}
		// Results are applied through the activity's handler, not from this runnable.
		activity.handler.post(new FaceResultRunnable(this));
	}
}
