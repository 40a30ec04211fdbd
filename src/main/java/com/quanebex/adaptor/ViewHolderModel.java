/*
 * Abstract holder base: subclasses receive the Context and item list at construction and implement
 * IViewHolderController.
 */
package com.quanebex.adaptor;

import android.content.Context;

import java.util.List;

public abstract class ViewHolderModel implements IViewHolderController
{
	public Context context;

	public List<?> list;

	public ViewHolderModel(Context aContext, List<?> aList)
	{

		context = aContext;
		list = aList;
	}
}
