/*
 * Shows an FcmMessage as an alert dialog. newInstance stores the message in the arguments Bundle
 * under fcmMessage so it survives fragment re-creation. onCreateDialog reads it back and fills the
 * title and text from the message's FcmDialog. It then adds up to two buttons whose click
 * listeners come from FcmListenerFactory.
 */
package com.alvovan.fcm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;

import com.alvovan.fcm.listener.FcmListenerFactory;
import com.alvovan.fcm.model.FcmMessage;
import com.cutvideo.maker.setting.R;

public class FcmMessageDialogFragment extends DialogFragment {

  private FcmMessage message;

  public static FcmMessageDialogFragment newInstance(FcmMessage message) {
    FcmMessageDialogFragment fragment = new FcmMessageDialogFragment();

    Bundle args = new Bundle();
    args.putSerializable("fcmMessage", message);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    if (bundle != null) {
      // The key must match the one written in newInstance.
      message = (FcmMessage) bundle.get("fcmMessage");
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(
        new ContextThemeWrapper(getActivity(), R.style.Theme_Dialog_Alert));

    builder.setTitle(message.getDialog().getTitle());
    builder.setMessage(message.getDialog().getMessage());
    // -1 means the button is not shown
    if (message.getPositiveAction() != -1) {
      builder.setPositiveButton(message.getDialog().getPositiveButtonText(),
          FcmListenerFactory.create(getActivity(), message.getId(), message.getPositiveAction(), message.getDialog().getActionParameter()));
    }
    if (message.getNegativeAction() != -1) {
      builder.setNegativeButton(message.getDialog().getNegativeButtonText(),
          FcmListenerFactory.create(getActivity(), message.getId(), message.getNegativeAction(), message.getDialog().getActionParameter()));
    }
    return builder.create();
  }
}
