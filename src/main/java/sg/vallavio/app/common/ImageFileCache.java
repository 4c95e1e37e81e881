/*
 * Keeps remote images as files named by the MD5 of their URL in one cache directory, and decodes
 * images into bitmaps scaled down toward the screen size. cacheFile fills the cache from an
 * existing file, a bundled asset or a download. loadDrawable turns a cached file into a Drawable,
 * checking DrawableCache first. Decoding picks a power-of-two sample size from the image bounds
 * and doubles it after each failed attempt, while an OutOfMemoryError first clears DrawableCache
 * and retries once at the same size. init must run first, because cacheDir and context are static
 * state the other methods use.
 */
package sg.vallavio.app.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;

import sg.vallavio.util.Downloader;
import sg.vallavio.util.StringUtils;

public class ImageFileCache {
	public static String cacheDir=null;
	
	private static Context context;
	
	/**
	 * cacheDir is set only once, and only if the parent exists. Without it resolveCachePath
	 * returns an empty string and cacheFile returns 0.
	 */
	public static void init(File cacheDirParent, Context context) {
		if (cacheDirParent.exists()  && cacheDir==null) {
			cacheDir = cacheDirParent.getAbsolutePath()+"/";
		}
		ImageFileCache.context = context;
	}
	
	/**
	 * Returns 1 when the file is present afterwards, and 0 when there is no cache path or the
	 * download failed. It returns -1 when another call is already downloading the same URL.
	 */
	public static int cacheFile (String url, boolean useCached) {
		int result = 0;
		String efile = resolveCachePath(url);
		if (!StringUtils.isNullOrEmpty(efile)) {
			File file = new File(efile);
			// Only with useCached is an existing file trusted; otherwise the file is always
			// downloaded again and overwritten.
			if (useCached && file.exists()) {
				result = 1;
			} else {
				if (useCached) {
					try {
						String cfile = toCachePath(url);
						// Assets are searched only at their root, by the MD5 file name, and a
						// matching asset is copied into the cache instead of being downloaded. An
						// IOException here falls through to the download.
						AssetManager assmgr = context.getAssets();
						String assfiles [] = assmgr.list("");
						for (String str : assfiles) {
							if (cfile.equals(str)) {
								InputStream in = assmgr.open(str);
								OutputStream out = new FileOutputStream(file);
								try {
									copyStream(in, out);
								} finally {
									in.close();
									out.close();
								}
								return 1;
							}
						}
					} catch (IOException ie) {
						ie.printStackTrace();
					}
				}
				// pendingDownloads is guarded by the class lock and keeps two threads from
				// downloading the same URL at once. The lock is not held during the download
				// itself.
				synchronized(ImageFileCache.class) {
					if (pendingDownloads.contains(url))
						return -1;
					pendingDownloads.add(url);
				}
				int status = Downloader.downloadFile(efile, url);
				synchronized(ImageFileCache.class) {
					pendingDownloads.remove(url);
				}
				// a status of 0 means the download succeeded
				if (status==0)
					result = 1;
			}
		}
		return (result);
	}
	
	public static Bitmap loadResourceBitmap(int resId) {
		int sampleSize = 1;
		Bitmap bitmap = null;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		
		BitmapFactory.decodeResource(RadioactiveApp.instance.
							getResources(), resId, opts);
		
		// Example: a 3000-pixel-high image on an 800-pixel-high screen gives
		// log(800/3000)/log(0.5) ≈ 1.91, which rounds to 2, so sampleSize is 4. Width is compared
		// only when the height fits.
		if ( opts.outHeight > RadioactiveApp.displayMetrics.heightPixels ) {
			
			sampleSize = (int) Math.pow (2d,
					(int) Math.round ( Math.log(RadioactiveApp.displayMetrics.heightPixels
									/ (double) opts.outHeight) / Math.log( 0.5 ) ));
		} else if ( opts.outWidth > RadioactiveApp.displayMetrics.widthPixels ) {
			
			sampleSize = (int) Math.pow (2d, (int) Math.round( Math.log(
								RadioactiveApp.displayMetrics.widthPixels
								/(double) opts.outWidth) / Math.log(0.5)));
					
		}
		
		// Tries sizes until one decodes, so starting at 1 the attempts are 1, 2, 4 and 8. A
		// starting size of 16 or more gets a single attempt, because the condition is checked
		// after it.
		do {
			bitmap = decodeResourceSampled (resId, sampleSize);
			sampleSize *= 2;
		} while (bitmap==null && sampleSize < 16);
		
		return (bitmap);
	}
	
	/**
	 * A second OutOfMemoryError leaves the result null, so the caller's loop retries with double
	 * the sample size.
	 */
	private static Bitmap decodeResourceSampled (int resId, int sampleSize){
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		Bitmap bmp = null;
		
		try {
			bmp = BitmapFactory.decodeResource(RadioactiveApp.instance.
									getResources(), resId, opts);
		} catch (OutOfMemoryError oe) {
			Log.w(RadioactiveApp.logTag, "Out of Memory error! Clearing image cache...");
			
			DrawableCache.clearAll();
			try {
				bmp = BitmapFactory.decodeResource(RadioactiveApp.instance.
						getResources(), resId, opts);
			} catch (OutOfMemoryError oe2) {
				Log.w(RadioactiveApp.logTag, "Still not enough memory... " +
						"current scale = "+sampleSize+" attempt to scale down further...");
			}
			
		}
		
		return (bmp);
	}
	
