/*
 * Stacks a ProgressBar above a TextView, centred, and switches between three states. In loading
 * the spinner is visible with the loading text from AppConfigManager, in error the spinner is gone
 * and the given message is shown, and in stopped the spinner is gone and the text is left
 * unchanged. The error flag decides what a tap on the whole view does. Only in the error state
 * does a click go back to loading and then call the OnRefreshListener; taps while loading or
 * stopped do nothing.
 */
package com.obnotra.misrepresent.widgets;

import android.AppConfigManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading state: a spinner with the loading text, or an error text that retries on a tap
 * through its OnRefreshListener.
 */
public class LoadingView extends LinearLayout {
    public final ProgressBar progressBar;
    public final TextView textView;
    public OnRefreshListener onRefreshListener;
    /**
     * Only showError sets this; startLoading and stopLoading clear it, which disarms the retry
     * tap.
     */
    public boolean error;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        addView(progressBar);
        addView(textView);
        textView.setText(AppConfigManager.getInstance().getTexts().getRequst_load());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (error) {
                    // Switching to loading before the callback means a second tap during the retry
                    // finds error false and starts no second refresh.
                    startLoading();
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void startLoading() {
        error = false;
        progressBar.setVisibility(VISIBLE);
        textView.setText(AppConfigManager.getInstance().getTexts().getRequst_load());
    }

    public void showError(String message) {
        error = true;
        progressBar.setVisibility(GONE);
        textView.setText(message);
    }

    public void stopLoading() {
        error = false;
        // The text is left as it was, so it keeps the loading text until showError or startLoading
        // replaces it.
        progressBar.setVisibility(GONE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
