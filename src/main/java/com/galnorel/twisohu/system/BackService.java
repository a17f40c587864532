/*
 * Started service with no work of its own: each lifecycle callback only logs, and onBind returns
 * null, so clients cannot bind to it.
 */
package com.galnorel.twisohu.system;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnorel.twisohu.utils.SLog;

public class BackService extends Service
{

    public BackService()
    {
        super();
    }

    @Override
    public IBinder onBind(Intent arg0)
    {
        SLog.v("BackService onBind");
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        SLog.v("BackService onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        // The default onStartCommand forwards each start request to this older callback.
        super.onStart(intent, startId);

        SLog.v("BackService onStart");
    }

    // 当 service 被停止时调用。
    @Override
    public void onDestroy()
    {
        SLog.d("BackService onDestroy");
        super.onDestroy();
    }
}
