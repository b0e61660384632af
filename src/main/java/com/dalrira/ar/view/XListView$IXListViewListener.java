package com.dalrira.ar.view;

/**
 * Called when a header or footer pull is released past its threshold.
 */
public abstract interface XListView$IXListViewListener
{
  public abstract void onLoadPrevPage();

  public abstract void onLoadNextPage();
}
