/*
 * Shows a dialog with no title bar whose content is inflated once, in the constructor. It uses
 * either the app's dialog layout or a caller-supplied XML parser. Views are found by id in that
 * tree and cached in fields. Setters change their text or click listeners, and getters hand them
 * out so callers can change visibility or layout. The public setContentView overloads do nothing,
 * so the inflated tree, attached through super.setContentView, stays the content.
 */
package com.Galvavia.Dwear.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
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

public class CustomDialog extends Dialog{

    /**
     * Root of the inflated layout; every cached view is looked up inside it.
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

    public CustomDialog(Context context) {
        super(context);
        // Dialog requires window features to be requested before content is attached, so this runs
        // before setCustomDialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCustomDialog();
    }

    public CustomDialog(Context context, XmlResourceParser parser) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCustomDialog(parser);
    }
    private void setCustomDialog() {
        // A null parent inflates the tree unattached; it is attached to the dialog's window by
        // super.setContentView below.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog, null);
        title = (TextView) mView.findViewById(R.id.txtDialogTitle);
        valueUnit = (TextView) mView.findViewById(R.id.valueUnit);
        imageTitleLine = (ImageView) mView.findViewById(R.id.title_line);
        imageButtonLine = (ImageView) mView.findViewById(R.id.button_line);
        textView2 = (TextView) mView.findViewById(R.id.textView2);
        positiveButton = (Button) mView.findViewById(R.id.btnDialogConfirm);
        negativeButton = (Button) mView.findViewById(R.id.btnDialogCancel);
        // super is called explicitly because this class's own setContentView overloads are empty.
        // The unqualified call would leave the dialog blank.
        super.setContentView(mView);
    }
    private void setCustomDialog(XmlResourceParser parser) {
        // The supplied layout must use the same ids. findViewById returns null for any that are
        // missing, and the matching setter then throws NullPointerException.
        mView = LayoutInflater.from(getContext()).inflate(parser, null);
        title = (TextView) mView.findViewById(R.id.txtDialogTitle);
        valueUnit = (TextView) mView.findViewById(R.id.valueUnit);
        imageTitleLine = (ImageView) mView.findViewById(R.id.title_line);
        imageButtonLine = (ImageView) mView.findViewById(R.id.button_line);
        textView2 = (TextView) mView.findViewById(R.id.textView2);
        positiveButton = (Button) mView.findViewById(R.id.btnDialogConfirm);
        negativeButton = (Button) mView.findViewById(R.id.btnDialogCancel);
        super.setContentView(mView);
    }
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
     * Replaces any earlier listener. A click does not dismiss the dialog by itself, so the
     * listener must call dismiss if that is wanted.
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
        // An empty title yields null rather than "", so callers must test for null.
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
        // Forces the view visible, whatever visibility the layout gave it, so the text appears as
        // soon as it is set.
        textView2.setVisibility(View.VISIBLE);
        textView2.setText(string);
    }
    public String getUnit(){
        // Same null-for-empty rule as getDialogTitleString.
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
