/*
 * Builds Android dialogs for the app, each from an inflated layout. Every method inflates its own
 * layout, wraps it in a new Dialog with a style, fills the text views from resource ids or
 * strings, and attaches click listeners to the buttons. It then returns the dialog without showing
 * it, so the caller must call show() and usually dismiss(). The input dialogs pass the typed text
 * back through the nested DialogInputListener. No state is kept between calls; each call creates
 * fresh views, so the returned dialogs are independent.
 */
package com.example.passengercar.jh.PassengerCarCarNet.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.passengercar.R;

/**
 * The class has no fields, so one instance can build any number of dialogs, and calls do not
 * affect each other.
 */
public class DialogHelper {

    /**
     * 显示动画Yes No对话框信息
     *
     * @param msg       对话框信息
     */
    public Dialog showDialog(Context context, int msg, int str_yes, int str_no,
                             View.OnClickListener listenLos, View.OnClickListener listenLno) {
        // Inflating with a null parent ignores the layout_* attributes of the layout's root, so
        // the dialog window and its style decide the outer size.
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_animation_txt_yesno, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        Button btn_yes = v.findViewById(R.id.dialog_btn_yes);
        Button btn_no = v.findViewById(R.id.dialog_btn_no);
        // msg, str_yes and str_no are string resource ids resolved by setText(int); a number that
        // is not a valid resource id makes setText throw Resources.NotFoundException.
        tv_message.setText(msg);
        btn_yes.setText(str_yes);
        // Neither listener is wrapped with a dismiss, so a dialog stays open after a click unless
        // the caller's listener dismisses it.
        btn_yes.setOnClickListener(listenLos);
        btn_no.setText(str_no);
        btn_no.setOnClickListener(listenLno);
        return dlg;
    }

