/*
 * Shows download progress in an untitled dialog with a transparent window, moving a percentage
 * label along a numbered progress bar. A downloader drives it through the listener methods:
 * setProgress passes a value to the bar, and onDownloadFinished or onDownloadFailed close the
 * dialog if it is still on screen. The bar has this dialog as its track listener, so
 * updateProgress receives progress and maximum from it and repositions the label on the UI thread.
 * The view fields are set only in onCreate, so the dialog must be created before progress arrives.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.common.utils.Logs;
import com.bailongma.app.update.NumberProgressBar;
import com.ralsaria.zhdz.passenger.common.R;

import java.io.File;

public class DownloadProgressDialog extends Dialog implements DownloadListener, NumberProgressBar.TrackProgressListener {
    public TextView progressText;
    public NumberProgressBar progressBar;
    public Button dismissButton;
    /**
     * Set at construction. In onCreate it decides whether the dismiss button and the bottom cut
     * line show, and whether the dialog can be cancelled.
     */
    public boolean dismissable;

    public DownloadProgressDialog(Context context, boolean dismissible) {
        super(context);
        dismissable = dismissible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog_layout, null);
        setContentView(rootView);
        progressBar = rootView.findViewById(R.id.progress_bar_horizontal);
        dismissButton = rootView.findViewById(R.id.dismiss_dialog_button);
        progressText = rootView.findViewById(R.id.progress_text_indicator);
        if (dismissable) {
            dismissButton.setVisibility(View.VISIBLE);
            setCancelable(true);
        } else {
            findViewById(R.id.view_bottom_cutline).setVisibility(View.GONE);
            dismissButton.setVisibility(View.GONE);
            setCancelable(false);
        }
        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // cancel() runs any registered cancel listener and then dismisses the dialog.
                cancel();
            }
        });
        progressBar.setTrackProgressListener(this);
    }

    @Override
    public void setProgress(int progress) {
        Logs.d("DownloadProgressDialog", "setProgress, " + progress);
        progressBar.setProgress(progress);
    }

    @Override
    public void onDownloadFinished(File outputFile) {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onDownloadPaused() {

    }

    @Override
    public void onDownloadFailed() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void updateProgress(int progress, int max) {
        // The work is posted to the label, so it runs on the UI thread that owns the views,
        // whichever thread reported progress.
        progressText.post(new Runnable() {
            @Override
            public void run() {
                double percent = progress * 1.0 / max;
                if (percent < 1) {
                    // Move the percentage label so it stays centered over the current progress position
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) progressText.getLayoutParams();
                    // Centres the label over the fill edge. For a bar at left 20 that is 400 wide,
                    // a label 60 wide and 50 of 100, margin = 20 + 200 - 30 = 190. At or past
                    // full, the margin keeps its last value and only the text changes.
                    lp.leftMargin = progressBar.getLeft() + (int) (percent * progressBar.getWidth()) - progressText.getWidth() / 2;
                    progressText.setLayoutParams(lp);
                    progressText.postInvalidate();
                }
                progressText.setText(progress + "%");
            }
        });
    }
}
