/*
 * Backs a list of at most four electronic fence rows. Row 0 is always the slot for the
 * quick-created fence, and later rows show the other settings. Tapping a row opens the quick-setup
 * or detail screen with the chosen setting. Tapping a checkbox changes the usable flags locally,
 * posts the fence command, and starts a polling cycle. mHandler receives the post result and
 * starts a 5-second Timer plus a 60-second timeout; the timer hands each query to queryHandler1,
 * and queryHandler ends the cycle. selectedIndex, action, lastUseables, uuid and count are shared
 * by all these steps, so only one command is tracked at a time.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.FencSettingDetailActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.FenceQuickSetupActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.CarCommandResponse;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSetting;
import com.example.passengercar.jh.PassengerCarCarNet.entity.FenceSettingResult;
import com.example.passengercar.jh.PassengerCarCarNet.http.FenceSettingResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.QueryFenceSettingResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.VerificationPasswordResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FenceSettingAdapter extends BaseAdapter {

    /**
     * The dialog helper is created once and reused for every wait, confirm and password dialog
     * this adapter shows.
     */
    public FenceSettingAdapter(Context context) {
        this.context = context;
        mDialogHelper = new DialogHelper();
    }

    @Override
    public int getCount() {
        // One row is shown even with no settings, so the quick-fence slot at position 0 always
        // exists.
        int count = 1;
        if (settings != null && settings.size() > 0) {
            if (settings.get(0).getQuickCreat()) {
                count = settings.size();
            } else {
                count = settings.size() + 1;
            }
        }
        // The list never shows more than four rows: five settings whose first is quick-created
        // give 5, which is capped to 4, so the fifth setting gets no row.
        return count > 4 ? 4 : count;
    }

    @Override
    public Object getItem(int position) {
        // Rows read the settings list directly rather than going through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view is inflated and its holder built only for a fresh view; a recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_fencesetting_item, null);
            ViewHolder holder_ = new ViewHolder();
            holder_.rootView = convertView;
            holder_.numTV = (TextView) convertView.findViewById(R.id.fencesetting_item_num_tv);
            holder_.nameTV = (TextView) convertView.findViewById(R.id.fencesetting_item_name_tv);
            holder_.radiusTV = (TextView) convertView.findViewById(R.id.fencesetting_item_radius_tv);
            holder_.checkbox = (CheckBox) convertView.findViewById(R.id.fencesetting_item_check);
            convertView.setTag(holder_);
        }

        ViewHolder holder_ = (ViewHolder) convertView.getTag();


        // Row 0 always shows the quick-fence label; the radius and check state are filled only
        // when a quick-created setting exists.
        if (position == 0) {
            holder_.numTV.setText("1.");
            holder_.nameTV.setText("快速创建的电子围栏");
            if (containsQuickSetting()) {//快速创建
                // The area is cast to RoundArea, so a quick-created setting is expected to hold a
                // round area.
                holder_.radiusTV.setText("防护半径：" + ((FenceSetting.RoundArea) settings.get(0).getArea()).getRadius() + "KM");
                if (settings.get(0).getUseable()) {
                    holder_.checkbox.setChecked(true);
                } else {
                    holder_.checkbox.setChecked(false);
                }

            }
        } else {
            // Maps the row to a list index. With a quick setting at index 0 the row and index
            // match; otherwise row 1 shows settings[0]. Example: with no quick setting, position 2
            // gives index 1.
            final int index;
            if (containsQuickSetting()) {
                index = position;
            } else {
                index = position - 1;
            }
            // The shown number is position + 1 and counts the quick slot, so the first ordinary
            // fence reads "2" even when no quick fence exists.
            holder_.numTV.setText(String.valueOf(position + 1));
            holder_.nameTV.setText(settings.get(index).getName());
            // Radius text and check state are set only for a non-zero radius, which marks a round
            // fence.
            if (((FenceSetting.RoundArea) settings.get(index).getArea()).getRadius() != 0){
                //圆形
                holder_.radiusTV.setText("防护半径：" + ((FenceSetting.RoundArea) settings.get(index).getArea()).getRadius() + "KM");

                if (settings.get(index).getUseable()) {
                    holder_.checkbox.setChecked(true);
                } else {
                    holder_.checkbox.setChecked(false);
                }
            }
        }
        // A new listener is set on every bind so that it captures this row's current position.
        holder_.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    Intent intent = new Intent(
                            context, FenceQuickSetupActivity.class);
                    // Only a quick-created setting is passed; otherwise the quick-setup screen
                    // gets no "setting" extra.
                    if (containsQuickSetting()) {
                        intent.putExtra("setting", settings.get(0));
                    }
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(
                            context, FencSettingDetailActivity.class);
                    int index = 0;
                    // Uses the same row-to-index mapping as the binding above.
                    if (containsQuickSetting()) {
                        index = position;
                    } else {
                        index = position - 1;
                    }
                    intent.putExtra("setting", settings.get(index));
                    context.startActivity(intent);
                }
            }
        });

        // Enabling a fence first marks every setting unusable, so at most one fence is usable
        // locally. Disabling touches only the selected one. The flag is changed before makejson
        // runs, and selectedIndex and action are kept so that a re-send after password
        // verification repeats the same command. The earlier flags are kept so that a failed
        // command puts them back.
        holder_.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no quick setting, position 0 maps to -1, which the check below catches.
                if (containsQuickSetting()) {
                    selectedIndex = position;
                } else {
                    selectedIndex = position - 1;
                }
                // Covers the quick slot when there is no quick setting, or a missing list; it
                // shows a toast and sends no command.
                if (selectedIndex < 0 || settings == null) {
                    Toast.makeText(context, "未设置快速创建的电子围栏", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Snapshots every usable flag before anything changes, so that restoreUseables can
                // undo the whole step, including the flags cleared when enabling.
                lastUseables = new boolean[settings.size()];
                for (int i = 0; i < lastUseables.length; i++) {
                    lastUseables[i] = settings.get(i).getUseable();
                }
                if (settings.get(selectedIndex).getUseable()) {
                    action = 4;
                    settings.get(selectedIndex).setUseable(false);
                } else {
                    for (FenceSetting setting : settings) {
                        setting.setUseable(false);
                    }
                    action = 2;
                    settings.get(selectedIndex).setUseable(true);
                }
                // The wait dialog stays up until a result, failure or timeout handler hides it.
                showWaitDialog("指令已下发，请稍候…");
                // The command body is built from the already-changed setting and the chosen
                // action; the reply goes to mHandler.
                HttpClient.getInstance().postFenceSetting(context, PassengerCarApplication.getInstance().getDefaultCarId(),
                        settings.get(selectedIndex).makejson(action, false), new FenceSettingResponseHandler(mHandler));

            }
        });

        return convertView;
    }

    public void setSettings(List<FenceSetting> settings) {
        this.settings = settings;
    }

    public class ViewHolder {
        View rootView;
        CheckBox checkbox;
        TextView numTV;
        TextView nameTV;
        TextView radiusTV;
    }

    Context context;
    List<FenceSetting> settings;
    boolean[] lastUseables;
    int selectedIndex;
    private DialogHelper mDialogHelper;

    /**
     * True only when the list's first entry is quick-created. This decides the row-to-index offset
     * used by getView and by both click listeners.
     */
    private boolean containsQuickSetting() {
        return settings != null && settings.size() > 0 && settings.get(0).getQuickCreat();
    }
    /**
     * Command id returned by the post; each polling query asks for this id.
     */
    String uuid;

    /**
     * Replaced by canclecount, because a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Number of polling ticks in the current cycle; canclecount resets it to 0.
     */
    int count;
    /**
     * Handles the password check result. Code 200 re-sends the command from the stored
     * selectedIndex and action, without flipping the flags again because the click already did.
     * The password-error message reopens the password dialog with an error text; any other
     * failure, or no message, shows a confirm dialog.
     */
    private Handler mVerificationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200) {
                showWaitDialog("指令已下发，请稍候…");
                HttpClient.getInstance().postFenceSetting(context, PassengerCarApplication.getInstance().getDefaultCarId(),
                        settings.get(selectedIndex).makejson(action, false), new FenceSettingResponseHandler(mHandler));
            } else {
                if (null != msg.obj) {
                    if ("安防密码错误".equals((String) msg.obj)) {
                        showSecurityPasswordDialog("安防密码输入错误，请重新输入");
                    } else {
                        showConfirmDialog("验证失败！");
                    }
                } else {
                    showConfirmDialog("验证失败！");
                }
            }
            return false;
        }
    });
    /**
     * Receives the command post result. On 200 with a response, power level "5" shows the
     * low-power dialog and rolls back; any other level keeps the uuid and starts polling. A 200
     * with no body, and every error code, roll the flags back.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200) {
                if (msg.obj != null) {
                    CarCommandResponse response = (CarCommandResponse) msg.obj;
                    //低电量不允许操作
                    if ("5".equals(response.getPowerLevel())){
                        showConfirmDialog(context.getString(R.string.tbox_low_power));
                        hideWaitDialog();
                        restoreUseables();
                    }else {
                        uuid = response.getUuid();
                        // Resets the timer, task and count before scheduling, because a TimerTask
                        // can be scheduled only once.
                        canclecount();
                        // 每5秒轮询一次指令结果，60秒后超时
                        timer.schedule(task, 0, 1000 * 5);
                        // The timeout is posted on this handler, so queryHandler can cancel it
                        // with removeCallbacks once a final result arrives.
                        mHandler.postDelayed(mTimeoutFailTask, 60000);
                    }
                } else {//后台压根没收到 不加载等待框
                    hideWaitDialog();
                    restoreUseables();
                }
            } else {
                // For a tbox.not.online error, arg1 5 gives the low-power text, while arg1 3 and
                // any other code give the cannot-connect text.
                if(msg.obj instanceof String && "tbox.not.online".equals(msg.obj)){
                    if(msg.arg1 == 3){
                        showConfirmDialog(context.getString(R.string.cannotconnecttbox));
                    }else if(msg.arg1 == 5){
                        showConfirmDialog(context.getString(R.string.tbox_low_power));
                    }else{
                        showConfirmDialog(context.getString(R.string.cannotconnecttbox));
                    }
                }else {
                    // Any other failure only shows a toast before the rollback below.
                    Toast.makeText(context, R.string.fencesetting_failure, Toast.LENGTH_SHORT).show();
                }
                hideWaitDialog();
                restoreUseables();
            }
            return false;
        }
    });
    /**
     * Command code passed to makejson: 2 when the click enables a fence, 4 when it disables one.
     */
    int action;
    private Dialog mConfirmDialog;
    private Dialog mSucrityPasswordDialog;
    /**
     * Runs on the Timer thread, so it only counts ticks and hands each query off. The first tick,
     * at 0 s, sends nothing because count is then 1. Ticks 2 to 13 query from 5 s through 60 s,
     * and the 14th tick, at 65 s, calls canclecount. No query is sent while uuid is null.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            if (count < 13) {
                count++;
                if (uuid != null && count > 1) {
                    query();
                }
            } else {
                canclecount();
            }
        }
    };

    /**
     * Runs on the looper of the thread that built the adapter and sends the query for the stored
     * uuid; an empty uuid sends nothing.
     */
    private Handler queryHandler1 = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!TextUtils.isEmpty(uuid)) {
                String carId = PassengerCarApplication.getInstance().getDefaultCarId();
                HttpClient.getInstance().queryFenceSetting(carId, uuid, new QueryFenceSettingResponseHandler(queryHandler));
            }
            return false;
        }
    });

    /**
     * Handles each poll reply, and ignores non-200 replies. An empty result or the string "null"
     * is treated as no answer yet, so polling continues. Any other result ends the cycle by hiding
     * the wait dialog and cancelling the timeout and timer. Then "1" keeps the new flags and
     * redraws, while "0" and any other value roll them back.
     */
    private Handler queryHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200) {
                if (msg.obj != null) {
                    FenceSettingResult result = (FenceSettingResult) msg.obj;
                    if (!TextUtils.isEmpty(result.getResult()) && !"null".equals(result.getResult())) {
                        hideWaitDialog();
                        mHandler.removeCallbacks(mTimeoutFailTask);
                        canclecount();
                        if ("1".equals(result.getResult())) {//成功
                            Toast.makeText(context, R.string.fencesetting_changestatus_success, Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        } else if ("0".equals(result.getResult())) {//失败
                            Toast.makeText(context, R.string.fencesetting_failure, Toast.LENGTH_SHORT).show();
                            restoreUseables();
                        } else {
                            Toast.makeText(context, R.string.fencesetting_unavailable, Toast.LENGTH_SHORT).show();
                            restoreUseables();
                        }
                    }
                }
            }
            return false;
        }
    });
    /**
     * Fires 60 s after polling starts unless a final result removed it first; it rolls back the
     * flags and shows a connection failure message.
     */
    private Runnable mTimeoutFailTask = new Runnable() {

        @Override
        public void run() {
            hideWaitDialog();
            showConfirmDialog("抱歉，暂时连接不上您的车辆。");
            restoreUseables();
        }
    };

    /**
     * Puts back the usable flags that the last checkbox click changed, and redraws the list.
     */
    private void restoreUseables() {
        // Needs an earlier checkbox click to have filled lastUseables. It restores by index, so
        // the list must still match the one that was snapshotted.
        for (int i = 0; i < lastUseables.length; i++) {
            settings.get(i).setUseable(lastUseables[i]);
        }
        notifyDataSetChanged();
    }


    /**
     * Dismisses and drops any confirm dialog still held, so at most one is kept here; its button
     * clears the field again.
     */
    private void showConfirmDialog(String msg) {
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
        mConfirmDialog = mDialogHelper.showConfirmDialog(context, msg, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                mConfirmDialog = null;
            }
        });
        MisarelViewHelper.show(mConfirmDialog);
    }

    /**
     * An empty entry shows a prompt and leaves the password dialog open. A non-empty entry closes
     * the dialog and sends the verification, whose result goes to mVerificationHandler.
     */
    private void showSecurityPasswordDialog(String validateErrorInfo) {
        final DialogHelper.DialogInputListener listener = new DialogHelper.DialogInputListener() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    showConfirmDialog("请输入安防密码");
                } else {
                    mSucrityPasswordDialog.dismiss();
                    HttpClient.getInstance().verificationSafekey(context, result, new VerificationPasswordResponseHandler(mVerificationHandler));
                }
            }
        };
        mSucrityPasswordDialog = mDialogHelper.showSecurityPasswordInputDialog(context, R.string.input_security_password_tips,
                R.string.cancel, R.string.confirm, validateErrorInfo, listener);
        MisarelViewHelper.show(mSucrityPasswordDialog);
    }

    Dialog mWaitDialog, mNetWorkConfirmDialog;

    /**
     * The wait dialog cannot be closed by an outside touch or by back, so only the handlers close
     * it.
     */
    private void showWaitDialog(String msg) {
        mWaitDialog = mDialogHelper.showProgressbar(context, msg);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setCancelable(false);
        MisarelViewHelper.show(mWaitDialog);
    }

    /**
     * Does nothing when no wait dialog is held, so several end paths can call it.
     */
    private void hideWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    /**
     * Cancels and purges the current Timer, then makes a fresh Timer and TimerTask, because
     * neither can be reused after cancel; count goes back to 0. The new task is scheduled only in
     * mHandler, not here.
     */
    private void canclecount() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                if (count < 13) {
                    count++;
                    if (uuid != null && count > 1) {
                        query();
                    }
                } else {
                    canclecount();
                }
            }
        };
        count = 0;
    }

    /**
     * Called from the Timer thread; sending a message moves the network call onto queryHandler1's
     * thread.
     */
    private void query() {
        queryHandler1.sendEmptyMessage(0);
    }
}
