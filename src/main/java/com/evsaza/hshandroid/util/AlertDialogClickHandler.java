/*
 * Wires click behaviour onto dialogs described by a CustomPopup. The constructor copies the
 * popup's builder, views, design data and flags into fields. Each alertDialogFor method then
 * creates an AlertDialog from that shared builder and gives its window a transparent background.
 * It binds listeners to the popup's cancel, confirm or single-option views and shows the dialog.
 * Confirm listeners mostly hand off to static helpers in other classes, and several cancel
 * listeners also call CrasherAppUtil.hideLoading. Because listeners go onto views owned by the
 * popup, each dialog method replaces any listener that an earlier call on the same views had set.
 */
package com.evsaza.hshandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.Comments;
import com.evsaza.hshandroid.CommonDesignAdapter;
import com.evsaza.hshandroid.DesignMenuItemClickHandler;
import com.evsaza.hshandroid.ListDesignsViewAdapter;
import com.evsaza.hshandroid.MainActivity;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.challenge.AdminInfoFragment;
import com.evsaza.hshandroid.challenge.ChallengeDetails;
import com.evsaza.hshandroid.challenge.ListDesignsAdminViewAdapter;
import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.fragments.MyInfoFragment;
import com.evsaza.hshandroid.gridview.TemplateViewAdapter;
import com.evsaza.hshandroid.marketing.NotificationSenderFragment;

import java.util.List;

public class AlertDialogClickHandler {
  /**
   * Comes from the popup and is passed to the design, logout and publish helpers that need an
   * Activity rather than a plain Context.
   */
  private Activity activity;
  private TextView dialogCancelTextView, dialogConfirmTextView;
  private TextView dialogMessageTextView, dialogTitleTextView;
  private String positiveButtonText, negativeButtonText;
  /**
   * Every dialog method calls create() on this one builder, so the popup must already have set its
   * content view before any dialog method runs.
   */
  private AlertDialog.Builder dialogBuilder;
  private Design design;
  private int position;
  private List<Design> designs;
  private CommonDesignAdapter adapter;
  /**
   * Both fields are filled from the same getter, so in the change-IP and name dialogs they refer
   * to the one EditText the popup supplies.
   */
  private EditText editNameText, changeIp;
  private TextView designerNameTextView, resultAnnounceTextView;
  /**
   * These flags are unboxed in if tests, so the popup must supply non-null values before the
   * dialog method that reads them runs.
   */
  private Boolean isAdmin;
  private String designId;
  private String designerId;
  private TextView singleOption;
  private Boolean isAdminPage;
  private Boolean isAdminName;
  private String designLocation;
  private View customView;
  Context mContext;
  CustomPopup popup;

  /**
   * The popup must be non-null and fully set up, because initializeAllComponents reads all of its
   * getters at once.
   */
  public AlertDialogClickHandler(CustomPopup popup, Context context) {
    this.popup = popup;
    this.mContext = context;
    initializeAllComponents();
  }

  /**
   * Copies the popup's current values into fields. Call it again if the popup changes after
   * construction, since the dialog methods read only these fields.
   */
  public void initializeAllComponents() {
    activity = popup.getActivity();
    dialogBuilder = popup.getDialogBuilder();
    dialogCancelTextView = popup.getDialogCancelTextView();
    dialogConfirmTextView = popup.getDialogConfirmTextView();
    dialogMessageTextView = popup.getDialogMessageTextView();
    positiveButtonText = popup.getPositiveButtonText();
    negativeButtonText = popup.getNegativeButtonText();
    design = popup.getDesign();
    position = popup.getPosition();
    designs = popup.getmDesignsList();
    adapter = popup.getAdapter();
    editNameText = popup.getEdittedText();
    changeIp = popup.getEdittedText();
    designerNameTextView = popup.getTvDesignerName();
    isAdmin = popup.getAdminLogout();
    designId = popup.getDesignId();
    designerId = popup.getDesignerId();
    singleOption = popup.getSingleOption();
    resultAnnounceTextView = popup.getResultAnounceTextView();
    isAdminPage = popup.getAdminPage();
    isAdminName = popup.getAdminName();
    designLocation = popup.getDesignLocation();
    dialogTitleTextView = popup.getDialogTitleTextView();
    customView = popup.getView();
  }

