package com.quanebex.http;

/**
 * One HTTP request: its id, URL, method, the body of a POST and who is told of the reply.
 */
public class CustomHttpRequest {

	public enum METHOD {
		METHOD_GET, METHOD_POST
	}

	public final int iRequestId;
	public final String iUrl;
	public final METHOD iMethod;
	public final IHttpCallback iCallback;
	/**
	 * Read only for POST; null is sent as an empty body.
	 */
	public byte[] iPostData;

	/**
	 * A request made this way is a GET.
	 */
	public CustomHttpRequest(int aRequestId, String aUrl, IHttpCallback aCallback) {
		this(aRequestId, aUrl, METHOD.METHOD_GET, aCallback);
	}

	public CustomHttpRequest(int aRequestId, String aUrl, METHOD aMethod,
			IHttpCallback aCallback) {
		iRequestId = aRequestId;
		iUrl = aUrl;
		iMethod = aMethod;
		iCallback = aCallback;
	}

	public void setPostData(byte[] aData) {
		iPostData = aData;
	}
}
