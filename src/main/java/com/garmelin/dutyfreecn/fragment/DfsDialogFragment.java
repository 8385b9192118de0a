/*
 * Builds one of six dialog kinds from fragment arguments. The newInstance factories store the
 * title, message, items, type and button texts in a Bundle. onCreateDialog reads them back and
 * dispatches on the type. Button and list taps are reported through the OnDialogClick or
 * OnListDialogClick listener given to the matching setClickListener overload. onCancel maps a
 * cancel to doCancel for lists or doNegativeClick for button dialogs. Listeners are plain fields,
 * not arguments, so a dialog the framework re-creates has none until they are set again.
 */
package com.garmelin.dutyfreecn.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmelin.dutyfreecn.R;
import com.garmelin.dutyfreecn.common.CustomProgWheelDialog;
import com.garmelin.dutyfreecn.common.Logger;

public class DfsDialogFragment extends DialogFragment {

    /**
     * Bundle keys shared by the factories and onCreateDialog.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MSG = "message";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_TYPE = "type";
    private static final String ARG_POS_TXT = "positive_text";
    private static final String ARG_NEG_TXT = "negative_text";

    public static final String TAG_PROGRESS = "DfsProgressDialog";

    /**
     * Type codes read in onCreateDialog and onCancel. Any other value makes onCreateDialog return
     * null.
     */
    public static final int TYPE_OK = 0;
    public static final int TYPE_OKCANCEL = 1;
    public static final int TYPE_LIST = 2;
    public static final int TYPE_PROGRESS_WHEEL = 3;
    public static final int TYPE_PROGRESS_HORZ = 4;
    public static final int TYPE_PUSH_AGREE_INFO = 5;

    /**
     * Kept from the arguments so onCancel knows which listener and callback apply.
     */
    private int mType;

    private OnDialogClick mClickListener = null;
    private OnListDialogClick mListClickListener = null;

    /**
     * Factory for OK, OK/Cancel and push-agree dialogs. A null or empty button text falls back to
     * the default OK or Cancel string.
     */
    public static DfsDialogFragment newInstance(String title, String msg, int type, String posTxt, String negTxt) {
        DfsDialogFragment frag = new DfsDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MSG, msg);
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_POS_TXT, posTxt);
        args.putString(ARG_NEG_TXT, negTxt);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Factory for list dialogs. It sets no message or button texts, so those arguments read back
     * as null.
     */
    public static DfsDialogFragment newInstance(String title, String[] arrItem, int type) {
        DfsDialogFragment frag = new DfsDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_ITEMS, arrItem);
        args.putInt(ARG_TYPE, type);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Factory for dialogs that need only a title, such as the progress types.
     */
    public static DfsDialogFragment newInstance(String title, int type) {
        DfsDialogFragment frag = new DfsDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_TYPE, type);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(ARG_TITLE);
        String msg = getArguments().getString(ARG_MSG);
        String[] items = getArguments().getStringArray(ARG_ITEMS);
        mType = getArguments().getInt(ARG_TYPE);
        String posTxt = getArguments().getString(ARG_POS_TXT);
        String negTxt = getArguments().getString(ARG_NEG_TXT);
        // Checks the type against each code in turn. An unrecognized type falls through to null.
        return mType == TYPE_OK ? OkDialog(title, msg, posTxt)
                : mType == TYPE_OKCANCEL ? OkCancelDialog(title, msg, posTxt, negTxt)
                : mType == TYPE_LIST ? ListDialog(title, items, negTxt)
                : mType == TYPE_PROGRESS_WHEEL ? ProgWheelDialog(title)
                : mType == TYPE_PROGRESS_HORZ ? ProgHorzDialog(title) : mType == TYPE_PUSH_AGREE_INFO ? PushAgreeInfoDialog(title, posTxt) : null;
    }

    private Dialog OkDialog(String title, String msg, String posTxt) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(TextUtils.isEmpty(posTxt) ? getString(R.string.txt_ok) : posTxt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mClickListener != null) mClickListener.doPositiveClick();
                    }
                })
                .create();
    }

    private Dialog OkCancelDialog(String title, String msg, String posTxt, String negTxt) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(TextUtils.isEmpty(posTxt) ? getString(R.string.txt_ok) : posTxt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mClickListener != null) mClickListener.doPositiveClick();
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(negTxt) ? getString(R.string.txt_cancel) : negTxt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mClickListener != null) mClickListener.doNegativeClick();
                    }
                })
                .create();
    }

    private Dialog ListDialog(String title, String[] items, String negTxt) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListClickListener != null) mListClickListener.doListClick(which);
                    }
                }).create();
    }

    private Dialog ProgWheelDialog(String title) {
        CustomProgWheelDialog dlg = new CustomProgWheelDialog(getActivity());
        // A transparent window background leaves only the wheel dialog's own content visible.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dlg;
    }

    private Dialog ProgHorzDialog(String title) {
        ProgressDialog dlg = new ProgressDialog(getActivity());
        dlg.setTitle(title);
        dlg.setMessage("Please wait.");
        dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress runs on a 0 to 100 scale.
        dlg.setMax(100);
        return dlg;
    }

    private Dialog PushAgreeInfoDialog(String title, String posTxt) {
        TextView tvMsg = new TextView(getActivity());

        SpannableString spanMsg = new SpannableString(getActivity().getText(R.string.push_msg_receive_agree));
        // Colors characters 0 to 9 of the string, so the resource text must be at least ten
        // characters long or setSpan throws.
        spanMsg.setSpan(new ForegroundColorSpan(Color.parseColor("#df3434")), 0, 10, 0);
        tvMsg.setText(spanMsg);

        View view = getPushAgreeInfoView();

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(TextUtils.isEmpty(posTxt) ? getString(R.string.txt_ok) : posTxt, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mClickListener != null) mClickListener.doPositiveClick();
                    }
                })
                .create();
    }

    /**
     * Wraps the push-agree layout in a vertical, full-width LinearLayout that is used as the
     * dialog's custom view.
     */
    private View getPushAgreeInfoView() {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // root container
        final LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The two-argument inflate attaches the inflated layout to the container as a child.
        LayoutInflater.from(getActivity()).inflate(R.layout.layout_push_agree_info,layout);

        return layout;
    }

    /**
     * Listener for the button dialog types. A null listener makes taps and cancels report nothing.
     */
    public void setClickListener(OnDialogClick listener) {
        mClickListener = listener;
    }

    /**
     * Listener for TYPE_LIST dialogs, kept apart from the button listener.
     */
    public void setClickListener(OnListDialogClick listener) {
        mListClickListener = listener;
    }

    /**
     * Runs when the dialog is cancelled rather than answered by a button. Lists report doCancel,
     * and the button types report doNegativeClick. The two progress types report nothing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.d("onCancel");
        if (mType == TYPE_LIST) {
            if (mListClickListener != null) mListClickListener.doCancel();
        } else if (mType == TYPE_OK || mType == TYPE_OKCANCEL || mType == TYPE_PUSH_AGREE_INFO) {
            if (mClickListener != null) mClickListener.doNegativeClick();
        }
    }

    /**
     * Callbacks for button dialogs. doNegativeClick also covers cancelling an OK, OK/Cancel or
     * push-agree dialog.
     */
    public interface OnDialogClick {
        void doPositiveClick();
        void doNegativeClick();
    }

    /**
     * Callbacks for list dialogs. The position is the index of the tapped item in the items array.
     */
    public interface OnListDialogClick {
        void doCancel();
        void doListClick(int position);
    }
}
