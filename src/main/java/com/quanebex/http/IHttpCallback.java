package com.quanebex.http;

public interface IHttpCallback
{
	public void onComplete(int requestType, int komponent, Object rDto);

	public void onUpdate(int requestType, int arg, int arg0);
}
