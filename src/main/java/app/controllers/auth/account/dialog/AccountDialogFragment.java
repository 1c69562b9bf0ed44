/*
 * Builds a guided-step dialog from fields its owner sets beforehand and reports the user's choices
 * to a Listener. The guidance text and the three actions are built from displayName,
 * connectedText, sourceType and the stored picture at the moment the fragment creates them, so
 * later changes to those fields do not show. The avatar is the exception: updateAvatar pushes it
 * to the live icon view. Edits to the name action and clicks on the other actions arrive through
 * separate callbacks.
 */
package app.controllers.auth.account.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.cyvotra.cloudgallery.R;

import java.util.List;

/**
 * The account screen's dialog: the display name (editable), the source and address it is
 * connected to, the avatar, and the OK and sign-out actions.
 */
public final class AccountDialogFragment extends GuidedStepSupportFragment {
    /**
     * These ids are what onAccountOptionSelected receives; ACTION_DISPLAY_NAME never reaches it.
     */
    public static final long ACTION_OK = 0;
    public static final long ACTION_DISPLAY_NAME = 1;
    public static final long ACTION_SIGN_OUT = 2;

    public String displayName;
    public String connectedText;
    public String sourceType;
    public Listener listener;
    private Drawable profilePicture;

    public interface Listener {
        void onAccountOptionSelected(long option);

        void onDisplayNameChanged(String displayName);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(displayName, connectedText, sourceType, profilePicture);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(new GuidedAction.Builder(getContext()).id(ACTION_DISPLAY_NAME).title(displayName)
                .editable(true).build());
        actions.add(new GuidedAction.Builder(getContext()).id(ACTION_OK).title(getString(android.R.string.ok)).build());
        actions.add(new GuidedAction.Builder(getContext()).id(ACTION_SIGN_OUT).title(getString(R.string.action_sign_out)).build());
    }

    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        CharSequence name = action.getTitle();
        // A blank edit or a missing listener is dropped, so the listener only ever sees a
        // non-empty name.
        if (action.getId() == ACTION_DISPLAY_NAME && listener != null && name != null && name.length() > 0) {
            listener.onDisplayNameChanged(name.toString());
        }
        // Returning ACTION_ID_CURRENT keeps focus on the edited action instead of moving to the
        // next one.
        return GuidedAction.ACTION_ID_CURRENT;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // A click on the name action only opens its editor, so it is filtered out here; OK and
        // sign-out pass their ids on.
        if (action.getId() != ACTION_DISPLAY_NAME && listener != null) {
            listener.onAccountOptionSelected(action.getId());
        }
    }

    /** Shows the avatar once the dialog is up, or keeps it for the guidance about to be made. */
    public void setProfilePicture(Drawable drawable) {
        profilePicture = drawable;
        updateAvatar(drawable);
    }

    public void updateAvatar(Drawable drawable) {
        profilePicture = drawable;
        // Before the guidance view exists, the stylist or its icon view is null. In that case only
        // the field is kept, and onCreateGuidance picks it up.
        if (getGuidanceStylist() != null && getGuidanceStylist().getIconView() != null) {
            getGuidanceStylist().getIconView().setImageDrawable(drawable);
        }
    }
}
