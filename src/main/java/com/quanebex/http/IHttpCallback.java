/*
 * Gets per-request progress through onUpdate and the final error code and result through
 * onComplete.
 */
package com.quanebex.http;

public interface IHttpCallback
{
	public void onComplete(int aRequestId, int aErrCode, Object aResult);

	public void onUpdate(int aRequestId, int aTotalSize, int aCompleteSize);
}
