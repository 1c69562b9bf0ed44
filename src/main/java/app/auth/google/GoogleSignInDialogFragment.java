/*
 * Builds a Leanback guided-step screen with four choices (sign in with Google, sign in through the
 * browser, show the privacy policy, cancel) and forwards each click to a host-supplied
 * ActionListener. onCreateActions builds every action with the same non-editable builder settings,
 * and only the id, title and description differ between them. onGuidedActionClicked maps the
 * clicked action's id back to one callback. onCreateGuidance supplies the header text shown beside
 * the list. The host must assign actionListener itself. While it stays null, clicks are silently
 * ignored.
 */
package app.auth.google;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.cyvotra.cloudgallery.R;

import java.util.List;

public final class GoogleSignInDialogFragment extends GuidedStepSupportFragment {
    /**
     * Public and unset by this class, so the host assigns it after creating the fragment. Every
     * click before that, or with it left null, does nothing.
     */
    public ActionListener actionListener;

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The context is dereferenced without a null check, so this relies on the fragment being
        // attached when Leanback asks for its actions.
        Context context = getContext();
        String title = context.getString(R.string.google_sign_in_action_title);
        String descr = context.getString(R.string.google_sign_in_action_description);
        // 524289 = TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_NO_SUGGESTIONS
        GuidedAction signInAction = new GuidedAction.Builder(context)
            .id(1L)
            .title(title)
            .editTitle(null)
            .description(descr)
            .editDescription((CharSequence)null)
            .icon((Drawable)null)
            .editable(false)
            .inputType(524289)
            .descriptionInputType(524289)
            .editInputType(1)
            .descriptionEditInputType(1)
            .enabled(true)
            .focusable(true)
            .autoSaveRestoreEnabled(true)
            .build();
        // Actions appear in the order they are added, so the Google sign-in choice is listed
        // first.
        actions.add(signInAction);

        String titleBrowser = context.getString(R.string.google_sign_in_action_2_title);
        String descBrowser = context.getString(R.string.google_sign_in_action_2_description);
        GuidedAction signInBrowserAction = new GuidedAction.Builder(context)
            .id(2L)
            .title(titleBrowser)
            .editTitle(null)
            .description(descBrowser)
            .editDescription((CharSequence)null)
            .icon((Drawable)null)
            .editable(false)
            .inputType(524289)
            .descriptionInputType(524289)
            .editInputType(1)
            .descriptionEditInputType(1)
            .enabled(true)
            .focusable(true)
            .autoSaveRestoreEnabled(true)
            .build();
        actions.add(signInBrowserAction);

        GuidedAction.Builder privacyBuilder = new GuidedAction.Builder(getContext());
        String titlePriv = getString(R.string.google_sign_in_show_privacy_policy_action_title);
        String descrPriv = getString(R.string.google_sign_in_show_privacy_policy_action_description);
        // Id 4 is listed before cancel's id 3: clicks are dispatched by id value, not by list
        // position, so reordering the adds does not change behaviour.
        GuidedAction privacyAction = privacyBuilder
            .id(4L)
            .title(titlePriv)
            .editTitle(null)
            .description(descrPriv)
            .editDescription((CharSequence)null)
            .icon((Drawable)null)
            .editable(false)
            .inputType(524289)
            .descriptionInputType(524289)
            .editInputType(1)
            .descriptionEditInputType(1)
            .enabled(true)
            .focusable(true)
            .autoSaveRestoreEnabled(true)
            .build();
        actions.add(privacyAction);

        GuidedAction.Builder cancelBuilder = new GuidedAction.Builder(getContext());
        String titleCancel = getString(R.string.action_cancel);
        // Cancel has no description. Its id 3 is never tested in onGuidedActionClicked; it reaches
        // onCancel through the final fallback branch.
        GuidedAction cancelAction = cancelBuilder
            .id(3L)
            .title(titleCancel)
            .editTitle(null)
            .description((CharSequence)null)
            .editDescription((CharSequence)null)
            .icon((Drawable)null)
            .editable(false)
            .inputType(524289)
            .descriptionInputType(524289)
            .editInputType(1)
            .descriptionEditInputType(1)
            .enabled(true)
            .focusable(true)
            .autoSaveRestoreEnabled(true)
            .build();
        actions.add(cancelAction);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Ids match those assigned in onCreateActions. For example, id 4 calls
        // onShowPrivacyPolicy, while 3 or any other unlisted id falls through to onCancel.
        long id = action.getId();
        ActionListener listener;
        if (id == 1L) {
            listener = actionListener;
            if (listener != null) {
                listener.onSignInWithGoogle();
            }
        } else {
            listener = actionListener;
            if (id == 2L) {
                if (listener != null) {
                    listener.onSignInWithBrowser();
                }
            } else if (id == 4L) {
                if (listener != null) {
                    listener.onShowPrivacyPolicy();
                }
            } else if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.google_sign_in_dialog_title);
        String description = getString(R.string.google_sign_in_dialog_description);
        String breadcrumb = getString(R.string.google_sign_in_dialog_breadcrumb);
        // The guidance panel is shown without an icon; only title, description and breadcrumb
        // strings are supplied.
        Drawable icon = null;
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Implemented by the host. Each click invokes exactly one of these methods, and only if the
     * listener is set.
     */
    public interface ActionListener {
        void onCancel();

        void onShowPrivacyPolicy();

        void onSignInWithBrowser();

        void onSignInWithGoogle();
    }
}
