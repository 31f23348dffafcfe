package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.util.AlertDialogClickHandler;
import com.facebook.FacebookSdk;

/**
 * Class that extends the class {@link CustomPopup}
 * to make dialogs (pop ups) for specific purposes
 * across different activities.
 *
 */
public class CustomDialogViewAdapter extends CustomPopup {
    /**
     * These views belong to whichever layout was inflated last. Fields the current layout does not
     * set stay null, or hold values from an earlier dialog, and are still handed to the popup.
     */
    private TextView dialogMessageTextView,
            dialogCancelTextView,
            dialogConfirmTextView, editNameMessage,singleOptionTextView, emojiText, dialogTitleTextView;
    private Context mContext;
    private String title, message, negativeButton, positiveButton, singleOption;
    private AlertDialog.Builder dialogBuilder;
    private View rowView;
    private EditText editNameText;

    /**
     * Create for the given context
     * a new dialog view adapter.
     *
     * @param context the context for which the adapter is being created.
     */
    public CustomDialogViewAdapter(Context context){
        // Only the context is stored. Views are inflated anew for each dialog.
        this.mContext = context;

    }

    /**
     * Initialize the dialog view, with default settings.
     *
     * @param text String array containing the title
     *             message, and buttons for the dialog.
     */
    @SuppressLint("InflateParams")
    private void initializeDialogView(String[] text) {
        // Not cancelable, so the dialog closes only through its buttons, not through Back or an
        // outside tap.
        dialogBuilder = new AlertDialog.Builder(this.mContext, R.style.AlertDialogTheme);
        dialogBuilder.setCancelable(false);
        LayoutInflater layoutInflater;

        layoutInflater = LayoutInflater.from(mContext);
        rowView = layoutInflater.inflate(R.layout.custom_dialog, null);

        dialogBuilder.setView(rowView);

        this.dialogTitleTextView = rowView.findViewById(R.id.dialogTitile);
        this.dialogMessageTextView = rowView.findViewById(R.id.dialogText);
        this.dialogCancelTextView = rowView.findViewById(R.id.dialogCancel);
        this.dialogConfirmTextView = rowView.findViewById(R.id.dialogConfirm);
        singleOptionTextView=rowView.findViewById(R.id.singleOption);
        // The default array order is title, message, negative button, positive button. It needs at
        // least four entries, or indexing throws ArrayIndexOutOfBoundsException.
        title = text[0];
        message = text[1];
        negativeButton = text[2];
        positiveButton = text[3];

    }

