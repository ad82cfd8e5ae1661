/*
 * Handles an intent the app cannot serve by suggesting an app update. It reads the stored update
 * link and target version, and shows a toast instead when either is missing or when the running
 * version already reaches the target. Otherwise it shows a non-cancelable alert on the top page:
 * the positive button opens the link in a viewer, and the negative button just hides the alert.
 * handleIntent returns false only when there is no top page to show the alert on.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.bailongma.widget.ui.AlertView;
import com.ralsaria.zhdz.passenger.common.R;

public class UpdateRemindHandler implements IntentHandler {
    /**
     * Used to build the alert and to launch the update link.
     */
    public final Activity activity;

    public UpdateRemindHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        String currentVersion = VersionUtil.getVersion();
        SharedPreferences preferences = new AppPreferences("SharedPreferences").getSharedPreferences();
        String updateUrl = preferences.getString("updateUrl", "");
        String updateAmapAppVersion = preferences.getString("updateAmapAppVersion", "");
        // If any value is missing, no update can be offered, so the update message appears only as
        // a toast and no dialog is shown.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(updateUrl) || TextUtils.isEmpty(updateAmapAppVersion)) {
            ToastUtil.show(AMapAppGlobal.getApplication().getString(R.string.intent_not_support_and_update).replace("XXXX", AppNameUtil.getAppName()));
            return true;
        }
        // Versions are compared part by part as numbers, so 10.0 is above 9.9. An equal or higher
        // current version means updating would not help.
        if (compareVersions(currentVersion, updateAmapAppVersion) >= 0) {
            ToastUtil.show(AMapAppGlobal.getApplication().getString(R.string.intent_not_support_current));
            return true;
        }
        PageContext topPage = PageManager.getTopPage();
        if (topPage == null) {
            return false;
        }
        AlertView.Builder builder = new AlertView.Builder(activity);
        builder.setMessage(AMapAppGlobal.getApplication().getString(R.string.intent_not_support_and_update).replace("XXXX", AppNameUtil.getAppName()));
        builder.setTitle(R.string.update_remind);
        builder.setPositiveButton(R.string.update_to_latest, new AlertListener() {
            @Override
            public void onClick(AlertView alertView, int whichButton) {
                // The alert is hidden before the link opens. If no viewer can be found or the link
                // is bad, the exception is swallowed and the tap only closes the alert.
                topPage.hideAlert(alertView);
                Uri uri = Uri.parse(updateUrl);
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    UpdateRemindHandler.this.activity.startActivity(viewIntent);
                } catch (Exception ignored) {
                }
            }
        });
        builder.setNegativeButton(R.string.update_not_now, new AlertListener() {
            @Override
            public void onClick(AlertView alertView, int whichButton) {
                topPage.hideAlert(alertView);
            }
        });
        builder.setOnCancelListener(new AlertListener() {
            @Override
            public void onClick(AlertView alert, int whichButton) {
            }
        });
        builder.setOnDismissListener(new AlertListener() {
            @Override
            public void onClick(AlertView alert, int whichButton) {
            }
        });
        builder.setCancelable(false);
        AlertView alertView = builder.build();
        topPage.showAlert(alertView);
        alertView.show();
        return true;
    }

    /** Compares dotted versions part by part, each part by the number its digits make. */
    private static int compareVersions(String a, String b) {
        // For example, 1.2 against 1.2.0 compares 1,2,0 with 1,2,0 and returns 0. 10.0 against 9.9
        // stops at 10 versus 9 and returns a positive value.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(versionPart(x, i), versionPart(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // Non-digits are stripped, so 3b counts as 3, and a missing or digitless part counts as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
