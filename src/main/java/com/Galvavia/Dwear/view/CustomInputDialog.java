/*
 * Shows a title-less input dialog. The constructor inflates the input_dialog layout, or a
 * caller-supplied XML parser, and caches views found by id. The default layout adds an edit field,
 * its container and a prompt image. Callers reach these through getters to read the entry or
 * change visibility, and attach button behaviour through the listener setters. The setContentView
 * overloads are empty, so the tree attached through super stays the dialog's content.
 */
package com.Galvavia.Dwear.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Galvavia.Dwear.R;

public class CustomInputDialog extends Dialog{

    /**
     * Root of the inflated layout; all cached views are found inside it.
     */
    private View mView;
    private TextView title;
    private TextView valueUnit;
    private TextView textView2;
    private ImageView imageTitleLine;
    private ImageView imageView;
    private ImageView imageButtonLine;
    private EditText editText;
    private LinearLayout mEditTextLL;
    private ProgressBar mProgressBar;
    private Button positiveButton;
    private Button negativeButton;

    public CustomInputDialog(@NonNull Context context) {
        super(context);
        // Window features must be requested before content is attached, hence this precedes
        // setCustomDialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCustomDialog();
    }

    public CustomInputDialog(Context context, XmlResourceParser parser) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCustomDialog(parser);
    }
    private void setCustomDialog() {
        // The null parent leaves the tree unattached until super.setContentView adds it to the
        // dialog window.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.input_dialog, null);
        title = (TextView) mView.findViewById(R.id.txtDialogTitle);
        // These three views exist only in this path, making this the constructor to use when the
        // dialog must take input.
        mEditTextLL = (LinearLayout) mView.findViewById(R.id.edit_text_ll);
        editText = (EditText) mView.findViewById(R.id.editValue);
        imageView = (ImageView) mView.findViewById(R.id.image_prompt);
        valueUnit = (TextView) mView.findViewById(R.id.valueUnit);
        imageTitleLine = (ImageView) mView.findViewById(R.id.title_line);
        imageButtonLine = (ImageView) mView.findViewById(R.id.button_line);
        textView2 = (TextView) mView.findViewById(R.id.textView2);
        positiveButton = (Button) mView.findViewById(R.id.btnDialogConfirm);
        negativeButton = (Button) mView.findViewById(R.id.btnDialogCancel);
        // super is needed because this class's own setContentView overloads do nothing.
        super.setContentView(mView);
    }
    private void setCustomDialog(XmlResourceParser parser) {
        // Only title, unit, both lines and both buttons are looked up here. editText, mEditTextLL,
        // imageView and textView2 stay null for dialogs built this way, so their getters return
        // null.
        mView = LayoutInflater.from(getContext()).inflate(parser, null);
        title = (TextView) mView.findViewById(R.id.txtDialogTitle);
        valueUnit = (TextView) mView.findViewById(R.id.valueUnit);
        imageTitleLine = (ImageView) mView.findViewById(R.id.title_line);
        imageButtonLine = (ImageView) mView.findViewById(R.id.button_line);
        positiveButton = (Button) mView.findViewById(R.id.btnDialogConfirm);
        negativeButton = (Button) mView.findViewById(R.id.btnDialogCancel);
        super.setContentView(mView);
    }
    /**
     * Returns the editValue field of the default layout, from which callers read what was typed.
     */
    public EditText getEditText(){
        return editText;
    }
    public LinearLayout getEditTextLL(){
        return mEditTextLL;
    }
    public View getImageView() {
        return imageView;
    }
    public View getProgressBarView() {
        return mProgressBar;
    }
    public View getPositiveButtonView(){
        return positiveButton;
    }
    public View getNegativeButtonView(){
        return negativeButton;
    }
    // Content is fixed by the dialog's own layout; outside calls are ignored.
    @Override
    public void setContentView(int layoutResID) {
    }
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    }
    @Override
    public void setContentView(View view) {
    }
    /**
     * Replaces any earlier listener. Clicking does not dismiss the dialog, so the listener must
     * call dismiss itself if needed.
     */
    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }
    public void setOnNegativeListener(View.OnClickListener listener){
        negativeButton.setOnClickListener(listener);
    }
    public void setDialogTitle(String string){
        title.setText(string);
    }
    public String getDialogTitleString(){
        // An empty title returns null rather than "".
        if(title.getText().length()>0){
            return title.getText().toString();
        }else{
            return null;
        }
    }
    public void setUnit(String string){
        valueUnit.setText(string);
    }
    public View getUnitView(){
        return valueUnit;
    }
    public View getTitleView(){
        return title;
    }
    public View getTitleLineView(){
        return imageTitleLine;
    }
    public View getButtonLineView(){
        return imageButtonLine;
    }
    public void setTextView2(String string){
        // Made visible here regardless of the layout's initial visibility, so the text shows once
        // set.
        textView2.setVisibility(View.VISIBLE);
        textView2.setText(string);
    }
    public String getUnit(){
        // Like the title getter, an empty unit returns null, not "".
        if(valueUnit.getText().length()>0) {
            return valueUnit.getText().toString();
        }
        return null;
    }
    public void setPositiveButtonText(String string){
        positiveButton.setText(string);
    }
    public void setNegativeButtonText(String string){
        negativeButton.setText(string);
    }
}
