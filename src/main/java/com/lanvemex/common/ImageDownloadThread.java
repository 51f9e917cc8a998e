/*
 * Downloads an image over HTTP on its own thread, saves it to a cache path and hands the Bitmap to
 * a Handler as the message obj. On an exception or out-of-memory it posts a message with no obj,
 * so the receiver sees failure. A non-200 status posts nothing at all, so the receiver is never
 * called.
 */
package com.lanvemex.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

final class ImageDownloadThread extends Thread {
    final String url;
    final String cachePath;
    final Handler handler;

    ImageDownloadThread(String url, String cachePath, Handler handler) {
        this.url = url;
        this.cachePath = cachePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        try {
            HttpGet httpRequest = new HttpGet(url);
            Logger.logVerbose(BitmapUtils.class.getName(), "" + url);
            // 取得HTTP response
            BasicHttpParams params = new BasicHttpParams();
            // Five-second limits on both connecting and waiting for data keep a stalled server
            // from holding this thread indefinitely.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            HttpClient httpClient = new DefaultHttpClient(params);
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            // 若狀態碼為200 ok
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 取出响应实体
                HttpEntity entity = httpResponse.getEntity();

                // 取出Bitmap
                InputStream input = new BufferedInputStream(entity.getContent(), 8 * 1024);
                // Decoding reads through an 8 KB buffer. The bitmap is saved to cachePath before
                // the Handler sees it, so if saving throws, the catch below runs and the receiver
                // gets no bitmap.
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // 存储图片
                BitmapUtils.saveFile(cachePath, BitmapUtils.toBytes(bitmap));

                //更新UI
                Message msg = handler.obtainMessage();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Catching OutOfMemoryError lets a bitmap too large to decode fail like any other
            // error instead of ending the thread.
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
            Logger.logError(BitmapUtils.class.getName(), "save Image Error");
        }
    }
}
