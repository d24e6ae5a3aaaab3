package com.veldalio.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.veldalio.utils.network.NetUtil;
import com.veldalio.utils.network.Networking;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Two-level image cache: an in-memory map of soft references keyed by requested width plus image
 * name, backed by files in the app's private files directory keyed by image name alone.
 */
public class FsBitmapCache implements IBitmapCache {
	public static final int MAX_WIDTH = 800;
	public static final int MAX_HEIGHT = 600;
	public static final int DEFAULT_QUALITY = 10;
	private static final int sBufferSize = 1024;
	private static final String sSuffixJpg = "jpg";
	private static final String sSuffixPng = "png";
	private static final String sUrlSeparator = "/";
	private static final String sMd5 = "MD5";
	private Map<String, SoftReference<Bitmap>> mCache;
	private Context mContext;
	private MessageDigest mMsgDigest;
	private boolean mCanFromNetwork = true;
	private boolean mOnlyWifiGetImageFromNetwork = false;
	
	/**
	 * 
	 * @param aContext
	 * @throws RuntimeException
	 *             if cannot find MD5 algorithm on the terminal
	 * 
	 */
	public FsBitmapCache(Context aContext) {
		// Keeps the application context so the cache does not hold an activity alive; setContext
		// replaces it with whatever is passed.
		mContext = aContext.getApplicationContext();
		mCache = new HashMap<String, SoftReference<Bitmap>>();
		try {
			mMsgDigest = MessageDigest.getInstance(sMd5);
		} catch (NoSuchAlgorithmException e) {
			throw (new RuntimeException("**" + sMd5 + " Not found**"));
		}
	}
	
	public boolean canFromNetwork() {
		return mCanFromNetwork;
	}
	
	public void setCanFromNetwork(boolean canFromNetwork) {
		mCanFromNetwork = canFromNetwork;
	}
	
	public void setOnlyWifiGetImageFromNetwork(boolean onlyWifiLoad) {
		this.mOnlyWifiGetImageFromNetwork =  onlyWifiLoad;
	}
	
	public void setContext(Context aContext) {
		mContext = aContext;
	}
	
	/**
	 * The name is the text after the last "/", cut to its first 32 characters, so two URLs ending
	 * in the same name map to the same file and cache entry. Returns null for a null URL.
	 */
	private String getImageName(String aUrl) {
		String name = null;
		if (aUrl != null) {
			name = aUrl.substring(aUrl.lastIndexOf(sUrlSeparator) + 1);
			if (name != null && name.length() > 32) {
				name = name.substring(0, 32);
			}
		}
		return name;
	}
	
