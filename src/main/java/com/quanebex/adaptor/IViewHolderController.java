/*
 * Contract to build a ViewHolderModel for a view and position, then fill it from one item.
 */
package com.quanebex.adaptor;

import android.view.View;

interface IViewHolderController
{
	ViewHolderModel InitViewHoler(View view, int position);

	void SetViewHolerValues(Object aItemObject);
}
