/*
 * Downloads one file over HTTP into the app's external cache directory on its own thread and
 * reports the saved path through a callback. The constructor only stores the URL suffix, file
 * name, Context and listener; start() runs run. run streams the response to the file in 1024-byte
 * chunks and then calls onImageDownloaded. On any exception the partial file is deleted and the
 * callback is not called.
 */
package ch.belsara.httpClient;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class ImageDownloader extends Thread 
{

	private static ImageDownloader _imageDownloader = null;
	
	private LinkedList<OlymHttpRequestObject> _requestQueue = null; 
	private Thread _serviceThread = null;
	private boolean _bThreadRunFlag = false;
	
	private String _baseUrl = null;
	private String _requestObj = null;
	private String _filename = null;
	private Context _context = null;
	private ImageDownLoadInterface _imageLoadInterface = null;
	/**
	 * Called on the download thread, not on the thread that started it, with the absolute path of
	 * the finished file.
	 */
	public interface ImageDownLoadInterface
	{
		public void onImageDownloaded (String aFilePath);
	}
	
	public ImageDownloader(Context a_context, String aRequestObj,String aFileName, ImageDownLoadInterface aInterface)
	{
		_baseUrl = OlymHttpRequestObject.BASE_HTTP_URL;
		_requestObj = aRequestObj;
		_filename = aFileName;
		_context = a_context;
		_imageLoadInterface = aInterface;
	}
	
	
	
	@Override
	public void run() {
		super.run();
		URL url;
		
		File imageFile = null;
		if (_baseUrl.startsWith("http://")) 
		{

			try {
				
				String urlStr = _baseUrl;
				// A null or empty suffix fetches the base URL itself; the suffix "a/b.png" gives
				// the base URL plus "/a/b.png".
				if (_requestObj != null && _requestObj.length()>0) 
				{
					urlStr += "/" + _requestObj;
				}
				
				url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				
				imageFile = new File(_context.getExternalCacheDir(), _filename);
				
				if (imageFile != null) 
				{
					imageFile.createNewFile();
				}
				InputStream fileInputStream = conn.getInputStream();
				OutputStream fileOutStream = new FileOutputStream(imageFile);
				try {
					byte[] buffer = new byte[1024];

					int length;
					while ((length = fileInputStream.read(buffer)) > 0) {
						fileOutStream.write(buffer, 0, length);
					}

					fileOutStream.flush();
				} finally {
					fileOutStream.close();
					fileInputStream.close();
				}

				_imageLoadInterface.onImageDownloaded(imageFile.getAbsolutePath());
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();

				if (imageFile != null)
					imageFile.delete();

			}
		}

	}
}
