package com.obvirio.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started beside XmppService each time it starts; it keeps the process at service priority and
 * does no work of its own.
 */
public class TempService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
