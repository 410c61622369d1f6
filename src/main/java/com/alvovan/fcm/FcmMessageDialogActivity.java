/*
 * Hosts a push-message dialog fragment on the back stack and finishes once that stack empties. The
 * message is read from the fcmMessage extra.
 */
package com.alvovan.fcm;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alvovan.fcm.model.FcmMessage;

/**
 * Shows the dialog of a push message over a transparent window and finishes when it closes.
 */
public class FcmMessageDialogActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // The dialog is shown on the back stack, so closing it pops the stack.
    fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        // When the dialog's entry is popped, the count reaches zero and the host window closes
        // with it.
        if (fragmentManager.getBackStackEntryCount() == 0) {
          finish();
        }
      }
    });
    // After recreation the fragment manager restores the dialog itself, so only a first start
    // shows one; otherwise two dialogs would stack.
    if (savedInstanceState == null) {
      FcmMessage message = (FcmMessage) getIntent().getSerializableExtra("fcmMessage");
      FcmMessageDialogFragment.newInstance(message)
          .show(fragmentManager.beginTransaction().addToBackStack(null), "fcmMessage");
    }
  }
}
