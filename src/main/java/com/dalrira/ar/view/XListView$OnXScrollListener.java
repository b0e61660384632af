package com.dalrira.ar.view;

import android.view.View;
import android.widget.AbsListView;

public abstract interface XListView$OnXScrollListener extends AbsListView.OnScrollListener
{
  /**
   * Called during header and footer drags and during their reset animations.
   */
  public abstract void onXScrolling(View view);
}