  /**
   * The confirm view opens the file picker when positiveButtonText is exactly "File Manager" and
   * opens the application settings screen otherwise. The dialog stays open after confirm, and only
   * the cancel view dismisses it. positiveButtonText must be non-null because equals is called on
   * it.
   */
  public void alertDialogForDeviceAvailability() {
    // The message view is shared with the other dialogs, so the START gravity set here stays until
    // another method sets CENTER.
    dialogMessageTextView.setGravity(Gravity.START);
    AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogCancelTextView.setOnClickListener(view -> dialog.dismiss());
    dialogConfirmTextView.setOnClickListener(view -> {
      if (positiveButtonText.equals("File Manager")) intentToFileManager(mContext);
      else intentToAppManager(mContext);
    });
    dialog.show();
  }

  /**
   * The roles are reversed compared with the device-availability dialog. The cancel view launches
   * the file picker or the settings screen, chosen by negativeButtonText, and the confirm view
   * only dismisses.
   */
  public void alertDialogForSpecifications() {
    dialogMessageTextView.setGravity(Gravity.START);
    AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogCancelTextView.setOnClickListener(view -> {
      if (negativeButtonText.equals("File Manager")) {
        intentToFileManager(mContext);
      } else {
        intentToAppManager(mContext);
      }
    });
    dialogConfirmTextView.setOnClickListener(view -> dialog.dismiss());
    dialog.show();
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK is required when the context passed in is not an Activity. Without it,
   * startActivity on such a context throws.
   */
  private void intentToAppManager(Context context) {
    Intent appMgr = new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
    appMgr.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(appMgr);
  }

  private void intentToFileManager(Context context) {
    Intent fileManager = new Intent(Intent.ACTION_GET_CONTENT);
    fileManager.setType("*/*");
    context.startActivity(fileManager);
  }

  /**
   * The confirm view opens the design and then closes the dialog. On the admin page only the
   * single design is passed; otherwise the position and the list are passed so the regular adapter
   * can find the item itself.
   */
  public void alertDialogForViewDesign() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isAdminPage) {
          ListDesignsAdminViewAdapter.viewDesign(mContext, design);
        } else {
          ListDesignsViewAdapter.viewDesign(position, designs, mContext);
        }
        dialog.dismiss();
      }
    });
    // Cancel also clears the loading indicator. The flow that opened this dialog is expected to
    // have shown it.
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        CrasherAppUtil.hideLoading();
      }
    });
    dialog.show();
  }

  /**
   * The dialog is dismissed before cloning starts, so the clone helper can show its own UI without
   * this dialog on top. designLocation is passed on unchanged.
   */
  public void alertDialogForCloneDesign() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        DesignMenuItemClickHandler.cloneDesign(design, mContext, designLocation);
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Confirm closes this dialog and then hands the design to the share helper, which builds its own
   * follow-up dialog.
   */
  public void alertDialogForShareDesign() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        DesignMenuItemClickHandler.alertDialogForShareDesign(design, mContext);
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        CrasherAppUtil.hideLoading();
      }
    });
    dialog.show();
  }

  /**
   * Confirm passes position, adapter, design and list together, so the unpublish helper can update
   * the shown list in place.
   */
  public void alertDialogForUnpublishDesign() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        DesignMenuItemClickHandler.configureUnpublish(position, adapter, design, designs, mContext, activity);
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        CrasherAppUtil.hideLoading();
      }
    });
    dialog.show();
  }

  /**
   * Confirm goes through the delete event logger with the same argument set as unpublish. This
   * dialog does no deletion itself.
   */
  public void alertDialogForDeleteDesign() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        DesignMenuItemClickHandler.eventLoggerForDelete(position, adapter, design, designs, mContext, activity);
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        CrasherAppUtil.hideLoading();
      }
    });
    dialog.show();
  }

  /**
   * The message is centred for this short confirmation. The gravity stays on the shared message
   * view after this call.
   */
  public void alertDialogForPublishDesignChallenge() {
    dialogMessageTextView.setGravity(Gravity.CENTER);
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        DesignMenuItemClickHandler.publishChallengeDesign(position, adapter, design, designs, mContext, activity);
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        CrasherAppUtil.hideLoading();
      }
    });
    dialog.show();
  }

  /**
   * Confirm starts a new DownloadDesignModelTask each time it is tapped. Cancel does not touch the
   * loading indicator.
   */
  public void alertDialogForManualSync() {
    dialogMessageTextView.setGravity(Gravity.CENTER);
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new DownloadDesignModelTask(mContext).execute();
        dialog.dismiss();
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * setSelection with the text length puts the cursor after any existing name. The check compares
   * against "" without trimming, so "   " is accepted and sent as a name. The dialog closes either
   * way, so after the toast for an empty entry the user has to reopen it.
   */
  public void alertDialogForEditDesignName() {
    editNameText.setSelection(editNameText.getText().length());
    AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String newName = editNameText.getText().toString();
        if (("").equals(newName)) {
          Toast.makeText(mContext, "Please enter a valid room name.", Toast.LENGTH_SHORT).show();
        } else DesignMenuItemClickHandler.changeDesignName(newName, design.getId(), mContext, position, design, designs, adapter);
        dialog.dismiss();
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * A text watcher is attached before the listeners. It only reacts to edits, so the confirm view
   * keeps the enabled state it had when the dialog opened until the user types.
   */
  public void alertDialogForEditDesignerName() {
    editNameText.setSelection(editNameText.getText().length());
    AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    disableSubmitButtonIfEditTextEmpty(editNameText, dialogConfirmTextView);

    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The name is trimmed here, unlike the design-name dialog. For example, "  Ana " becomes
        // "Ana" both on screen and in the saved name.
        String newName = editNameText.getText().toString().trim();
        // The visible name is updated before the save helper runs, so the label changes even if
        // that helper later fails.
        designerNameTextView.setText(newName);
        // isAdminName set to true routes to MyInfoFragment and false routes to AdminInfoFragment.
        // Keep this mapping if either helper changes.
        if (isAdminName) MyInfoFragment.changeDesignerName(mContext, newName);
        else AdminInfoFragment.changeDesignerName(mContext, newName);
        dialog.dismiss();
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * changeIp is the same EditText as editNameText, so the popup decides which text it starts with.
   */
  public void alertDialogForChangeIp() {
    changeIp.setSelection(changeIp.getText().length());
    AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String newName = changeIp.getText().toString();
        // Unlike the name dialogs, the dialog stays open on an empty entry and closes only after
        // MainActivity.changeIp is called.
        if (("").equals(newName)) {
          Toast.makeText(mContext, "Please enter a valid name.", Toast.LENGTH_SHORT).show();
        } else {
          MainActivity.changeIp(mContext, newName);
          dialog.dismiss();
        }
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * A non-empty name clones the template designId under that name and then logs the event.
   * designId is passed in two argument positions of the logging call.
   */
  public void alertDialogForEditTemplateName() {
    editNameText.setSelection(editNameText.getText().length());
    AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String newName = editNameText.getText().toString();
        if (("").equals(newName)) {
          Toast.makeText(mContext, "Please enter a valid name.", Toast.LENGTH_SHORT).show();
        } else {
          TemplateViewAdapter.cloneDesignTemplate(mContext, newName, designId);
          TemplateViewAdapter.logCreateDesignWithTemplateEvent(mContext, designId, designerId, designId);
        }
        dialog.dismiss();
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }


  /**
   * isAdmin set to false logs out through MyInfoFragment and true through AdminInfoFragment. Both
   * receive the Activity so they can leave the current screen.
   */
  public void alertDialogForLogout() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!isAdmin) MyInfoFragment.logout(mContext, activity);
        else AdminInfoFragment.logout(mContext, activity);
        dialog.dismiss();
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Both views navigate to the home page. Confirm also starts the model download, so the task runs
   * after home navigation has been requested.
   */
  public void alertDialogForDownloadModels() {
    dialogMessageTextView.setGravity(Gravity.CENTER);
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MainActivity.gotoHomePage(mContext);
        new DownloadDesignModelTask(mContext).execute();
        dialog.dismiss();
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MainActivity.gotoHomePage(mContext);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Confirm passes both the design object and the separate designId field to Comments.viewDesign.
   */
  public void alertDialogForViewDesignFromCommentPage() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        Comments.viewDesign(mContext, design, designId);
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        CrasherAppUtil.hideLoading();
      }
    });
    dialog.show();
  }

  /**
   * A single-button notice: singleOption is relabelled "OK" and shown. The two normal views are
   * made INVISIBLE rather than GONE, so they still take their layout space.
   */
  public void alertDialogForUnChangedChallenge() {
    singleOption.setText("OK");
    singleOption.setVisibility(View.VISIBLE);
    AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    singleOption.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    dialogCancelTextView.setVisibility(View.INVISIBLE);
    dialogConfirmTextView.setVisibility(View.INVISIBLE);
    dialog.show();
  }

  /**
   * Forces a designer name before the dialog can be left through its buttons. Only singleOption is
   * visible, and it starts disabled. The watcher enables it only once the trimmed text is
   * non-empty, for example "x" but not "  ".
   */
  public void alertDialogForForceUpdatename() {
    AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    singleOption.setVisibility(View.VISIBLE);
    dialogCancelTextView.setVisibility(View.INVISIBLE);
    dialogConfirmTextView.setVisibility(View.INVISIBLE);
    // The title size, alignment and gravity change only here. The title view belongs to the popup,
    // so these settings persist on that view.
    dialogTitleTextView.setTextSize(15);
    dialogTitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    dialogTitleTextView.setGravity(Gravity.CENTER);

    singleOption.setEnabled(false);
    disableSubmitButtonIfEditTextEmpty(editNameText, singleOption);

    singleOption.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        String newName = editNameText.getText().toString().trim();
        // This path always saves through MyInfoFragment, whatever isAdminName holds.
        MyInfoFragment.changeDesignerName(mContext, newName);
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Each call adds another watcher to the EditText and does not remove earlier ones. The parameter
   * shadows the field of the same name.
   */
  public void disableSubmitButtonIfEditTextEmpty(EditText editNameText, TextView submit) {
    editNameText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The button state is checked again after each edit. Trimmed-empty text such as " " gives
        // the disabled look with hint-coloured text and blocks clicks, while "Bob" gives the
        // accept background, blue text and clicks allowed.
        if (editNameText.getText().toString().trim().isEmpty()) {
          setAttributesForDisableButton(R.drawable.disabled_button_background,
              mContext.getResources().getColor(R.color.hintTextColor), false, submit);
        } else {
          setAttributesForDisableButton(R.drawable.accept_button_background, Color.BLUE, true, submit);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
  }

  /**
   * Despite its name, color is a drawable resource id for the background, not a colour. textColor
   * is a resolved colour int.
   */
  public void setAttributesForDisableButton(int color, int textColor, boolean isEnabled, TextView submit) {
    submit.setEnabled(isEnabled);
    submit.setBackground(mContext.getDrawable(color));
    submit.setTextColor(textColor);
  }

  /**
   * Confirm closes the dialog and then passes resultAnnounceTextView to the announce helper, so
   * that helper can update the view directly.
   */
  public void alertDialogForAnounceResult() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        ChallengeDetails.announceResult(mContext, designId, resultAnnounceTextView);
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        CrasherAppUtil.hideLoading();
      }
    });
    dialog.show();
  }

  /**
   * The preview text is built once when this method runs. For example, the title "Sale" with the
   * text "Today" shows "Title : Sale" and "Message : Today" on two lines, and later edits to the
   * fields do not change the preview.
   */
  public void alertDialogForSendNotification() {
    final AlertDialog dialog = dialogBuilder.create();
    if (dialog.getWindow() != null)
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    EditText notificationTextEdit = customView.findViewById(R.id.notificationText);
    EditText notificationTitleEdit = customView.findViewById(R.id.notificationTitle);
    String notificationText = notificationTextEdit.getText().toString();
    String notificationTitle = notificationTitleEdit.getText().toString();
    String message = "Title : " + notificationTitle + "\nMessage : " + notificationText;
    dialogMessageTextView.setText(message);
    dialogConfirmTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        // The whole custom view is passed, so the sender reads the notification fields from that
        // view rather than from the preview strings.
        NotificationSenderFragment.sendNotification(customView, mContext);
      }
    });
    dialogCancelTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        CrasherAppUtil.hideLoading();
      }
    });
    dialog.show();
  }
}