    /**
     * Single-button dialog whose message and button label are both resource ids; the text is shown
     * as-is, without HTML parsing.
     */
    public Dialog showConfirmDialog(Context context, int msg, int str_btn,
                                    View.OnClickListener listener) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_1_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        Button btn = v.findViewById(R.id.dialog_btn);
        tv_message.setText(msg);
        btn.setText(str_btn);
        btn.setOnClickListener(listener);
        return dlg;
    }

    /**
     * String overload of the above: msg goes through Html.fromHtml, so tags such as <b> or <br>
     * render and a literal '<' or '&' must be escaped, while the button label stays plain text.
     */
    public Dialog showConfirmDialog(Context context, String msg, String str_btn,
                                    View.OnClickListener listener) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_1_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        Button btn = v.findViewById(R.id.dialog_btn);
        tv_message.setText(Html.fromHtml(msg));
        btn.setText(str_btn);
        btn.setOnClickListener(listener);
        return dlg;
    }

    /**
     * Same steps as the HTML showConfirmDialog but inflates dialog_context_4_btn, so only the
     * layout differs; it must still contain dialog_tv_message and dialog_btn.
     */
    public Dialog showConfirmDialog2(Context context, String msg, String str_btn,
                                     View.OnClickListener listener) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_4_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        Button btn = v.findViewById(R.id.dialog_btn);
        tv_message.setText(Html.fromHtml(msg));
        btn.setText(str_btn);
        btn.setOnClickListener(listener);
        return dlg;
    }

    /**
     * Title and message are set as plain strings, so any HTML markup in them appears literally.
     */
    public Dialog showTitledConfirmDialog(Context context, String title, String msg, String str_btn,
                                          View.OnClickListener listener) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_titled_context_1_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        TextView tv_title = v.findViewById(R.id.dialog_tv_title);
        Button btn = v.findViewById(R.id.dialog_btn);
        tv_message.setText(msg);
        tv_title.setText(title);
        btn.setText(str_btn);
        btn.setOnClickListener(listener);
        return dlg;
    }

    /**
     * Uses the same layout, ids and plain-text handling as showTitledConfirmDialog; a change to
     * one does not carry over to the other.
     */
    public Dialog showTitledConfirmDialog3(Context context, String title, String msg, String str_btn,
                                           View.OnClickListener listener) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_titled_context_1_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        TextView tv_title = v.findViewById(R.id.dialog_tv_title);
        Button btn = v.findViewById(R.id.dialog_btn);
        tv_message.setText(msg);
        tv_title.setText(title);
        btn.setText(str_btn);
        btn.setOnClickListener(listener);
        return dlg;
    }

    /**
     * Mixes argument types: the message is a resource id, while the title and button label are
     * Strings; the layout is dialog_titled_context_2_btn, which still uses a single button id,
     * dialog_btn.
     */
    public Dialog showTitledConfirmDialog2(Context context, String title, int msg, String str_btn,
                                           View.OnClickListener listener) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_titled_context_2_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        TextView tv_title = v.findViewById(R.id.dialog_tv_title);
        Button btn = v.findViewById(R.id.dialog_btn);
        tv_message.setText(msg);
        tv_title.setText(title);
        btn.setText(str_btn);
        btn.setOnClickListener(listener);
        return dlg;
    }

    /**
     * Two-button titled dialog: the title and message resource ids are resolved to strings and
     * parsed as HTML, and the two labels are plain resource ids.
     */
    public Dialog showTitledRectDialog(Context context, int titleResId, int resId, int str_btn1, int str_btn2,
                                       View.OnClickListener listener1, View.OnClickListener listener2) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_titled_1_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        TextView tv_title = v.findViewById(R.id.dialog_tv_title);
        Button btn1 = v.findViewById(R.id.dialog_btn_1);
        Button btn2 = v.findViewById(R.id.dialog_btn_2);
        // Resolving with getString before fromHtml lets string resources carry markup, for example
        // escaped &lt;b&gt; tags, which setText(int) alone would not render.
        tv_message.setText(Html.fromHtml(context.getResources().getString(resId)));
        tv_title.setText(Html.fromHtml(context.getResources().getString(titleResId)));
        btn1.setText(str_btn1);
        btn1.setOnClickListener(listener1);
        btn2.setText(str_btn2);
        btn2.setOnClickListener(listener2);
        return dlg;
    }

    /**
     * Two-button dialog without a title; the message is HTML-parsed, and each button gets its own
     * listener, with no automatic dismiss.
     */
    public Dialog showRectDialog(Context context, int resId, int str_btn1, int str_btn2,
                                 View.OnClickListener listener1, View.OnClickListener listener2) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_2_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        Button btn1 = v.findViewById(R.id.dialog_btn_1);
        Button btn2 = v.findViewById(R.id.dialog_btn_2);
        tv_message.setText(Html.fromHtml(context.getResources().getString(resId)));
        btn1.setText(str_btn1);
        btn1.setOnClickListener(listener1);
        btn2.setText(str_btn2);
        btn2.setOnClickListener(listener2);
        return dlg;
    }

    /**
     * Same as showRectDialog but inflates dialog_context_3_btn; context.getString(resId) resolves
     * the same string as getResources().getString(resId).
     */
    public Dialog showRectDialog2(Context context, int resId, int str_btn1, int str_btn2,
                                  View.OnClickListener listener1, View.OnClickListener listener2) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_3_btn, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView tv_message = v.findViewById(R.id.dialog_tv_message);
        Button btn1 = v.findViewById(R.id.dialog_btn_1);
        Button btn2 = v.findViewById(R.id.dialog_btn_2);
        tv_message.setText(Html.fromHtml(context.getString(resId)));
        btn1.setText(str_btn1);
        btn1.setOnClickListener(listener1);
        btn2.setText(str_btn2);
        btn2.setOnClickListener(listener2);
        return dlg;
    }

    /**
     * Bottom-anchored confirmation sheet whose confirm button is enabled only while the checkbox
     * is ticked.
     */
    public Dialog showAccountCancelDialog(Context context,View.OnClickListener onClickListener,
                                          View.OnClickListener onClickListener2) {
        Dialog dlg = new Dialog(context,R.style.Theme_Light_NoTitle_Dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_account_tip, null);
        Window window = dlg.getWindow();
        // Clearing the decor view's background removes the window frame, so only the inflated
        // layout's own background shows.
        window.getDecorView().setBackground(null);
        // The attributes object is edited in place: gravity BOTTOM pins the window to the bottom
        // edge, and WRAP_CONTENT keeps its height to the content.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlg.setContentView(v);
        Button btn = v.findViewById(R.id.dialog_cancel_btn);
        Button btn1 = v.findViewById(R.id.dialog_confirm_btn);
        CheckBox checkBox = v.findViewById(R.id.cancel_acount_check_box);
        // Each click copies the checkbox state to the confirm button, e.g. ticking enables it and
        // unticking disables it; the state before the first click comes from the layout.
        checkBox.setOnClickListener(view -> {
            btn1.setEnabled(checkBox.isChecked());
        });
        btn.setOnClickListener(onClickListener);
        btn1.setOnClickListener(onClickListener2);
        return dlg;
    }

    /**
     * Text input dialog: button 1 only dismisses, and button 2 passes the current text to the
     * listener without dismissing.
     */
    public Dialog showInputDialog(Context context, int resId, int str_btn1, int str_btn2,
                                  final DialogInputListener listener) {
        View v1 = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_edit_2btn, null);
        final Dialog dlg1 = new Dialog(context, R.style.dialog);
        dlg1.setContentView(v1);

        TextView tv_message = v1.findViewById(R.id.dialog_tv_message);
        final EditText edit = v1.findViewById(R.id.dialog_edit);
        // The filter rejects an insertion only when it is exactly one space, e.g. typing " " adds
        // nothing, while pasting "a b" is kept whole, because returning null accepts the source
        // unchanged.
        edit.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        }});
        Button btn_right = v1.findViewById(R.id.dialog_btn_1);
        Button btn_ok = v1.findViewById(R.id.dialog_btn_2);

        // A single listener serves both buttons and tells them apart by view id, so the two cases
        // must match the ids found above.
        View.OnClickListener listener_btn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_btn_1:
                        dlg1.dismiss();
                        break;
                    case R.id.dialog_btn_2:
                        // The dialog stays open after confirm, so the listener can validate the
                        // text and decide itself whether to dismiss.
                        listener.onResult(edit.getText().toString());
                        break;
                }
            }
        };

        tv_message.setText(resId);
        btn_right.setText(str_btn1);
        btn_right.setOnClickListener(listener_btn);
        btn_ok.setText(str_btn2);
        btn_ok.setOnClickListener(listener_btn);
        return dlg1;
    }


    /**
     * Same as the first showInputDialog, but without the space filter and with an optional error
     * line.
     */
    public Dialog showInputDialog(Context context, int resId, int str_btn1, int str_btn2,
                                  String errorStr, final DialogInputListener listener) {
        View v1 = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_edit_2btn, null);
        final Dialog dlg1 = new Dialog(context, R.style.dialog);
        dlg1.setContentView(v1);

        TextView tv_message = v1.findViewById(R.id.dialog_tv_message);
        final EditText edit = v1.findViewById(R.id.dialog_edit);
        // A null or empty errorStr skips this block, so the error view keeps whatever visibility
        // the layout gives it.
        if (!TextUtils.isEmpty(errorStr)) {
            TextView error = v1.findViewById(R.id.dialog_error);
            error.setVisibility(View.VISIBLE);
            error.setText(errorStr);
        }
        Button btn_right = v1.findViewById(R.id.dialog_btn_1);
        Button btn_ok = v1.findViewById(R.id.dialog_btn_2);

        View.OnClickListener listener_btn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_btn_1:
                        dlg1.dismiss();
                        break;
                    case R.id.dialog_btn_2:
                        listener.onResult(edit.getText().toString());
                        break;
                }
            }
        };

        tv_message.setText(resId);
        btn_right.setText(str_btn1);
        btn_right.setOnClickListener(listener_btn);
        btn_ok.setText(str_btn2);
        btn_ok.setOnClickListener(listener_btn);
        return dlg1;
    }

    /**
     * Password variant: input is masked, a burst of more than one character empties the field, and
     * confirm both reports the text and dismisses.
     */
    public Dialog showSecurityPasswordInputDialog(Context context, int resId, int str_btn1, int str_btn2,
                                                  String errorStr, final DialogInputListener listener) {
        View v1 = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_edit_2btn, null);
        final Dialog dlg1 = new Dialog(context, R.style.dialog);
        dlg1.setContentView(v1);

        TextView tv_message = v1.findViewById(R.id.dialog_tv_message);
        final EditText edit = v1.findViewById(R.id.dialog_edit);
        // onTextChanged receives count, the number of new characters that replaced before old ones
        // starting at start.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // start and before are joined with no separator, so start 3, before 0, count 1
                // logs " 30 1".
                Log.e("TAG", " " + start + before + " " + count);
                // more than one character at once (e.g. a paste) clears the field
                if (count>1){
                    // Example: typing "a" gives count 1 and is kept; pasting "1234" gives count 4
                    // and empties the whole field. The setText("") call fires the watcher again
                    // with count 0, which does not clear again, so it does not loop.
                    edit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // TYPE_TEXT_VARIATION_PASSWORD only masks the characters when it is combined with
        // TYPE_CLASS_TEXT.
        edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (!TextUtils.isEmpty(errorStr)) {
            TextView error = v1.findViewById(R.id.dialog_error);
            error.setVisibility(View.VISIBLE);
            error.setText(errorStr);
        }
        Button btn_right = v1.findViewById(R.id.dialog_btn_1);
        Button btn_ok = v1.findViewById(R.id.dialog_btn_2);
        btn_ok.setTextColor(context.getResources().getColor(R.color.dialog_confirm_text_color));
        View.OnClickListener listener_btn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_btn_1:
                        dlg1.dismiss();
                        break;
                    case R.id.dialog_btn_2:
                        // onResult runs while the dialog is still showing, and dismiss follows; if
                        // onResult throws, the dismiss is skipped.
                        listener.onResult(edit.getText().toString());
                        dlg1.dismiss();
                        break;
                }
            }
        };

        tv_message.setText(resId);
        btn_right.setText(str_btn1);
        btn_right.setOnClickListener(listener_btn);
        btn_ok.setText(str_btn2);
        btn_ok.setOnClickListener(listener_btn);
        return dlg1;
    }

    /**
     * Plate-number input: the first character must come from a fixed set, and later characters
     * must be uppercase letters or digits, up to 7 in total.
     */
    public Dialog showInputPlateNumberDialog(Context context, int resId, int str_btn1, int str_btn2,
                                             final DialogInputListener listener) {
        View v1 = LayoutInflater.from(context).inflate(
                R.layout.dialog_context_edit_2btn, null);
        final Dialog dlg1 = new Dialog(context, R.style.dialog);
        dlg1.setContentView(v1);

        TextView tv_message = v1.findViewById(R.id.dialog_tv_message);
        final EditText edit = v1.findViewById(R.id.dialog_edit);
        edit.setFilters(new InputFilter[]{new InputFilter() {

            // These 31 characters are the only ones accepted as the first character of an empty
            // field.
            char[] heads = {'京', '津', '沪', '渝', '冀', '豫', '云', '辽', '黑', '湘', '皖', '鲁', '新', '苏', '浙', '赣', '鄂', '桂', '甘', '晋', '蒙', '吉', '闽', '贵', '粤', '青', '藏', '川', '宁', '琼', '陕'};

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                if (source.equals(" ")) {
                    return "";
                }
                // Case 1: the field is empty and exactly one character is typed, which must be in
                // heads, e.g. 京 is accepted and A is rejected.
                if (dest.toString().length() == 0 && source.toString().length() == 1) {
                    boolean flage = false;
                    for (int i = 0; i < heads.length; i++) {
                        if (source.charAt(0) == heads[i]) {
                            flage = true;
                            break;
                        }
                    }
                    if (!flage) return "";
                    return null;
                } else if (source.length() == 1 && dest.length() < 7 && dest.length() > 0) {
                    // Character.isUpperCase and isDigit accept any Unicode uppercase letter or
                    // digit, e.g. a full-width digit passes, while lowercase letters are rejected.
                    if (Character.isUpperCase(source.charAt(0)) || Character.isDigit(source.charAt(0)))
                        return null;
                    return "";
                }

                // Anything else is replaced by "", including pastes of several characters and a
                // space. Deletions still work, because their source is already empty.
                return "";
            }
        }});
        Button btn_right = v1.findViewById(R.id.dialog_btn_1);
        Button btn_ok = v1.findViewById(R.id.dialog_btn_2);

        View.OnClickListener listener_btn = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_btn_1:
                        dlg1.dismiss();
                        break;
                    case R.id.dialog_btn_2:
                        // Confirm reports the filtered text without dismissing; the text may be
                        // shorter than 7 characters, so any length check is up to the listener.
                        listener.onResult(edit.getText().toString());
                        break;
                }
            }
        };

        tv_message.setText(resId);
        btn_right.setText(str_btn1);
        btn_right.setOnClickListener(listener_btn);
        btn_ok.setText(str_btn2);
        btn_ok.setOnClickListener(listener_btn);
        return dlg1;
    }

    /**
     * 显示动画进度条
     */
    public Dialog showProgressbar(Context context) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_animation_progressbar, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        return dlg;
    }

    /**
     * Adds a label under the progress animation, set from the string s.
     */
    public Dialog showProgressbar(Context context, String s) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_animation_progressbar_txt, null);
        Dialog dlg = new Dialog(context, R.style.dialog);
        dlg.setContentView(v);
        TextView textView = v.findViewById(R.id.dapt_text);
        textView.setText(s);
        return dlg;
    }

    /**
     * 显示半透明对话框
     */
    public Dialog showProgressDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_animation_progressbar_txt, null);
        // Hiding the progress bar leaves only the text, which is why the text colour is forced to
        // black below.
        v.findViewById(R.id.dapt_progressbar).setVisibility(View.GONE);
        // Uses dialog_trans instead of dialog, unlike the other builders except
        // showTransparentDialog.
        Dialog dlg = new Dialog(context, R.style.dialog_trans);
        dlg.setContentView(v);
        TextView tv = v.findViewById(R.id.dapt_text);
        tv.setTextColor(context.getResources().getColor(R.color.black));
        tv.setText(msg);
        return dlg;
    }

    /**
     * 显示半透明对话框
     */
    public Dialog showTransparentDialog(Context context) {
        // The dialog shows only what dialog_empty and the dialog_trans style provide, and has no
        // buttons, so only the caller can close it.
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_empty, null);
        Dialog dlg = new Dialog(context, R.style.dialog_trans);
        dlg.setContentView(v);
        return dlg;
    }

    /**
     * Callback for the input dialogs; onResult gets the EditText's text as a String at the moment
     * confirm is clicked, which may be empty.
     */
    public interface DialogInputListener {
        void onResult(String str);
    }
}
