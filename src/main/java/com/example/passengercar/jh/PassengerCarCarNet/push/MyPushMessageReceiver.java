/*
 * Receives Baidu push callbacks and turns incoming messages into in-app broadcasts, confirm
 * dialogs or status-bar notifications. onBind stores the channel id in the application and, when
 * it is non-null, uploads it through HttpClient. onMessage parses the message as JSON, picks one
 * branch by its title or by the code inside its nested description, and either broadcasts on the
 * carstate or modifyparams action or raises an alert. Alerts show a system-alert dialog when the
 * app's activity is on top of the task stack and a notification otherwise; the two dialog methods
 * share mDialogHelper and mConfirmDialog. Every callback except onBind ends in updateContent,
 * which appends a timestamped line to Utils.logStringCache.
 */
package com.example.passengercar.jh.PassengerCarCarNet.push;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.misarel.uihijacksdk.MisarelViewHelper;
import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.WelcomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.http.UploadChannelIdResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.HttpContants;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 * onBind用来处理startWork返回值；
 * onMessage用来接收透传消息； onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();

	/**
	 * Created lazily by the first dialog request and then reused by both dialog methods for the
	 * life of this receiver instance.
	 */
	private DialogHelper mDialogHelper;
	/**
	 * Holds at most one open confirm dialog: each new dialog dismisses the previous one first, and
	 * the dialog's button clears the field again.
	 */
	private Dialog mConfirmDialog;
	/**
	 * Type codes put into the WelcomeActivity intent under the key "type": TYPE_LOWPOWER goes with
	 * the low-battery title, TYPE_CAR_STATE with the alarm.fire.on.new code, and TYPE_ACTIVITY
	 * with both the powerlevel code and the activity-service title.
	 */
	public static final int TYPE_LOWPOWER=200;
	public static final int TYPE_CAR_STATE=300;
	public static final int TYPE_ACTIVITY=400;//活动服务
	public static final int TYPE_QUESTIONNAIRE=500;//调查问卷

	/**
	 * 绑定通知回调函数
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Logger.d(TAG, responseString);

		// The id is stored before errorCode is checked, so after a failed bind the application
		// holds whatever channelId was passed, null according to the callback's contract.
		PassengerCarApplication.getInstance().setChannelId(channelId);
		if (errorCode == 0) {
			Logger.d(TAG, "绑定成功");
		}
		// Whether the upload happens depends only on channelId being non-null, not on errorCode.
		if(channelId!=null)
		{
			Logger.d(TAG, "上传channelId"+channelId);
			 UploadChannelIdResponseHandler uploadChannelIdResponseHandler=new UploadChannelIdResponseHandler(context,uploadHandler);
			 HttpClient.getInstance().uploadChannelId(context, channelId,"true",uploadChannelIdResponseHandler);
		}
		
	
	}
	/**
	 * Handler bound to the looper of the thread that constructs this receiver, with no message
	 * handling of its own; onBind only passes it to UploadChannelIdResponseHandler.
	 */
	Handler uploadHandler=new Handler()
	{
	};

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 onMessage=(" + message
				+ ") customContentString=" + customContentString;
		Logger.d(TAG, messageString);

		// An empty or null message skips parsing, but it is still appended to the log cache at the
		// end.
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject js1 = new JSONObject(message);
				// A message with a description carries a second JSON object inside that string. A
				// message without one is matched only on a top-level code.
				if (!js1.isNull("description")) {
					String des = js1.getString("description");
					Logger.d("devuser", "description不为null，title为" + js1.getString("title"));
					// Every backslash is stripped before parsing, so an escaped string such as
					// {\"code\":\"state.new\"} becomes parseable JSON; a backslash that belongs
					// inside a value is removed as well.
					JSONObject jsonObject1 = new JSONObject(des
							.replace("\\", ""));

					// Branches are tried in order and the first match wins. The log call above
					// already reads title with getString, so a description without a title throws
					// JSONException before any branch runs.
					if (js1.getString("title").equals("车控")) {
						String action = jsonObject1.getJSONObject("content")
								.getString("action");
						String result = jsonObject1.getJSONObject("content")
								.getString("result");
						String vin = jsonObject1.getJSONObject("content")
								.getString("vin");
						// Joined without a separator: action "lock" with result "0" gives "lock0".
						String action_result = action + result;
						// Listeners on the carstate action tell the kinds of push apart by the
						// "type" extra, which holds the raw title.
						Intent carStateIntent = new Intent();
						carStateIntent
								.setAction("com.example.passengercar.jh.PassengerCarCarNet.carstate");
						carStateIntent.putExtra("type", js1.getString("title"));// 推送的类型
						carStateIntent.putExtra("action", action);// 控车的状态
						carStateIntent.putExtra("result", result);// 控车的结果
						carStateIntent
								.putExtra("actionresult", action_result);// 控车的状态：结果
						carStateIntent.putExtra("vin", vin);
						context.sendBroadcast(carStateIntent);
					} 
					else if (!jsonObject1.isNull("code") && jsonObject1.getString("code").equals("alarm.fire.on.new")) {

						// This alarm only ever posts a notification, never a dialog, and uses the
						// outer title as the notification text.
						Logger.d("devuser", "收到状态改变推送");
						showNotification(context, js1.optString("title"),TYPE_CAR_STATE);
					}

					else if (!jsonObject1.isNull("code") && jsonObject1.getString("code")
							.equals("state.new")) {
						// 实时状态推送
						String vin = jsonObject1.getJSONObject("content")
								.getString("vin");
						// The real-time state broadcast carries only vin and type, with no action
						// or result extras.
						Intent statueNewIntent = new Intent();
						statueNewIntent.setAction("com.example.passengercar.jh.PassengerCarCarNet.carstate");
						statueNewIntent.putExtra("vin", vin);
						statueNewIntent.putExtra("type", js1.getString("title"));
						context.sendBroadcast(statueNewIntent);
					} else if (js1.getString("title").equals("车辆体检")) {
						String vin = jsonObject1.getJSONObject("content")
								.getString("vin");
						String result = jsonObject1.getJSONObject("content")
								.getString("result");
						Intent carCheckIntent = new Intent();
						carCheckIntent.putExtra("type", js1.getString("title"));
						carCheckIntent.putExtra("vin", vin);
						carCheckIntent.putExtra("result", result);
						carCheckIntent
								.setAction("com.example.passengercar.jh.PassengerCarCarNet.carstate");
						context.sendBroadcast(carCheckIntent);
					}
					// 低电量告警推送
					else if(js1.getString("title").equals("低电量告警"))
					{
						Logger.d("devuser", "收到低电告警推送");
						// When content is absent or not an object, optJSONObject yields null and
						// the optString call below throws a NullPointerException, which the
						// JSONException handler does not catch.
						JSONObject jsonObject2 = jsonObject1.optJSONObject("content");
						String vin=jsonObject2.optString("vin");
						// The plate number is looked up in the application by vin and placed
						// between two string resources to build the alert text.
						String plateNumber=PassengerCarApplication.getInstance().getPlateNumber(vin);
						String s=context.getString(R.string.lpa_item_content1)+plateNumber+context.getString(R.string.lpa_item_content2);
						// In the foreground this shows a titled dialog. In the background it posts
						// a notification that carries only the message text, with type
						// TYPE_LOWPOWER.
						showTitledAlert(context,context.getString(R.string.lpa_title), s,TYPE_LOWPOWER);
					}
					//lv3低电量推送
					else if("alarm.powerlevel.new".equals(jsonObject1.optString("code")))
					{
						// This branch is matched on the inner code, so it runs only when none of
						// the earlier branches matched. The notification text is content.des.
						Logger.d("devuser", "收到lv3低电推送");
						JSONObject jsonObject2 = jsonObject1.optJSONObject("content");
						String description=jsonObject2.optString("des");
						showNotification(context, description,TYPE_ACTIVITY);
					}
					//活动服务
					else if (js1.getString("title").equals("活动服务"))
					{
						Logger.d("devuser", "收到活动服务推送");
						JSONObject jsonObject2 =jsonObject1.optJSONObject("content");
						String description=jsonObject2.optString("description");
						String title=context.getString(R.string.ac_title);
						String url=jsonObject2.optString("url");
						// The url overload posts under notification id 1 and passes the url on to
						// WelcomeActivity as an extra.
						showNotification(context, description, TYPE_ACTIVITY,url);
					}
					else if (js1.getString("title").equals("调查问卷"))
					{
						Logger.d("devuser", "收到调查问卷推送");
						JSONObject jsonObject2 =jsonObject1.optJSONObject("content");
						String description=jsonObject2.optString("description");
						String title=context.getString(R.string.ques_title);
						// The url from the push is prefixed with HttpContants.Urls.HOST here,
						// whereas the activity-service branch uses its url as sent.
						String url=HttpContants.Urls.HOST+jsonObject2.optString("url");
						showNotification(context, description, TYPE_QUESTIONNAIRE,url);
					}
				}
				else {
					// Without a description, a top-level code of params.config.result.new is the
					// only thing acted on; any other message is just logged.
					if (js1.has("code")) {
						if(js1.optString("code").equals("params.config.result.new")){
							Logger.d("devuser", "收到修改tbox参数推送");
							String uuid = js1.optString("uuid");
							String result = js1.optString("result");
							String vin = js1.optString("vin");
							Intent modifyParamsIntent = new Intent();
							modifyParamsIntent.setAction("com.example.passengercar.jh.PassengerCarCarNet.modifyparams");
							modifyParamsIntent.putExtra("uuid", uuid);
							modifyParamsIntent.putExtra("result", result);
							modifyParamsIntent.putExtra("vin", vin);
							
							// uuid, result and vin are read with optString, so a missing key
							// becomes an empty string rather than an exception.
							context.sendBroadcast(modifyParamsIntent);
						}
					}
				}

			} catch (JSONException e) {
				// A parse error is only printed; the message string is still appended to the log
				// cache below.
				e.printStackTrace();
				
			}

		}
		
		
		updateContent(context, messageString);
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知到达 onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Logger.d(TAG, notifyString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		updateContent(context, notifyString);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 onNotificationClicked title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Logger.d(TAG, notifyString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String myvalue = null;
				if (!customJson.isNull("mykey")) {
					myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		updateContent(context, notifyString);

	}
	

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logger.d(TAG, responseString);

		updateContent(context, responseString);
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Logger.d(TAG, responseString);

		updateContent(context, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// Unlike the set and delete callbacks, requestId is left out of the logged string.
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Logger.d(TAG, responseString);

		updateContent(context, responseString);
	}

	/**
	 * 接收解绑定函数的返回值。
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑成功。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Logger.d(TAG, responseString);

		if (errorCode == 0) {
			Logger.d(TAG, "解绑成功");
		}
		updateContent(context, responseString);
	}

	/**
	 * 
	 * 收到消息后记录到日志缓存
	 * @param context
	 *            上下文
	 * @param content
	 *            消息
	 */
	private void updateContent(Context context, String content) {
		Logger.d(TAG, "updateContent");
		new Intent("com.example.passengercar.jh.PassengerCarCarNet.carstate");
		// Concatenating with "" turns a null cache into the text "null" instead of throwing, and
		// that text then counts as non-empty.
		String logText = "" + Utils.logStringCache;
		// A newline separates entries only when the cache already has text. For example,
		// "10-15-02: a" followed by content b at 10-15-09 gives "10-15-02: a\n10-15-09: b".
		if (!logText.equals("")) {
			logText += "\n";
		}

		// The pattern holds the time of day only, with hyphens and no date, so entries from
		// different days look alike.
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date());
		logText += ": ";
		logText += content;

		// The cache only grows here; nothing in this class trims it.
		Utils.logStringCache = logText;
	}
	
	/**
	 * Makes the same foreground-versus-background choice as showTitledAlert, but without a title.
	 */
	private void showAlert(Context context,String message,int type){
		if (isRunningForeground(context)) {
			showConfirmDialog(context, message);
		} else {
			showNotification(context, message,type);// 推送消息到通知栏
		}
	}
	private void showTitledAlert(Context context,String title,String message,int type){
		if (isRunningForeground(context)) {
			showTitledConfirmDialog(context, title,message);
		} else {
			showNotification(context, message,type);// 推送消息到通知栏
		}
	}
	
	/**
	 * Any open dialog is dismissed before the new one is built, so two pushes in a row leave only
	 * the latest dialog on screen.
	 */
	private void showConfirmDialog(Context context, String message) {
		if (null == mDialogHelper) {
			mDialogHelper = new DialogHelper();
		}
		if (null != mConfirmDialog) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
		mConfirmDialog = mDialogHelper.showConfirmDialog(context, message,
				"确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
						mConfirmDialog = null;
					}
				});
		// TYPE_SYSTEM_ALERT lets the dialog appear from a receiver context that has no activity
		// window; Android requires the SYSTEM_ALERT_WINDOW permission for this window type.
		mConfirmDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		MisarelViewHelper.show(mConfirmDialog);
	}
	
	private void showTitledConfirmDialog(Context context,String title, String message) {
		if (null == mDialogHelper) {
			mDialogHelper = new DialogHelper();
		}
		if (null != mConfirmDialog) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = null;
        }
		// Same replace-then-show sequence as showConfirmDialog, with a title added and the same
		// shared mConfirmDialog field.
		mConfirmDialog = mDialogHelper.showTitledConfirmDialog(context, title,message,
				"确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
						mConfirmDialog = null;
					}
				});
		mConfirmDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		MisarelViewHelper.show(mConfirmDialog);
	}
	
	/**
	 * Every call posts under id 110, so a later notification replaces the earlier one instead of
	 * stacking.
	 */
	private void showNotification(Context context, String message,int type) {//创建并显示通知
		NotificationManager mNotificationManager=(NotificationManager)context
        .getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, WelcomeActivity.class);
		notificationIntent.putExtra("type",type);// 为已存在的Intent添加数据 
		// Request code 110, matching the notification id, keeps this PendingIntent apart from
		// the one used by the url overload. FLAG_UPDATE_CURRENT then rewrites the extras only
		// for the notification that this one replaces.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 110,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification noti=new Notification.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher_small)
		.setTicker("您的车有状态更新")
		.setContentTitle("示例出行").setContentText(message)
		.setContentIntent(contentIntent)
		.setNumber(1).build(); 
		// FLAG_AUTO_CANCEL removes the notification from the bar once the user taps it.
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(110, noti);
		
	}
	
