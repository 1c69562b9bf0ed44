package app.premium;

import android.content.Context;
import android.os.Bundle;

import com.cyvotra.cloudgallery.R;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Premium purchase dialog with two actions. Id 1 buys and id 2 cancels. The result goes to
 * listener.
 */
public final class PremiumFeaturesDialogFragment extends GuidedStepSupportFragment {

    public Listener listener;
    public String title;
    public String description;
    public GuidedAction purchaseAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras replace the title and description only when present. Otherwise onCreateGuidance falls back to
        // string resources.
        String extraTitle = requireActivity().getIntent().getStringExtra("EXTRA_TITLE");
        if (extraTitle != null) {
            title = extraTitle;
        }
        String extraDescription = requireActivity().getIntent().getStringExtra("EXTRA_DESCRIPTION");
        if (extraDescription != null) {
            description = extraDescription;
        }
    }

    @Override
    public void onDestroy() {
        // The purchase action reference is dropped here. onCreateActions sets it again when the actions are
        // rebuilt.
        purchaseAction = null;
        super.onDestroy();
    }

    @Override
    public void onCreateActions(List<GuidedAction> list, Bundle savedInstanceState) {
        Context context = getContext();
        String actionTitle = context.getString(R.string.purchase_premium_features_action_title);
        String actionDescription = context.getString(R.string.purchase_premium_features_action_description);

        // Id 1 is what onGuidedActionClicked checks to tell a purchase from a cancel. Keep the two in sync.
        GuidedAction action = new GuidedAction.Builder(getContext()).id(1L).title(actionTitle).description(actionDescription).build();

        purchaseAction = action;
        list.add(action);

        getContext();
        String cancelTitle = getString(R.string.action_cancel);

        // Id 2 is only a label for this action: onGuidedActionClicked treats any id other than 1 as a cancel.
        GuidedAction cancelAction = new GuidedAction.Builder(getContext()).id(2L).title(cancelTitle).build();

        Intrinsics.checkExpressionValueIsNotNull(cancelAction, "cancelAction");
        list.add(cancelAction);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // Action 1 is the purchase action; any other action cancels
        if (action == null) {
            Intrinsics.checkNotNullParameter(action, "action");
            throw null;
        }
        // With no listener set, the choice is ignored and no callback runs.
        if (action.getId() == 1L) {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onPurchase();
            }
        } else {
            Listener listener = this.listener;
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public interface Listener {
        void onPurchase();
        void onCancel();
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // A null field means no extra was supplied, so the default resource text is used.
        String titleText = title;
        if (titleText == null) {
            titleText = getString(R.string.purchase_premium_fetures_dialog_title);
        }
        String descriptionText = description;
        if (descriptionText == null) {
            descriptionText = getString(R.string.purchase_premium_fetures_dialog_description);
        }
        // The breadcrumb always comes from resources; extras never override it.
        String breadcrumb = getString(R.string.purchase_premium_fetures_dialog_breadcrumb);
        return new GuidanceStylist.Guidance(titleText, descriptionText, breadcrumb, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
