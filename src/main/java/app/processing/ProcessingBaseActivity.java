package app.processing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;

import g.k.b.e_2;

import i.o.c.g_2;

/**
 * Base screen for processing steps, with a title, a subtitle and a progress bar.
 */
@SuppressLint("Registered")
public class ProcessingBaseActivity extends e_2 {

    public TextView titleView;
    public TextView subtitleView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the lookups, or findViewById finds nothing.
        this.setContentView(R.layout.processing_base_fragment_activity);

        // These fields are set only here, so calling showTitle, showSubtitle or setProgressVisible
        // before onCreate fails instead of doing nothing.
        View titleResult = this.findViewById(R.id.activity_processing_base_fragment_title);
        g_2.b(titleResult, "findViewById(R.id.activi\u2026sing_base_fragment_title)");
        this.titleView = (TextView) titleResult;

        View subtitleResult = this.findViewById(R.id.activity_processing_base_fragment_subtitle);
        g_2.b(subtitleResult, "findViewById(R.id.activi\u2026g_base_fragment_subtitle)");
        this.subtitleView = (TextView) subtitleResult;

        View progressResult = this.findViewById(R.id.activity_processing_base_fragment_progress_bar);
        g_2.b(progressResult, "findViewById(R.id.activi\u2026se_fragment_progress_bar)");
        this.progressBar = (ProgressBar) progressResult;
    }

    public final void showTitle(String title) {
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(title);
        } else {
            g_2.f("titleTextView");
            throw null;
        }
    }

    public final void showSubtitle(String subtitle) {
        TextView subtitleView = this.subtitleView;
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        } else {
            g_2.f("subtitleTextView");
            throw null;
        }
    }

    public final void setProgressVisible(boolean isVisible) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            // GONE, not INVISIBLE, so the hidden bar no longer takes up layout space.
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            g_2.f("progressBar");
            throw null;
        }
    }
}