    /**
     * Initialize the dialog view, with default settings
     * and editable fields for the design.
     *
     * @param text String array containing the title
     *             message, and buttons for the dialog.
     * @param textMessage the message of the dialog
     */
    @SuppressLint("InflateParams")
    private void initializeDialogViewForEditDesign(String[] text, String textMessage) {
        dialogBuilder = new AlertDialog.Builder(this.mContext, R.style.AlertDialogTheme);
        dialogBuilder.setCancelable(false);
        LayoutInflater layoutInflater;

        layoutInflater = LayoutInflater.from(mContext);
        rowView = layoutInflater.inflate(R.layout.alart_dialog_rename, null);

        dialogBuilder.setView(rowView);

        this.dialogTitleTextView = rowView.findViewById(R.id.textView4);
        this.editNameText = rowView.findViewById(R.id.etEditName);
        this.dialogCancelTextView = rowView.findViewById(R.id.dialogCancel);
        this.dialogConfirmTextView = rowView.findViewById(R.id.dialogConfirm);
        this.singleOptionTextView=rowView.findViewById(R.id.singleOption);
        // The edit array order is title, negative button, positive button, and it needs at least
        // three entries. The message comes from the popup instead, and the single-option label
        // reuses the positive text.
        title = text[0];
        message = textMessage;
        negativeButton = text[1];
        positiveButton = text[2];
        singleOption=text[2];
        // Selecting all on focus lets typing replace the current name at once.
        this.editNameText.setSelectAllOnFocus(true);
        // The keyboard request is posted to the view's queue so it runs after focus is gained.
        // requestFocus below then triggers it when the dialog is built.
        this.editNameText.setOnFocusChangeListener((v, hasFocus) -> editNameText.post(() -> {
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editNameText, InputMethodManager.SHOW_IMPLICIT);
            }));
            editNameText.requestFocus();

    }


    /**
     * Set the title, message, and button labels
     * for the dialog.
     *
     */
    private void setAllTextViews() {
        dialogBuilder.setView(rowView);
        dialogTitleTextView.setText(title);
        dialogMessageTextView.setText(message);
        dialogCancelTextView.setText(negativeButton);
        dialogConfirmTextView.setText(positiveButton);
    }

    /**
     * Set the title, message, and button labels
     * for the EDIT dialog.
     *
     */
    private void setAllTextViewsForEdit() {
        dialogBuilder.setView(rowView);
        dialogTitleTextView.setText(title);
        editNameText.setText(message);
        dialogCancelTextView.setText(negativeButton);
        dialogConfirmTextView.setText(positiveButton);
        singleOptionTextView.setText(singleOption);
    }

    /**
     * Check the memory and storage of the
     * user's device, for the purposes of the
     * application.
     *
     * @return {@code true} iff the user's device
     * has sufficient memory and storage
     * for using Unity within the
     * application.
     */
    public boolean isDeviceAvailableForEnterTheUnity(){
        String deviceStatus;
        // Uses the Facebook SDK's application context, not mContext, for the resource check.
        Context context = FacebookSdk.getApplicationContext();
        deviceStatus = DeviceConfigurations.checkAvailabilityOfConfiguration(context);
        // Each of the three "full" statuses shows its own dialog and returns false. Any other
        // status lets the user into Unity.
        if(deviceStatus==DeviceStatus.MEMORY_AND_STORAGE_FULL.toString()){
            alertDialogForAvailability(R.array.MemoryAndStorageFull);
            return false;
        }
        else if(deviceStatus==DeviceStatus.MEMORY_FULL.toString()){
            alertDialogForAvailability(R.array.MemoryFull);
            return false;
        }
        else if(deviceStatus==DeviceStatus.STORAGE_FULL.toString()){
            alertDialogForAvailability(R.array.StorageFull);
            return false;
        }
        return true;
    }

    /**
     * Display the popup for the availability of sufficient
     * storage or memory.
     *
     * @param arrayId the id of the array containing the
     *                row description information for
     *                the dialog.
     */
    private void alertDialogForAvailability(int arrayId){
        // A separate popup is built here, but it is styled through this adapter's views and
        // context.
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("DeviceAvailability");
        customPopup.setArrayId(arrayId);
        setDefaultDialogStyle(customPopup);
    }

    /**
     * Set all the components of the dialog pop up such as
     * text, button, editable fields, and singular options.
     *
     * @param customPopup the main dialog pop up element
     */
    public void setAllPopupComponents(CustomPopup customPopup){
        // Copies the views and texts created by the last configure call into the popup. The
        // edit-text and single-option views may be null for default dialogs.
        customPopup.setDialogBuilder(dialogBuilder);
        customPopup.setDialogMessageTextView(dialogMessageTextView);
        customPopup.setDialogCancelTextView(dialogCancelTextView);
        customPopup.setDialogConfirmTextView(dialogConfirmTextView);
        customPopup.setPositiveButtonText(positiveButton);
        customPopup.setNegativeButtonText(negativeButton);
        customPopup.setSingleOption(singleOptionTextView);
        customPopup.setEdittedText(editNameText);
        customPopup.setDialogTitleTextView(dialogTitleTextView);
        customPopup.setView(customPopup.getView());

    }

    /**
     * Set the default style for the dialog pop up
     * based on the given type of pop up.
     *
     * @param customPopup the main dialog pop up element
     */
    public void setDefaultDialogStyle(CustomPopup customPopup){
        // configureDefaultDialog must run first, because it creates the views and texts that
        // setAllPopupComponents copies.
        configureDefaultDialog(customPopup);
        setAllPopupComponents(customPopup);
        // Switching on a String throws NullPointerException for a null type. An unknown type
        // builds the views but attaches no handler and shows nothing.
        switch (customPopup.getPopupType()) {
            // The braces keep this case's variable local. The variable declared in
            // "DeviceConfiguration" is in scope for the whole rest of the switch, which is why
            // later cases only assign it.
            case "ViewDesign": {
                AlertDialogClickHandler alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForViewDesign();
                break;
            }
            case "DeviceConfiguration":
                AlertDialogClickHandler alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForSpecifications();
                break;
            case "DeviceAvailability":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForDeviceAvailability();
                break;
            case "CloneDesign":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForCloneDesign();
                break;
            case "ShareDesign":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForShareDesign();
                break;
            case "UnpublishDesign":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForUnpublishDesign();
                break;
            case "DeleteDesign":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForDeleteDesign();
                break;
            case "PublishChallengeDesign": {
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForPublishDesignChallenge();
                break;
            }
            case "ManualSync":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForManualSync();
                break;
            case "Logout":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForLogout();
                break;
            case "DownloadModels":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForDownloadModels();
                break;
            case "ViewDesignInComment":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForViewDesignFromCommentPage();
                break;
            case "UnchangedChallenge":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForUnChangedChallenge();
                break;
            case "AnounceResult":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForAnounceResult();
                break;
            case "SEND_NOTIFICATION":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForSendNotification();
                break;
        }
    }

    /**
     * Set the default style for the editable dialog pop up
     * based on the given type of pop up.
     *
     * @param customPopup the main dialog pop up element
     */
    public void setEditDialogStyle(CustomPopup customPopup){
        // Same order as the default style: views and texts must exist before they are copied to
        // the popup.
        configureEditDialog(customPopup);
        setAllPopupComponents(customPopup);
        switch (customPopup.getPopupType()) {
            case "EditDesignName":
                AlertDialogClickHandler alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForEditDesignName();
                break;
            case "EditDesignerName":
                alertDialogClickHandler=new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForEditDesignerName();
                break;
            case "EditTemplateName":
                alertDialogClickHandler =new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForEditTemplateName();
                break;
            case "UpdateNullName":
                alertDialogClickHandler = new AlertDialogClickHandler(customPopup, mContext);
                alertDialogClickHandler.alertDialogForForceUpdatename();
                break;
            case "ChangeIp":
                alertDialogClickHandler =new AlertDialogClickHandler(customPopup,mContext);
                alertDialogClickHandler.alertDialogForChangeIp();
                break;
        }

    }

    /**
     * Configure the default dialog, by initializing
     * the text and buttons.
     *
     * @param customPopup the main dialog pop up element
     */
    private void configureDefaultDialog(CustomPopup customPopup) {
        // The array ID must name a string-array resource. getStringArray throws
        // Resources.NotFoundException otherwise.
        int id = customPopup.getArrayId();
        String[] text = mContext.getResources().getStringArray(id);
        initializeDialogView(text);
        setAllTextViews();
    }

    /**
     * Configure the editable dialog, by initializing
     * the text, buttons, and editable message field.
     *
     * @param customPopup the main dialog pop up element
     */
    private void configureEditDialog(CustomPopup customPopup){
        int id = customPopup.getArrayId();
        String[] text = mContext.getResources().getStringArray(id);
        // The editable field is prefilled with the popup's edit text, not with an entry from the
        // array.
        initializeDialogViewForEditDesign(text, customPopup.getEditTextMessage());
        setAllTextViewsForEdit();
    }
}