/**
 * Uses request code 0 and notification id 1, apart from the 110 used by the overload above, so one
 * notification of each kind can be visible at once. A newer url notification replaces the older
 * one and, through FLAG_UPDATE_CURRENT, its url extra.
 */
private void showNotification(Context context, String message,int type,String url) {//创建并显示通知
	NotificationManager mNotificationManager=(NotificationManager)context
        .getSystemService(Context.NOTIFICATION_SERVICE);
	Intent notificationIntent = new Intent(context, WelcomeActivity.class);
	notificationIntent.putExtra("type",type);// 为已存在的Intent添加数据 
	notificationIntent.putExtra("url",url);
	PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
			notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	Notification noti=new Notification.Builder(context)
	.setSmallIcon(R.drawable.ic_launcher_small)
	.setTicker("您的车有状态更新")
	.setContentTitle("示例出行").setContentText(message)
	.setContentIntent(contentIntent)
	.setNumber(1).build(); 
	noti.flags |= Notification.FLAG_AUTO_CANCEL;//点击后取消
	mNotificationManager.notify(1, noti);
	
}
	
	public static String getPackageName(Context context) {
	     return context.getPackageName();
	}
	
	/**
	 * getRunningTasks(1) asks for at most the top task, and the method returns null when that list
	 * is null or empty. Since Android 5.0 the call is deprecated and only reports the caller's own
	 * tasks.
	 */
	public static String getTopActivityName(Context context) {
	     String topActivityClassName=null;
	     ActivityManager activityManager =
	     (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE )) ;
	     List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
	     if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
	       ComponentName f=runningTaskInfos.get(0).topActivity;
	      topActivityClassName=f.getClassName();
	     }
	     return topActivityClassName;
    }

	/**
	 * The app counts as foreground when the top activity's class name starts with the package
	 * name. For example, with package com.example.passengercar, a top class of
	 * com.example.passengercar.jh.PassengerCarCarNet.activity.WelcomeActivity counts as
	 * foreground, while a null or foreign class name counts as background.
	 */
	public static boolean isRunningForeground (Context context) {
	     String packageName=getPackageName(context);
	     String topActivityClassName=getTopActivityName(context);
	     Logger.d("TAG", "packageName="+packageName+",topActivityClassName="+topActivityClassName);
	     if (packageName!=null&&topActivityClassName!=null&&topActivityClassName.startsWith(packageName)) {
	      Logger.d("TAG", "---> isRunningForeGround");
	         return true;
	     }else {
	       Logger.d("TAG", "---> isRunningBackGround");
	         return false;
	     }
	}
	private void sendBroadcast(Intent mIntent) {
		if (mIntent != null)
			sendBroadcast(mIntent);
	}

}
