/*
 * Base screen for long-running work: onCreate inflates the processing layout and binds a title, a
 * subtitle and a progress bar, and the three final methods update those views. The setters may be
 * called only after onCreate. Before it the fields are null, and each setter throws
 * UninitializedPropertyAccessException instead of a NullPointerException.
 */
package app.processing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("Registered")
public class ProcessingBaseActivity extends FragmentActivity {

    public TextView titleView;
    public TextView subtitleView;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain all three ids looked up below; a missing one gives a null
        // result, the check throws, and onCreate fails.
        this.setContentView(R.layout.processing_base_fragment_activity);

        View titleResult = this.findViewById(R.id.activity_processing_base_fragment_title);
        Intrinsics.checkExpressionValueIsNotNull(titleResult, "findViewById(R.id.activi\u2026sing_base_fragment_title)");
        // The casts assume the views really are TextViews and a ProgressBar; any other widget type
        // throws ClassCastException here.
        this.titleView = (TextView) titleResult;

        View subtitleResult = this.findViewById(R.id.activity_processing_base_fragment_subtitle);
        Intrinsics.checkExpressionValueIsNotNull(subtitleResult, "findViewById(R.id.activi\u2026g_base_fragment_subtitle)");
        this.subtitleView = (TextView) subtitleResult;

        View progressResult = this.findViewById(R.id.activity_processing_base_fragment_progress_bar);
        Intrinsics.checkExpressionValueIsNotNull(progressResult, "findViewById(R.id.activi\u2026se_fragment_progress_bar)");
        this.progressBar = (ProgressBar) progressResult;
    }

    public final void showTitle(String title) {
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(title);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("titleTextView");
            throw null;
        }
    }

    public final void showSubtitle(String subtitle) {
        TextView subtitleView = this.subtitleView;
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("subtitleTextView");
            throw null;
        }
    }

    public final void setProgressVisible(boolean isVisible) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            // GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }
}
