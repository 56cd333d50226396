package com.callator.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.callator.MainActivity;
import com.callator.fragments.NewsFragment;
import com.callator.fragments.CallaTorPage;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageCache {
	/**
	 * These caches are process-wide and keyed by URL. A URL stays in mLoaders after its task ends,
	 * so it is downloaded at most once per process, even when that download failed.
	 */
	private static HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private static HashMap<String, ImageLoader> mLoaders = new HashMap<String, ImageLoader>();

	/**
	 * Immediate peek, not download
	 */
	public static Bitmap get(String url) {
		return mCache.get(url);
	}

	/**
	 * Show the cached image, or start a download if none is running yet
	 */
	public static void load(String src, ImageView dst) {
		if( mCache.containsKey(src) ) {
			dst.setImageBitmap(mCache.get(src));
		} else if( !mLoaders.containsKey(src) ) {
			// Start a downloader
			ImageLoader loader = new ImageLoader(src, dst);
			mLoaders.put(src, loader);
			loader.execute();
		}
	}

	static class ImageLoader extends AsyncTask<String, Void, Bitmap> {
		private final ImageView mTargetView;
		private final String mSourceUrl;

		public ImageLoader(String src, ImageView dst) {
			mSourceUrl = src;
			mTargetView = dst;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				bitmap = downloadImageFromServer(mSourceUrl);
			} catch (HttpConnect.ApiException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		private Bitmap downloadImageFromServer(String src) throws HttpConnect.ApiException {
			HttpClient client = new DefaultHttpClient();
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
			try {
				HttpGet request = new HttpGet(src);
				HttpResponse response = client.execute(request);
				// Only an OK response is decoded. Any other status, an exception or a stream that
				// can't be decoded gives null.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					return BitmapFactory.decodeStream(entity.getContent());
				}
			} catch (OutOfMemoryError ex) {
				Log.e("OOM Error", "Perhaps image too large! " + ex.toString());
			} catch (Exception ex) {
				Log.e("Buffer Error", "Error converting result " + ex.toString());
			} finally {
				// Closes the connection, whatever the response was.
				client.getConnectionManager().shutdown();
			}

			return null;
		}

		/**
		 * Cache the image and refresh the news page if it is showing
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed download is not cached, so get keeps returning null for that URL.
			// onPostExecute runs on the UI thread, where the page refresh has to happen.
			if( result != null ) {
				mCache.put(mSourceUrl, result);
				CallaTorPage page = MainActivity.selector.currentPage();
				if( page instanceof NewsFragment ) {
					page.doRefresh();
				}
			}
		}
	}
}
