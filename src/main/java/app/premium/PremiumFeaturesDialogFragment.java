package app.premium;

import android.content.Context;
import android.os.Bundle;

import com.cyvotra.cloudgallery.R;

import g.m.d.k_2;
import g.m.k.y;
import g.m.k.z;

import i.o.c.g_2;

import java.util.List;

/**
 * Premium purchase dialog with two actions. Id 1 buys and id 2 cancels. The result goes to
 * listener.
 */
public final class PremiumFeaturesDialogFragment extends k_2 {

    public Listener listener;
    public String title;
    public String description;
    public z purchaseAction;

    @Override
    public void N(Bundle savedInstanceState) {
        super.N(savedInstanceState);
        // Extras replace the title and description only when present. Otherwise G0 falls back to
        // string resources.
        String extraTitle = m0().getIntent().getStringExtra("EXTRA_TITLE");
        if (extraTitle != null) {
            title = extraTitle;
        }
        String extraDescription = m0().getIntent().getStringExtra("EXTRA_DESCRIPTION");
        if (extraDescription != null) {
            description = extraDescription;
        }
    }

    @Override
    public void R() {
        // The purchase action reference is dropped here. D0 sets it again when the actions are
        // rebuilt.
        purchaseAction = null;
        G = true;
    }

    @Override
    public void D0(List<z> list, Bundle savedInstanceState) {
        Context context = o();
        String actionTitle = context.getString(R.string.purchase_premium_features_action_title);
        String actionDescription = context.getString(R.string.purchase_premium_features_action_description);

        z action = new z();
        // Id 1 is what H0 checks to tell a purchase from a cancel. Keep the two in sync.
        action.a_4 = 1L;
        action.c = actionTitle;
        action.g = null;
        action.d = actionDescription;
        action.h = null;
        action.b = null;
        action.i = 0;
        action.j = 524289;
        action.k = 524289;
        action.l = 1;
        action.m = 1;
        action.f = 96;

        purchaseAction = action;
        list.add(action);

        o();
        String cancelTitle = A(R.string.action_cancel);

        z cancelAction = new z();
        // Id 2 is only a label for this action: H0 treats any id other than 1 as a cancel.
        cancelAction.a_4 = 2L;
        cancelAction.c = cancelTitle;
        cancelAction.g = null;
        cancelAction.d = null;
        cancelAction.h = null;
        cancelAction.b = null;
        cancelAction.i = 0;
        cancelAction.j = 524289;
        cancelAction.k = 524289;
        cancelAction.l = 1;
        cancelAction.m = 1;
        cancelAction.f = 112;

        g_2.b(cancelAction, "cancelAction");
        list.add(cancelAction);
    }

    @Override
    public void H0(z action) {

        // Action 1 is the purchase action; any other action cancels
        if (action == null) {
            g_2.e("action");
            throw null;
        }
        // With no listener set, the choice is ignored and no callback runs.
        if (action.a_4 == 1L) {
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
    public y.a G0(Bundle savedInstanceState) {
        // A null field means no extra was supplied, so the default resource text is used.
        String titleText = title;
        if (titleText == null) {
            titleText = A(R.string.purchase_premium_fetures_dialog_title);
        }
        String descriptionText = description;
        if (descriptionText == null) {
            descriptionText = A(R.string.purchase_premium_fetures_dialog_description);
        }
        // The breadcrumb always comes from resources; extras never override it.
        String breadcrumb = A(R.string.purchase_premium_fetures_dialog_breadcrumb);
        return new y.a(titleText, descriptionText, breadcrumb, null);
    }

    @Override
    public void S() {
        super.S();
    }
}
