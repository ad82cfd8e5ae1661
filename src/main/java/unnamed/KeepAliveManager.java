/*
 * Binds the app to a keep-alive service and, once connected, has that service show a notification
 * carrying the app's name. Callers reach a shared manager through getInstance and call
 * bindKeepAliveService. The manager's single connection object receives the binder and builds the
 * notification text from string resources.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.IBinder;

import com.autonavi.amap.app.AMapAppGlobal;
import com.bailongma.app.KeepAliveService;
import com.ralsaria.zhdz.passenger.common.R;

/**
 * Description: 保活管理
 */
public class KeepAliveManager {

    public final KeepAliveConnection connection;

    public KeepAliveManager() {
        connection = new KeepAliveConnection();
    }

    /**
     * Returns the holder's instance, which is created once, when InstanceHolder is first
     * initialised.
     */
    public static KeepAliveManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void bindKeepAliveService(Context context) {
        if (context == null) return;
        Intent service = new Intent(context, KeepAliveService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The binder then reaches
        // onServiceConnected on the shared connection.
        context.bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    public static class InstanceHolder {
        public static final KeepAliveManager instance = new KeepAliveManager();

        public static KeepAliveManager getInstance() {
            return instance;
        }
    }

    public static class KeepAliveConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Binders of any other type are ignored, and no notification is shown.
            if (!(service instanceof KeepAliveService.KeepAliveBinder)) return;
            KeepAliveService keepAliveService = ((KeepAliveService.KeepAliveBinder) service).getService();
            Resources resources = AMapAppGlobal.getApplication().getResources();
            String text = resources.getString(R.string.autonavi_app_name_in_route);
            // The title string carries a placeholder token that is swapped for the current app
            // name.
            keepAliveService.showNotification(NotificationIds.KEEP_ALIVE, R.drawable.v3_icon,
                    text.replace("XXXX", AppNameUtil.getAppName()),
                    resources.getString(R.string.app_running));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
