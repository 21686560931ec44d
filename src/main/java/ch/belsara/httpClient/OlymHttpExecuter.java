package ch.belsara.httpClient;

/**
 * Sends a queued request on the calling thread, the way OlymHttpServiceThread does it: the reply,
 * or null on failure, goes to the request's notifier.
 */
public class OlymHttpExecuter {

	public static void sendGetRequest(OlymHttpRequestObject aHttpRequestObj)
	{
		// run() is called directly rather than start(), so no new thread begins and the whole
		// exchange finishes on the caller's thread before this method returns.
		new OlymHttpServiceThread(null, aHttpRequestObj).run();
	}
}
