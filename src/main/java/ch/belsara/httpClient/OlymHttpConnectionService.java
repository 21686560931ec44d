/*
 * Runs one background worker that takes OlymHttpRequestObject items from a queue and passes each
 * to OlymHttpExecuter.sendGetRequest. Producers add at either end while holding the instance lock,
 * and they notify the worker when the queue was empty. The worker waits on that same monitor when
 * it finds nothing to do. It starts in the constructor and runs until stopConnectionService.
 */
package ch.belsara.httpClient;

import java.util.LinkedList;

public class OlymHttpConnectionService 
{
	private static OlymHttpConnectionService _httpConnService = null;
	
	private LinkedList<OlymHttpRequestObject> _requestQueue = null; 
	private Thread _serviceThread = null;
	private boolean _bThreadRunFlag = false;

	public OlymHttpConnectionService()
	{
		super();
		_requestQueue = new LinkedList<OlymHttpRequestObject>();
		_bThreadRunFlag = true;
		
		_serviceThread = new Thread(new Runnable(){

			@Override
			public void run() {
				while (_bThreadRunFlag) {
					if(isRequestQueueEmpty())
					{
						waitForRequest();
					}
					
					
					OlymHttpRequestObject httpRequestObj = null;

					// Polling under the lock the add methods hold stops two threads from changing
					// the LinkedList at once. pollFirst yields null after a wake-up that finds
					// nothing, and the null check below skips that case.
					synchronized (OlymHttpConnectionService.this) {
						httpRequestObj = _requestQueue.pollFirst();
					}
					
					if (httpRequestObj != null) {
						if (OlymHttpRequestObject.HTTP_GET_REQUEST == httpRequestObj.getRequestType()) {
							OlymHttpExecuter.sendGetRequest(httpRequestObj);
						} else {
							OlymHttpExecuter.sendGetRequest(httpRequestObj);
						}
					}

				}
			}
		});
		_serviceThread.start();
	
	}
	
	
	public static OlymHttpConnectionService getHttpConnectionService()
	{
		if(_httpConnService == null)
		{
			_httpConnService = new OlymHttpConnectionService();
		}
		
		return _httpConnService;
	}
	
	/**
	 * Clearing the queue and setting the flag before the interrupt means the interrupted wait
	 * returns to a loop test that fails, so join can finish.
	 */
	public void stopConnectionService() {

		if (_requestQueue != null) {
			_requestQueue.clear();
		}

		_bThreadRunFlag = false;

		if (_serviceThread != null && _serviceThread.isAlive()) {
			_serviceThread.interrupt();

			try {
				_serviceThread.join();
			} catch (InterruptedException e) {

			}
		}

		_serviceThread = null;
	}
	
	/**
	 * Only drops the static reference. The worker keeps running unless stopConnectionService was
	 * called, and the next getHttpConnectionService builds a new service with a new thread.
	 */
	public static void unInitialize() {
		_httpConnService = null;

	}
	
	
	
	public void  addElementLastOfRQ(OlymHttpRequestObject a_HttpRequestObj) 
	{ 
		boolean isRQempty = false; 
		synchronized (this) 
		{ 
			if (a_HttpRequestObj != null && _requestQueue != null) 
			{ 
				isRQempty = isRequestQueueEmpty();  
				_requestQueue.addLast(a_HttpRequestObj); 
			} 
		} 
		
		// The notify runs after the synchronized block is left. A notify that arrives before the
		// worker waits is not lost, because waitForRequest re-checks the queue under the lock
		// before calling wait.
		if(isRQempty) 
		{ 
			notifyForRequest(); 
		} 
	} 

	public void  addElementFrontOfRQ(OlymHttpRequestObject a_HttpRequestObj) 
	{ 
		boolean isRQempty = false; 
		synchronized (this) 
		{ 
			if (a_HttpRequestObj != null && _requestQueue != null) 
			{ 
				isRQempty = isRequestQueueEmpty();  
				_requestQueue.addFirst(a_HttpRequestObj); 
			} 
		} 
		
		if(isRQempty) 
		{ 
			notifyForRequest(); 
		} 
	} 
	 
	private synchronized void waitForRequest() 
	{ 
		try { 
			if (isRequestQueueEmpty()) 
				wait(); 
		} catch (InterruptedException e) { 
			e.printStackTrace(); 
		} 
 	} 
	private synchronized void notifyForRequest() { 
	notify(); 
	} 
	
	private synchronized  boolean isRequestQueueEmpty() 
	{ 
		boolean isEmpty = false; 
	
		if (_requestQueue != null) 
		{
			isEmpty = _requestQueue.isEmpty(); 
		}
	
		return isEmpty; 
	} 
}
