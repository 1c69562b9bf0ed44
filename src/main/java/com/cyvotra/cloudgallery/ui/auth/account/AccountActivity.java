/*
 * Shows an account details dialog built from intent extras and routes its callbacks. onCreate
 * fills the dialog's text from the name, display name, picture and source extras. It sets the
 * profile picture from the static cachedDrawable when one is present, and otherwise loads it
 * through Glide into a ProfilePictureTarget. A display name change runs as a background coroutine.
 * Option 2 opens the sign-out confirmation with request code 1, whose OK result closes this screen
 * with OK. Option 0 closes it with OK directly.
 */
package com.cyvotra.cloudgallery.ui.auth.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.k_2;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.repositories.auth.CGAccount;
import com.cyvotra.cloudgallery.ui.auth.sign_out.SignOutConfirmDialogActivity;

import coroutines.CoroutineDispatchers;

import imageloading.GlideWrapper;

import java.util.Iterator;
import java.util.List;

import support.KotlinSupport;

import text.TextFunctions;

import transformations.ImageTransformation;

import util.StringUtil;

public final class AccountActivity extends FragmentActivity
    implements accountdialog.AccountDialogFragment.Listener {

  public accountdialog.AccountDialogFragment accountDialogFragment;
  public viewmodels.AccountViewModel accountViewModel;
  public GlideWrapper glideWrapper;
  public String accountName;
  public String sourceType;
  public String profilePictureUrl;
  public CGAccount account;

  /**
   * Static, so it outlives a single instance; when set, it replaces the Glide load, is handed to
   * the sign-out screen, and is cleared in onDestroy.
   */
  public static Drawable cachedDrawable;

  public AccountActivity() {
  }

  public static final AccountActivity.Companion Companion
      = new AccountActivity.Companion();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    accountViewModel = new ViewModelProvider(this).get(viewmodels.AccountViewModel.class);

    accountName = this.getIntent().getStringExtra("EXTRA_ACCOUNT_NAME");
    // Each of the four extras is required and is checked right after it is read, before any UI
    // setup.
    KotlinSupport.checkNotNull(accountName);
    profilePictureUrl = this.getIntent().getStringExtra("EXTRA_PROFILE_PICTURE");
    KotlinSupport.checkNotNull(profilePictureUrl);
    String displayName = this.getIntent().getStringExtra("EXTRA_DISPLAY_NAME");
    KotlinSupport.checkNotNull(displayName);
    sourceType = this.getIntent().getStringExtra("EXTRA_SOURCE_TYPE");
    KotlinSupport.checkNotNull(sourceType);

    // A fresh start creates a new dialog fragment; after recreation the fragment manager has
    // already restored it, so the loop finds that instance instead of adding a duplicate.
    if (savedInstanceState == null) {
      this.accountDialogFragment = new accountdialog.AccountDialogFragment();
      k_2.s0(this, this.accountDialogFragment);
    } else {
      List fragmentList = this.getSupportFragmentManager().getFragments();
      Iterator fragment = fragmentList.iterator();

      while (fragment.hasNext()) {
        Object it = fragment.next();
        if (it instanceof accountdialog.AccountDialogFragment) {
          accountDialogFragment = (accountdialog.AccountDialogFragment) it;
        }
      }
    }

    String dialogConnectedToText = getString(R.string.account_dialog_connected_to_placeholder);
    String connectedSourceText = getString(R.string.account_dialog_connected_to_source_placeholder);
    // The source placeholder gets sourceType plus a trailing space, for example "Flickr ", and the
    // email placeholder in that result then gets accountName.
    String sourceText = TextFunctions.replace(dialogConnectedToText, connectedSourceText, StringUtil.plus(sourceType, " "));
    String emailText = TextFunctions.replace(sourceText, getString(R.string.account_dialog_connected_to_email_placeholder), accountName);

    accountdialog.AccountDialogFragment dialogFragment = this.accountDialogFragment;
    // Written on every onCreate, so a restored fragment also receives the current extras.
    dialogFragment.displayName = displayName;

    dialogFragment.connectedToText = emailText;
    String source = StringUtil.plus(sourceType, " ");
    dialogFragment.sourceLabel = source;
    // Reassigned each time so dialog callbacks reach the current activity instance rather than one
    // destroyed by recreation.
    accountDialogFragment.listener = this;
    this.glideWrapper = new GlideWrapper(this);
    String accountNameExtra = this.getIntent().getStringExtra("EXTRA_ACCOUNT_NAME");
    KotlinSupport.checkNotNull(accountNameExtra);

    viewmodels.AccountViewModel viewModel = this.accountViewModel;
    // The CGAccount is looked up by name through the view model's repository; it is later passed
    // to the sign-out screen.
    this.account = viewModel.accountsRepository.getAccountByName(accountNameExtra);
    if (cachedDrawable != null) {
      accountdialog.AccountDialogFragment dialog = this.accountDialogFragment;
      dialog.setProfilePicture(cachedDrawable);
    } else {
      GlideWrapper wrapper = this.glideWrapper;
      final accountdialog.ProfilePictureTarget glideListener = new accountdialog.ProfilePictureTarget(this);

      String imageToLoad;
      imageToLoad = profilePictureUrl;

      ImageTransformation[] transforms = new ImageTransformation[]{new transformations.ProfilePictureTransformation()};

      RequestBuilder builder = ((RequestManager) wrapper.requestManager).as(Drawable.class);

      // Strings starting with "android.resource:" are parsed into a Uri so Glide resolves them as
      // app resources; any other string is passed to Glide as is.
      boolean isResourceUri = TextFunctions.startsWith(imageToLoad, "android.resource:");
      Object loaded;
      if (isResourceUri) {
        loaded = builder.load(Uri.parse(imageToLoad));
      } else {
        loaded = builder.load(imageToLoad);
      }

      RequestBuilder request = (RequestBuilder) loaded;

      // Set default image
      request.h(R.drawable.default_card_view_image);

      int index = 0;

      // Each transformation is passed to the request in array order; the array holds a single
      // profile picture transformation.
      for (int count = transforms.length; index < count; ++index) {
        ImageTransformation transform = transforms[index];
        request.u(transform);
      }

      request.E(glideListener, request);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the sign-out confirmation; only RESULT_OK (-1) closes this screen, and a
    // cancel leaves the dialog showing.
    if (requestCode == 1) {
      if (resultCode == -1) {
        this.setResult(-1);
        this.finish();
      }
    }
  }

  @Override
  public final void onDisplayNameChosen(String displayName) {
    // The rename runs in UpdateDisplayNameTask on a scope built from the background dispatcher,
    // keeping the repository work off the main thread.
    KotlinSupport.launch(KotlinSupport.scopeOf(CoroutineDispatchers.background), null, 0, new accountdialog.UpdateDisplayNameTask(this, displayName, null), 3);
  }

  @Override
  public final void onAccountOptionSelected(long optionId) {
    // Option 2 starts sign-out and option 0 closes with OK; any other id does nothing.
    if (optionId == 2L) {
      Intent signOutIntent = new Intent(this, SignOutConfirmDialogActivity.class);
      signOutIntent.putExtra("EXTRA_ACCOUNT", account);

      signOutIntent.putExtra("EXTRA_SOURCE_TYPE", sourceType);
      // The icon goes through a static field rather than the intent extras, which carry only the
      // account and source type.
      SignOutConfirmDialogActivity.cachedIcon = cachedDrawable;
      this.startActivityForResult(signOutIntent, 1);
    } else if (optionId == 0L) {
      this.setResult(-1);
      this.finish();
    }

  }

  @Override
  public final void onDestroy() {
    // Cleared before teardown so the static does not keep the drawable after this screen is gone,
    // and the next instance loads the picture again.
    cachedDrawable = null;
    super.onDestroy();
  }

  public static final class Companion {

  }
}
