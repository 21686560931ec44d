/*
 * Holds, with no setters, one HTTP call: a caller-chosen identifier, the path and query appended
 * to the base URL, a request type, and the listener that receives the response text. The static
 * constants are the identifiers, types and path strings that callers pass in.
 */
package ch.belsara.httpClient;

public class OlymHttpRequestObject {

	public final static int SCHED_IDENTIFIER = 0x00010001;
	public final static int TRENDING_NEWS_IDENTIFIER = 0x00010002;
	public final static int COUNTRY_NEWS_IDENTIFIER = 0x00010003;
	public final static int MEDALTALLY_HTTP_IDENTIFIER = 0x00010004;
	public final static int DATASYNC_HTTP_IDENTIFIER = 0x00010005;

	public final static int HTTP_GET_REQUEST = 8;
	public final static int HTTP_POST_REQUEST = 9;

	/**
	 * Ends with "last_updated=", so the caller appends a value before passing the string as the
	 * URL parameters.
	 */
	public final static String MEDALTALLY_HTTP_REQUEST_OBJ = "medals/get_table.json?last_updated=";
	public final static String SCHED_HTTP_REQUEST_OBJ = "schedules_and_results/get_update.json";
	/**
	 * Read once, when the class loads, from the system property olymbuzz.base_url, or a built-in
	 * default when it is unset. Later changes to the property have no effect.
	 */
	public final static String BASE_HTTP_URL = System.getProperty("olymbuzz.base_url", "http://cdn.example");

	
	
	private int _requestIdentifier = 0;
	private String _targetURL = null;
	private String _urlParameters = null;
	private int _httpRequestType = 0;
	private IOlymRequestNotifier _requestCB = null;

	public OlymHttpRequestObject(int aRequestIdentifier, String aUrlParameters,
			int aHttpRequestType, IOlymRequestNotifier aRequestNotifier) {
		super();
		_requestIdentifier = aRequestIdentifier;
		_urlParameters = aUrlParameters;
		_httpRequestType = aHttpRequestType;
		_requestCB = aRequestNotifier;

		_targetURL = BASE_HTTP_URL;
	}

	public int getRequestIdentifier() {
		return _requestIdentifier;
	}

	public String getTargetUrl() {
		return _targetURL;
	}

	public String getUrlParameters() {
		return _urlParameters;
	}

	public int getRequestType() {
		return _httpRequestType;
	}

	public IOlymRequestNotifier getRequestNotifier() {
		return _requestCB;
	}

	public interface IOlymRequestNotifier {
		public void onRequestResponse(String a_reponseStr,
				final OlymHttpRequestObject a_requestObject);
	}

}
