/*
 * Timer task that calls refresh on the given ArViewHelper each time a Timer fires it, on that
 * timer's own thread.
 */
package com.dalrira.ar.lib;

import java.util.TimerTask;

final class RefreshTask extends TimerTask{
    
    private ArViewHelper helper;
    
    RefreshTask(ArViewHelper helper){
        this.helper = helper;
    }
    
    @Override
    public final void run(){
        helper.refresh();
    }
    
}
