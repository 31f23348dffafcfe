/*
 * Holds, as plain properties, what a popup needs: the design it concerns and where it is listed,
 * the host activity and context, a dialog builder with its text views and button texts, an edit
 * field, and several flags. No method builds or shows anything, and each getter returns exactly
 * what its setter last stored. Unset fields stay null, except position and arrayId, which default
 * to 0. The flags are boxed Booleans, so an unset flag reads as null, and unboxing it into boolean
 * throws NullPointerException.
 */
package com.evsaza.hshandroid.domain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaza.hshandroid.CommonDesignAdapter;

import java.util.List;

public class CustomPopup {
    private String designName;
    private String designId;
    private String designerId;
    /**
     * Root view for the popup; the typed text views are stored in their own fields, not found from
     * it here.
     */
    private View view;
    private TextView resultAnounceTextView;
    private String popupType;
    /**
     * Declared without private, so classes in this package can read and write it directly as well
     * as through the accessors.
     */
    int arrayId;
    /**
     * Boxed Boolean; getAdminLogout and setAdminLogout drop the is prefix of the field name.
     */
    private Boolean isAdminLogout;
    private TextView tvDesignerName;
    private Boolean isAdminName;
    /**
     * design, position and mDesignsList are stored separately; nothing here checks that position
     * lies within the list or that design is in it.
     */
    private Design design;
    private int position;
    private List<Design> mDesignsList;
    private CommonDesignAdapter adapter;
    private Activity activity;
    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    /**
     * Stores the caller's reference, so the context stays reachable for as long as this object is
     * held.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<Design> getmDesignsList() {
        return mDesignsList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes made through either reference are
     * seen by both.
     */
    public void setmDesignsList(List<Design> mDesignsList) {
        this.mDesignsList = mDesignsList;
    }

    public Design getDesign() {
        return design;
    }

    public void setDesign(Design design) {
        this.design = design;
    }

    public CommonDesignAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonDesignAdapter adapter) {
        this.adapter = adapter;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Text held apart from edittedText; no code here copies between the two.
     */
    private String editTextMessage;
    /**
     * Held only for callers; no method here calls create or show on it.
     */
    private AlertDialog.Builder dialogBuilder;
    private TextView dialogCancelTextView;
    private TextView dialogConfirmTextView;
    private TextView dialogMessageTextView;
    private TextView dialogTitleTextView;
    private String positiveButtonText;
    private String negativeButtonText;
    private TextView singleOption;
    private EditText edittedText;
    private Boolean isAdminPage;
    private String designLocation;

    public String getEditTextMessage() {
        return editTextMessage;
    }

    public void setEditTextMessage(String editTextMessage) {
        this.editTextMessage = editTextMessage;
    }

    public TextView getTvDesignerName() {
        return tvDesignerName;
    }

    public void setTvDesignerName(TextView tvDesignerName) {
        this.tvDesignerName = tvDesignerName;
    }

    /**
     * Accessor for isAdminName, named without the is prefix; returns null when never set.
     */
    public Boolean getAdminName() {
        return isAdminName;
    }

    public void setAdminName(Boolean adminName) {
        isAdminName = adminName;
    }

    public String getDesignName() {
        return designName;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public String getDesignerId() {
        return designerId;
    }

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    public TextView getResultAnounceTextView() {
        return resultAnounceTextView;
    }

    public void setResultAnounceTextView(TextView resultAnounceTextView) {
        this.resultAnounceTextView = resultAnounceTextView;
    }

    public String getPopupType() {
        return popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public int getArrayId() {
        return arrayId;
    }

    public void setArrayId(int arrayId) {
        this.arrayId = arrayId;
    }

    public Boolean getAdminLogout() {
        return isAdminLogout;
    }

    public void setAdminLogout(Boolean adminLogout) {
        isAdminLogout = adminLogout;
    }

    public AlertDialog.Builder getDialogBuilder() {
        return dialogBuilder;
    }

    public void setDialogBuilder(AlertDialog.Builder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    public TextView getDialogCancelTextView() {
        return dialogCancelTextView;
    }

    public void setDialogCancelTextView(TextView dialogCancelTextView) {
        this.dialogCancelTextView = dialogCancelTextView;
    }

    public TextView getDialogConfirmTextView() {
        return dialogConfirmTextView;
    }

    public void setDialogConfirmTextView(TextView dialogConfirmTextView) {
        this.dialogConfirmTextView = dialogConfirmTextView;
    }

    public TextView getDialogMessageTextView() {
        return dialogMessageTextView;
    }

    public void setDialogMessageTextView(TextView dialogMessageTextView) {
        this.dialogMessageTextView = dialogMessageTextView;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public TextView getSingleOption() {
        return singleOption;
    }

    public void setSingleOption(TextView singleOption) {
        this.singleOption = singleOption;
    }

    public EditText getEdittedText() {
        return edittedText;
    }

    public void setEdittedText(EditText edittedText) {
        this.edittedText = edittedText;
    }

    /**
     * Returns the field isAdminPage, which is null until setAdminPage is called.
     */
    public Boolean getAdminPage() {
        return isAdminPage;
    }

    public void setAdminPage(Boolean adminPage) {
        isAdminPage = adminPage;
    }

    public String getDesignLocation() {
        return designLocation;
    }

    public void setDesignLocation(String designLocation) {
        this.designLocation = designLocation;
    }

    public TextView getDialogTitleTextView() {
        return dialogTitleTextView;
    }

    public void setDialogTitleTextView(TextView dialogTitleTextView) {
        this.dialogTitleTextView = dialogTitleTextView;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