	/**
	 * load bitmap from local file system
	 * 
	 * @param aFileName
	 * @param aWidth
	 * @param aHeight
	 * @return null if bitmap cannot be found
	 */
	private Bitmap lookupFS(String aFileName, int aWidth, int aHeight) {
		FileInputStream fis = null;
		Bitmap bmp = null;
		try {
			// Reads the file once just for its dimensions, then opens it again to decode, because
			// the bounds-only stream has already been consumed.
			int ratio = getSampleSize(aFileName, aWidth, aHeight);
			fis = mContext.openFileInput(aFileName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = ratio;
			bmp = BitmapFactory.decodeStream(fis, null, options);
		} catch (FileNotFoundException e) {
			return bmp;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return bmp;
	}
	
	/**
	 * The sample size is the integer ratio of the stored size to the requested size, using the
	 * smaller axis ratio when both are given. For example, a 1600x1200 file requested at 400x600
	 * gives min(4, 2) = 2. Zero means "unconstrained", and any ratio below 1 becomes 1. A missing
	 * file also yields 1.
	 */
	private int getSampleSize(String aFileName, int aWidth, int aHeight) {
		int ratio = 1;
		InputStream fis = null;
		try {
			fis = mContext.openFileInput(aFileName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, options);
			if (aWidth != 0 && aHeight != 0) {
				int widthRatio = options.outWidth / aWidth;
				int heightRatio = options.outHeight / aHeight;
				ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
				if (ratio <= 0) {
					ratio = 1;
				}
			} else if (aHeight != 0) {
				ratio = options.outHeight / aHeight;
				if (ratio <= 0) {
					ratio = 1;
				}
			} else if (aWidth != 0) {
				ratio = options.outWidth / aWidth;
				if (ratio <= 0) {
					ratio = 1;
				}
			}
		} catch (FileNotFoundException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return ratio;
	}
	
	/**
	 * download image directly
	 * 
	 * @param aUrl
	 *            aUrl
	 * @return a bitmap from internet
	 */
	public Bitmap downloadImage(String aUrl) {
		if (checkNetworkSettings()) {
			return Networking.getBitmapFromUrl(aUrl);
		}
		return null;
		
	}
	
	/**
	 * download image from internet and store it in the application private
	 * directory which is in the file system, be aware of that <b> not in cache
	 * </b>
	 * 
	 * @param aUrl
	 *            the URL of an image
	 * @return the path of the downloaded image, or an empty string if aUrl is empty
	 * @throws MalformedURLException
	 * @throws IOException
	 * 
	 */
	public String downloadAndSaveImage(String aUrl) throws MalformedURLException, IOException {
		if (aUrl == null || aUrl.equals("")) {
			return "";
		}
		InputStream in = Networking.getStreamFromUrl(aUrl);
		// The file is written under the shortened image name, so a later lookupFS with the same
		// name finds it.
		return writeToFile(in, getImageName(aUrl));
	}
	
	@Override
	public Bitmap load(String aUrl, int aWidth) {
		// load bitmap from cache, return null if cannot be found
		String name = String.valueOf(aWidth) + getImageName(aUrl);
		SoftReference<Bitmap> ref = null;
		synchronized (this) {
			ref = mCache.get(name);
		}
		if (ref != null) {
			// May still return null after the map hit, once the soft reference has been cleared
			// under memory pressure.
			return ref.get();
		}
		return null;
	}
	
	@Override
	public void store(String aUrl) {
		store(aUrl, false, DEFAULT_QUALITY);
	}
	
	@Override
	public void store(String aName, Bitmap aBitmap) {
		store(aName, aBitmap, DEFAULT_QUALITY);
	}
	
	/**
	 * download the image and store it into cache
	 * 
	 * @param aUrl
	 *            the url of the image
	 * @param aOverwrite
	 *            overwrite exist file's content
	 * @param aCompressQuality
	 *            to compress the image, quality is 1~100
	 * 
	 */
	public void store(String aUrl, boolean aOverwrite, int aCompressQuality) {
		// Only checks the width-0 in-memory key, not the file system, so an image saved to disk
		// but evicted from memory is downloaded again.
		if (!aOverwrite && contains(aUrl, 0)) {
			return;
		}
		Bitmap bitmap = downloadImage(aUrl);
		if (bitmap != null) {
			store(aUrl, bitmap, aCompressQuality);
		}
	}
	
	/**
	 * store a local file into cache
	 * 
	 * @param aFile
	 * @param aOverwrite
	 * @param aCompressQuality
	 * 
	 */
	public void store(File aFile, boolean aOverwrite, int aCompressQuality) {
		if (aFile.exists() && (aOverwrite || !contains(aFile.getName(), 0))) {
			Bitmap bitmap = BitmapFactory.decodeFile(aFile.getPath());
			if (bitmap != null) {
				store(aFile.getName(), bitmap, aCompressQuality);
			}
		}
	}
	
	/**
	 * The bitmap is placed in memory first, under the width-0 key that contains and load use,
	 * then written to its file.
	 */
	public void store(String aFileName, Bitmap aBitmap, int aCompressQuality) {
		synchronized (this) {
			mCache.put(String.valueOf(0) + getImageName(aFileName), new SoftReference<Bitmap>(aBitmap));
		}
		writeFile(aFileName, aBitmap, aCompressQuality);
	}
	
	private void writeFile(String aName, Bitmap bitmap, int aQuality) {
		// Always writes JPEG regardless of the name's suffix.
		if (bitmap == null) {
			return;
		}
		BufferedOutputStream bos = null;
		try {
			String name = getImageName(aName);
			bos = new BufferedOutputStream(mContext.openFileOutput(name, Context.MODE_PRIVATE));
			bitmap.compress(Bitmap.CompressFormat.JPEG, aQuality, bos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					// The bitmap is not recycled: the caller may still display it, and the
					// cache keeps it.
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * write source file to a file in mContext with name specified by aFileName
	 * 
	 * @param aStream
	 * @param aFileName
	 * @return the target's absolute path
	 * @throws IOException
	 *             if copying failed; the partial file is deleted
	 * 
	 */
	private String writeToFile(InputStream aStream, String aFileName) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(aStream);
			out = new BufferedOutputStream(mContext.openFileOutput(aFileName, Context.MODE_PRIVATE));
			byte[] buffer = new byte[sBufferSize];
			int bytesRead = 0;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			mContext.deleteFile(aFileName);
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return mContext.getFilesDir() + File.separator + aFileName;
	}
	
	/**
	 * Lookup order: memory by width plus name, then the stored file decoded with a sample size,
	 * then a download to file followed by a file lookup. Each hit from disk is resized and put in
	 * memory.
	 */
	public Bitmap get(String aUri, int aWidth, int aHeight, int aScaleType) {
		// get image from an uri, this function use the first three-steps rule as an image-loader
		Bitmap bmp = null;
		if (aUri == null || aUri.equals("")) {
			return null;
		}
		
		String fileName = getImageName(aUri);
		String cacheFileName = String.valueOf(aWidth) + fileName;
		bmp = load(aUri, aWidth);
		if (bmp == null) {
			bmp = lookupFS(fileName, aWidth, aHeight);
			if (bmp != null) {
				synchronized (this) {
					bmp = saveCache(cacheFileName, bmp, aWidth, aHeight, aScaleType);
				}
			} else {
				if (checkNetworkSettings()) {
					try {
						downloadAndSaveImage(aUri);
						bmp = lookupFS(fileName, aWidth, aHeight);
						if (bmp != null) {
							synchronized (this) {
								bmp = saveCache(cacheFileName, bmp, aWidth, aHeight, aScaleType);
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return bmp;
	}
	
	private boolean checkNetworkSettings() {
		// Network use needs mCanFromNetwork, and when Wi-Fi-only is set, an active Wi-Fi
		// connection.
		return mCanFromNetwork && (!mOnlyWifiGetImageFromNetwork || (mOnlyWifiGetImageFromNetwork && NetUtil.isWiFiActive(mContext)));
	}
	
	private Bitmap saveCache(String fileName, Bitmap bmp, int aWidth, int aHeight, int scaleType) {
		int requestedHeight = aHeight;
		// A zero dimension is derived from the other while keeping the aspect ratio. For example,
		// height 300 on an 800x600 bitmap gives width 400. If both are 0, both stay 0.
		if (aWidth == 0) {
			aWidth = (int) ((float) aHeight * bmp.getWidth() / bmp.getHeight());
		} else if (aHeight == 0) {
			aHeight = (int) ((float) aWidth * bmp.getHeight() / bmp.getWidth());
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// When the target area exceeds twice the screen area and the height came from the width,
		// the height is capped at twice the screen height. The width is divided by the same
		// factor.
		if (aWidth * aHeight > screenWidth * screenHeight * 2) {
			// only limit the size when the height was derived from the width
			if (requestedHeight == 0) {
				double scale = (double) aHeight / (screenHeight * 2);
				aHeight = screenHeight * 2;
				aWidth = (int) (aWidth / scale);
			}
		}
		bmp = ImageUtils.getResizedBitmap(bmp, aWidth, aHeight, scaleType);
		// Unlike store, this does not write to disk, since the file already exists.
		mCache.put(fileName, new SoftReference<Bitmap>(bmp));
		return bmp;
	}
	
	/**
	 * 
	 * @param aUrl
	 *            the image's url
	 * @param aWidth
	 *            the dest width for target bitmap
	 * @return true if self contains this bitmap
	 */
	public boolean contains(String aUrl, int aWidth) {
		String name = String.valueOf(aWidth) + getImageName(aUrl);
		synchronized (this) {
			return mCache.containsKey(name);
		}
	}
	
	/**
	 * clear both in-memory cache and local file system cache
	 * 
	 */
	public void clearAll() {
		// Deletes only files whose names end in jpg or png. Downloaded files are named from the
		// URL and may not be matched.
		String[] flist = mContext.fileList();
		for (String filename : flist) {
			if (filename.endsWith(sSuffixJpg) || filename.endsWith(sSuffixPng)) {
				mContext.deleteFile(filename);
			}
		}
		synchronized (this) {
			mCache.clear();
		}
	}
	
	/**
	 * 
	 * @return the FS cache size in kilobytes !
	 */
	public long getCacheSize() {
		File dir = mContext.getFilesDir();
		long length = 0;
		File[] files = dir.listFiles();
		// listFiles may return null if the directory cannot be read. Each file's size is truncated
		// to whole kilobytes before summing.
		for (File file : files) {
			String fileName = file.getName();
			if (fileName.endsWith(sSuffixJpg) || fileName.endsWith(sSuffixPng)) {
				length += file.length() / 1024;
			}
		}
		return length;
	}
	
	/**
	 * <p/>
	 * will cleanUp all file in the cache from the local file system ,only
	 * images in aKeptUrls will be kept
	 * 
	 * @param aKeptUrls
	 *            URL of images you want to keep
	 */
	public void cleanUp(HashSet<String> aKeptUrls) {
		String[] filesInFs = mContext.fileList();
		HashSet<String> filesInFilter = new HashSet<String>();
		for (String url : aKeptUrls) {
			filesInFilter.add(getImageName(url));
		}
		
		// Deletes only the image files (jpg or png, as clearAll) not matched by a kept image name.
		for (String filename : filesInFs) {
			if (!filesInFilter.contains(filename) && (filename.endsWith(sSuffixJpg) || filename.endsWith(sSuffixPng))) {
				mContext.deleteFile(filename);
			}
		}
	}
	
	@Override
	public void finish() {
		synchronized (this) {
			this.mCache.clear();
		}
	}
	
}
