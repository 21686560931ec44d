package ch.belsara.httpClient;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class OlymHttpServiceThread extends Thread 
{

	
	private String _baseUrl = null;
	private String _requestObj = null;
	private String _filename = null;
	private Context _context = null;
	private OlymHttpRequestObject _httpReqObj = null;
	
	public OlymHttpServiceThread(Context a_context, OlymHttpRequestObject aHttpRequestObj)
	{
		_httpReqObj = aHttpRequestObj;
		_context = a_context;
	}
	
	
	@Override
	public void run() {
		super.run();
		URL url;
		String szResponse = null;
		
		_baseUrl = _httpReqObj.getTargetUrl();
		_requestObj = _httpReqObj.getUrlParameters();
		if (_baseUrl.startsWith("http://")) 
		{

			try {
				
				String urlStr = _baseUrl;
				if (_requestObj != null && _requestObj.length()>0) 
				{
					urlStr += "/" + _requestObj;
				}
				
				url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;
                try {
                    // readLine drops line terminators, so a two-line body "a\nb" arrives as "ab".
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    rd.close();
                }
                szResponse = sb.toString();
                Log.d("OlymHttpServiceThread", "Request identifier= " + _httpReqObj.getRequestIdentifier() + "  szResponse = " + szResponse );
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			// Runs on this thread. The notifier receives null as the response when building the
			// URL, connecting or reading threw.
			_httpReqObj.getRequestNotifier().onRequestResponse(szResponse, _httpReqObj);
		}

	}
}