	/**
	 * URLs that cacheFile is currently downloading; accessed only inside
	 * synchronized(ImageFileCache.class).
	 */
	private static HashSet<String> pendingDownloads = new HashSet<String>();
	
	private static Bitmap decodeFileBitmap (File file) {
		Bitmap bmp = null;

		try {
			// first compute sampleSize
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only decode: it fills outWidth and outHeight without allocating pixels. The
			// stream is closed before the real decode opens its own.
			opts.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(file);
			BitmapFactory.decodeStream(fis, null, opts);
			fis.close();
			int sampleSize = 1;
			
			
			
			if ( opts.outHeight > RadioactiveApp.displayMetrics.heightPixels ) {
				
				sampleSize = (int) Math.pow (2d,
						(int) Math.round ( Math.log(RadioactiveApp.displayMetrics.heightPixels
										/ (double) opts.outHeight) / Math.log( 0.5 ) ));
			} else if ( opts.outWidth > RadioactiveApp.displayMetrics.widthPixels ) {
				
				sampleSize = (int) Math.pow (2d, (int) Math.round( Math.log(
									RadioactiveApp.displayMetrics.widthPixels
									/(double) opts.outWidth) / Math.log(0.5)));
						
			}			
			
			do {
				bmp = decodeFileSampled(file, sampleSize);
				sampleSize *= 2;
			} while (bmp==null && sampleSize < 16);
			
		} catch (IOException pe) {
			Log.w(RadioactiveApp.logTag, pe.getMessage());			
		}
		
		return (bmp);
	}	
	
	private static Bitmap decodeFileSampled (File file, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, at the cost of the alpha
		// channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bmp = null;
		
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				bmp = BitmapFactory.decodeStream(fis, null, opts);
			} catch (OutOfMemoryError oe) {
				Log.w(RadioactiveApp.logTag, "Out of memory error! Clearing Image Cache and retrying...");
				DrawableCache.clearAll();
				try {

					// The failed decode has read from the stream, so the retry reads the file anew.
					fis.close();
					fis = new FileInputStream(file);
					bmp = BitmapFactory.decodeStream(fis, null, opts);
				} catch (OutOfMemoryError oe2) {
					Log.w(RadioactiveApp.logTag, "Still not enough memory... "+
							"current scale = "+sampleSize+" attempt to scale down further...");
					bmp = null;
				}
			}
			fis.close();
			
		} catch (IOException pe) {
			Log.w(RadioactiveApp.logTag, pe.getMessage());
		}
		
		return (bmp);
	}
	
	/**
	 * Returns "" rather than null when the image URL is empty or init has not set cacheDir.
	 */
	public static String resolveCachePath(String img) {
		String t = "";
		if (!StringUtils.isNullOrEmpty(img) && cacheDir!=null) {
			t = cacheDir+toCachePath(img);
		}
		return (t);
	}
	
	/**
	 * Given a complete URL, returns the string to use as the file cache path
	 * @param url The complete URL of the remote image
	 * @return The path where the file should be cached
	 */
	
	public static String toCachePath (String url) {
		// The MD5 of the URL is the whole file name; no extension is kept.
		if (StringUtils.isNullOrEmpty(url))
			return (null);
		return (StringUtils.md5(url));
	}
	
	/**
	 * Example: "img/logo.PNG?v=2" drops the query, keeps "logo.PNG" and returns "png". It returns
	 * null for null input, a name without a dot, or a name whose only dot comes first, such as
	 * ".png".
	 */
	public static String getFileExtension (String url) {
		int qidx, qslash, qdot;
		String path;
		String ext = null;
		if (url!=null) {
			qidx = url.indexOf("?");
			if (qidx > 0) {
				path = url.substring(0,qidx);
			} else
				path = url;
			// Without a slash qslash is -1 and the whole path is the name.
			qslash = path.lastIndexOf("/");
			path = path.substring(qslash+1);
			qdot = path.lastIndexOf(".");
			if (qdot > 0)
				ext = path.substring(qdot+1).toLowerCase().trim();
		}
		return (ext);
	}
	
	private static void copyStream(InputStream in, OutputStream out) 
		throws IOException {
		
	     byte[] buffer = new byte[1024];
	     int read;
	     while((read = in.read(buffer)) != -1){
	       out.write(buffer, 0, read);
	     }		
	}	
	
	/**
	 * DrawableCache is keyed by file path here, and a decoded bitmap goes there only as a soft
	 * entry when under 1 MiB. For example, 512x512 in RGB_565 is 512 KiB and is kept, while
	 * 1024x600 is about 1.2 MB and is not. A missing file returns null.
	 */
	public static Drawable loadDrawable(String path) {
		File file = new File (path);
		Drawable drawable = DrawableCache.get(path);
		
		if (drawable==null && file.exists()) {			
				
			Bitmap bmp = decodeFileBitmap(file);
			if (bmp!=null) {
	
				drawable = new BitmapDrawable(context.getResources(), bmp);
				if ( bmp.getRowBytes()*bmp.getHeight() < 1024*1024 ) {
					DrawableCache.putSoft(path, drawable);
				}
			} else if (drawable == null) {
				// the file could not be decoded, so drop it
				file.delete();
			}
		}
		
		
		return (drawable);
	}	
	
}
