/*
 * Waits about two seconds on a background thread, then constructs a StartupTask with the activity
 * and handler. An interrupt cuts the wait short, and the task is still created.
 */
package com.valrovo.reader.gui.view;

import android.os.Handler;

import com.valrovo.reader.gui.common.StartupTask;

final class StartupThread extends Thread
{
    final SlideActivity activity;
    private final Handler handler;
    
    StartupThread(SlideActivity slideactivity, Handler h)
    {
        super();
        activity = slideactivity;
        handler = h;
        
    }

    public final void run()
    {
        try
        {
            sleep(2000L);
        }
        catch (InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        new StartupTask(activity, handler);
    }
}
