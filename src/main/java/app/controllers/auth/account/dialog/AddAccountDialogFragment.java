/*
 * Shows a leanback guided step with two account-type choices and a cancel choice, and turns the
 * user's pick into a numeric account type for a listener. onCreateGuidance and onCreateActions
 * build the screen. onGuidedActionClicked maps the clicked action id and passes it to
 * listener.onActionSelected. The action ids are the contract between the two: 1 and 2 for the
 * choices, 0 for cancel.
 */
package app.controllers.auth.account.dialog;

import android.os.Bundle;

import com.cyvotra.cloudgallery.R;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AddAccountDialogFragment extends GuidedStepSupportFragment {

    /**
     * Optional; when it is null every click is dropped without any callback, unlike
     * SignOutConfirmDialogFragment, which throws.
     */
    public AddAccountDialogFragment.ActionListener listener;

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        long accountType;
        if (action == null) {
            Intrinsics.checkNotNullParameter(action, "action");
            throw null;
        }
        // Only ids 1, 2 and 4 pass through unchanged. For example, clicking the second choice (id
        // 2) reports 2, and cancel (id 0) reports 0.
        long actionId = action.getId();
        ActionListener actionListener;
        // Unknown action ids are reported as 0 (cancel).
        if (actionId != 1 && actionId != 2 && actionId != 4) {
            actionListener = this.listener;
            if (actionListener == null) {
                return;
            }
            accountType = 0;
        } else {
            actionListener = this.listener;
            if (actionListener == null) {
                return;
            }
            accountType = actionId;
        }
        actionListener.onActionSelected(accountType);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        getContext();
        String googleLabel = getString(R.string.add_account_dialog_action_google);
        // Actions are listed on screen in the order they are added here.
        GuidedAction googleAction = new GuidedAction.Builder(getContext()).id(1).title(googleLabel).build();
        GuidedAction createAccountAction = googleAction;
        Intrinsics.checkExpressionValueIsNotNull(createAccountAction, "it");
        actions.add(createAccountAction);
        getContext();
        String flickrLabel = getString(R.string.add_account_dialog_action_flickr);
        GuidedAction addFlickrAction = new GuidedAction.Builder(getContext()).id(2).title(flickrLabel).build();
        Intrinsics.checkExpressionValueIsNotNull(addFlickrAction, "it");
        actions.add(addFlickrAction);
        getContext();
        String cancelLabel = getString(R.string.action_cancel);
        // Cancel uses id 0, the same value onGuidedActionClicked reports for any id it does not recognise.
        GuidedAction addCancelAction = new GuidedAction.Builder(getContext()).id(0).title(cancelLabel).build();
        Intrinsics.checkExpressionValueIsNotNull(addCancelAction, "it");
        actions.add(addCancelAction);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(R.string.add_account_dialog_title);
        String description = getString(R.string.add_account_dialog_description);
        String breadcrumb = getString(R.string.add_account_dialog_breadcrumb);
        // No icon is supplied, so the guidance area shows only text.
        return new GuidanceStylist.Guidance(title, description, breadcrumb, null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Implemented by the host, which receives 0 for cancel or any unrecognised id and otherwise
     * the id of the clicked choice.
     */
    public interface ActionListener {
        /**
         * Called with the id of the action selected by the user.
         */
        void onActionSelected(long accountType);
    }
}
