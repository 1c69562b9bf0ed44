package app.controllers.auth.account.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.account.SignOutConfirmDialogActivity;

import g.m.d.k_2;
import g.m.k.y;
import g.m.k.z;
import g.r.m;

import i.o.c.g_2;

import java.util.List;

/**
 * Guided step asking the user to confirm signing out. The account name and source type are kept
 * across recreation through saved state.
 */
public final class SignOutConfirmDialogFragment extends k_2 {
    /**
     * Must be assigned before any action is clicked; H0 throws if it is still null.
     */
    public SignOutConfirmDialogFragment.SignOutListener callback;

    @Override
    public void D0(List<z> actions, Bundle savedInstanceState) {
        o();
        String signOutActionLabel = A(R.string.action_sign_out);
        z signOutActionItem = new z();
        signOutActionItem.a_4 = 1;
        signOutActionItem.c = signOutActionLabel;
        signOutActionItem.g = null;
        signOutActionItem.d = null;
        signOutActionItem.h = null;
        signOutActionItem.b = null;
        signOutActionItem.i = 0;
        signOutActionItem.j = 524289;
        signOutActionItem.k = 524289;
        signOutActionItem.l = 1;
        signOutActionItem.m = 1;
        signOutActionItem.f = 112;
        z signOutAction = signOutActionItem;
        g_2.b(signOutAction, "action");
        actions.add(signOutAction);
        o();
        String cancelActionLabel = A(R.string.action_cancel);
        z cancelActionItem = new z();
        cancelActionItem.a_4 = 2;
        cancelActionItem.c = cancelActionLabel;
        cancelActionItem.g = null;
        cancelActionItem.d = null;
        cancelActionItem.h = null;
        cancelActionItem.b = null;
        cancelActionItem.i = 0;
        cancelActionItem.j = 524289;
        cancelActionItem.k = 524289;
        cancelActionItem.l = 1;
        cancelActionItem.m = 1;
        cancelActionItem.f = 112;
        z cancelAction = cancelActionItem;
        g_2.b(cancelAction, "cancelAction");
        actions.add(cancelAction);
    }

    @Override
    public y.a G0(Bundle savedInstanceState) {
        String sourceTypeTrimmed = m.v(sourceType, " ");
        String title = A(R.string.account_sign_out_dialog_title);
        // The header icon comes from a static field on the activity, so it shows whatever drawable
        // was stored there last.
        Drawable drawable = SignOutConfirmDialogActivity.sharedDrawable;
        String description;
        // An empty derived source type falls back to the account name, which must be set by now.
        // Otherwise the text is the description string, a space, then the source type.
        if (sourceTypeTrimmed.length() == 0) {
            description = accountName;
            if (description == null) {
                g_2.f("accountName");
                throw null;
            }
        } else {
            description = A(R.string.account_sign_out_dialog_description)
                    + ' ' + sourceTypeTrimmed;
        }
        String breadcrumb = A(R.string.account_sign_out_dialog_breadcrumb);
        return new y.a(title, description, breadcrumb, drawable);
    }

    @Override
    public void H0(z action) {
        if (action == null) {
            g_2.e("action");
            throw null;
        }
        // Any id other than 1 is handled as cancel.
        if (action.a_4 == 1) {
            SignOutConfirmDialogFragment.SignOutListener callBack =
                    this.callback;

            if (callBack == null) {
                g_2.f("callback");
                throw null;
            }
            callBack.onSignOut();
        } else {
            SignOutConfirmDialogFragment.SignOutListener callBack =
                    this.callback;

            if (callBack == null) {
                g_2.f("callback");
                throw null;
            }
            callBack.onCancel();
        }
    }

    @Override
    public void e0(Bundle outState) {
        if (outState == null) {
            g_2.e("outState");
            throw null;
        }
        super.e0(outState);
        String name = accountName;
        if (name == null) {
            g_2.f("accountName");
            throw null;
        }
        outState.putString(accountNameKey, name);
        outState.putString(sourceTypeKey, sourceType);
    }

    @Override
    public void N(Bundle savedInstanceState) {
        super.N(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(accountNameKey)) {
                String savedAccountName = savedInstanceState.getString(accountNameKey);
                if (savedAccountName == null) {
                    g_2.d();
                    throw null;
                }

                accountName = savedAccountName;
            }

            if (savedInstanceState.containsKey(sourceTypeKey)) {
                String savedSourceType = savedInstanceState.getString(sourceTypeKey);
                if (savedSourceType == null) {
                    g_2.d();
                    throw null;
                }

                sourceType = savedSourceType;
            }
        }
    }

    @Override
    public void S() {
        super.S();
    }
    /**
     * accountName has no default and must be assigned before G0 or e0 runs. sourceType starts
     * empty, which selects the account-name description.
     */
    public String accountName;
    public String sourceType = "";
    /**
     * The same keys are used for saving and restoring. Renaming them loses values saved under the
     * old names.
     */
    public final String accountNameKey = "ACCOUNT_NAME";
    public final String sourceTypeKey = "SOURCE_TYPE";

    public interface SignOutListener {
        void onSignOut();

        void onCancel();
    }
}
