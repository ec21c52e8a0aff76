/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null when the URL is
 * malformed or the request fails with an IOException. One HttpClient is created lazily on the
 * first call and reused by later calls on the same instance, with one timeout value shared by its
 * three timeout settings.
 */
package com.lannero.android.publisher.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdLanneRoLoader {
	private static final String TAG = "LanneRoSDK";

	/**
	 * Milliseconds, so 100000 is 100 seconds each for connecting, reading and waiting for a pooled
	 * connection.
	 */
	private static final int HTTP_TIMEOUT = 100000;

	private HttpClient mHttpClient;
	
	public Bitmap loadImageBitmap(final String url) {
		Bitmap img = null;
		try{
			HttpGet httpRequest = new HttpGet(new URL(url).toURI()); 
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient
					.execute(httpRequest);
			// Wraps the response entity in a BufferedHttpEntity before decoding.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response
					.getEntity());
			InputStream inputStream = bufHttpEntity.getContent();
			if (inputStream != null) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// A sample size of 1 decodes at full resolution; decodeStream yields null for
				// undecodable data, which is returned as is.
				img = BitmapFactory.decodeStream(inputStream, null, options);
			}
			closeStream(inputStream);
		}catch (IOException e) {
			Log.e(TAG, "Could not load image", e);
		} catch (URISyntaxException e) {
			Log.e(TAG, "Could not load image", e);
		}
		return img;
	}
	
	/**
	 * Close failures are logged and swallowed, so cleanup never throws to the caller.
	 */
	private static void closeStream(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	private HttpClient getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
			final HttpParams httpParams = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT);
			ConnManagerParams.setTimeout(httpParams, HTTP_TIMEOUT);
		}
		return mHttpClient;
	}
}
