package com.lordavex.sale.tt.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lordavex.mobile.normal.skin.util.Logger;
import com.lordavex.sale.tt.imservice.service.IMService;

/**
 * 连接 IMService：connect 启动并绑定服务，连上后回调 onIMServiceConnected；disconnect 解除绑定并回调 onServiceDisconnected
 */
public abstract class IMServiceConnector {
    /** 子类(多为匿名类)记日志用 */
    protected Logger logger = Logger.getLogger(IMServiceConnector.class);

    // 子类多为匿名类，会用到外部类的 imService 等字段，这里的私有字段名避开它们
    private IMService connectedService;

    private final ServiceConnection imServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof IMService.IMServiceBinder) {
                connectedService = ((IMService.IMServiceBinder) service).getService();
            } else {
                logger.e("im#onServiceConnected without IMService binder");
                connectedService = null;
            }
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connectedService = null;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public IMService getIMService() {
        return connectedService;
    }

    public boolean connect(Context ctx) {
        Intent intent = new Intent(ctx, IMService.class);
        // 先启动，使服务不随最后一个绑定者解绑而停止
        ctx.startService(intent);
        return ctx.bindService(intent, imServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context ctx) {
        try {
            ctx.unbindService(imServiceConnection);
        } catch (IllegalArgumentException e) {
            logger.e("im#disconnect: %s", e.toString());
        }
        connectedService = null;
        onServiceDisconnected();
    }

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();
}
