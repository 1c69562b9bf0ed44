package app.controllers.auth.account.dialog;

import android.os.Bundle;

import com.cyvotra.cloudgallery.R;

import g.m.d.k_2;
import g.m.k.y;
import g.m.k.z;

import i.o.c.g_2;

import java.util.List;

/**
 * Guided step offering Google, Flickr and cancel. The chosen action's id is passed to the listener
 * as the account type.
 */
public final class AddAccountDialogFragment extends k_2 {

    public AddAccountDialogFragment.ActionListener listener;

    /**
     * Translates the clicked action's id into the value passed to the listener. With no listener
     * set, the selection is silently dropped.
     */
    @Override
    public void H0(z action) {
        long accountType;
        if (action == null) {
            g_2.e("action");
            throw null;
        }
        long actionId = action.a_4;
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
    public void D0(List<z> actions, Bundle savedInstanceState) {
        o();
        String googleLabel = A(R.string.add_account_dialog_action_google);
        z googleAction = new z();
        googleAction.a_4 = 1;
        googleAction.c = googleLabel;
        googleAction.g = null;
        googleAction.d = null;
        googleAction.h = null;
        googleAction.b = null;
        googleAction.i = 0;
        googleAction.j = 524289;
        googleAction.k = 524289;
        googleAction.l = 1;
        googleAction.m = 1;
        googleAction.f = 112;
        z createAccountAction = googleAction;
        g_2.b(createAccountAction, "it");
        actions.add(createAccountAction);
        o();
        String flickrLabel = A(R.string.add_account_dialog_action_flickr);
        z addFlickrAction = new z();
        addFlickrAction.a_4 = 2;
        addFlickrAction.c = flickrLabel;
        addFlickrAction.g = null;
        addFlickrAction.d = null;
        addFlickrAction.h = null;
        addFlickrAction.b = null;
        addFlickrAction.i = 0;
        addFlickrAction.j = 524289;
        addFlickrAction.k = 524289;
        addFlickrAction.l = 1;
        addFlickrAction.m = 1;
        addFlickrAction.f = 112;
        g_2.b(addFlickrAction, "it");
        actions.add(addFlickrAction);
        o();
        String cancelLabel = A(R.string.action_cancel);
        z addCancelAction = new z();
        // Cancel uses id 0, the same value H0 reports for any id it does not recognise.
        addCancelAction.a_4 = 0;
        addCancelAction.c = cancelLabel;
        addCancelAction.g = null;
        addCancelAction.d = null;
        addCancelAction.h = null;
        addCancelAction.b = null;
        addCancelAction.i = 0;
        addCancelAction.j = 524289;
        addCancelAction.k = 524289;
        addCancelAction.l = 1;
        addCancelAction.m = 1;
        addCancelAction.f = 112;
        g_2.b(addCancelAction, "it");
        actions.add(addCancelAction);
    }

    @Override
    public y.a G0(Bundle savedInstanceState) {
        String title = A(R.string.add_account_dialog_title);
        String description = A(R.string.add_account_dialog_description);
        String breadcrumb = A(R.string.add_account_dialog_breadcrumb);
        return new y.a(title, description, breadcrumb, null);

    }

    @Override
    public void S() {
        super.S();
    }


    /**
     * Implemented by the host. A value of 0 means cancel or an action id this dialog does not
     * recognise.
     */
    public interface ActionListener {
        /**
         * Called with the id of the action selected by the user.
         */
        void onActionSelected(long accountType);
    }
}
