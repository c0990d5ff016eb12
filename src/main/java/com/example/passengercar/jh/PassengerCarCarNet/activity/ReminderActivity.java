/*
 * Shows four reminder rows: low-power alarms, car fire state, events and questionnaires. Each row
 * has a count badge and a latest-description line, and tapping a row opens its detail screen. On
 * every resume, iniData loads the stored refresh times and tips from AppConfigSP, paints the
 * cached tips at once, and then asks HttpClient for fresh tips. The reply arrives on mHandler,
 * which merges it into the same remindertips object and repaints through updateTips. updateTips
 * also writes both objects back to AppConfigSP, so the next resume starts from the merged state.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.passengercar.PassengerCarApplication;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderTips;
import com.example.passengercar.jh.PassengerCarCarNet.http.GetReminderTipsResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;

import cz.msebera.android.httpclient.util.TextUtils;

public class ReminderActivity extends BaseActivity implements View.OnClickListener {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);
		initView();
		
		 
	}

	
	/**
	 * Loading here rather than in onCreate means the counts are fetched again each time the screen
	 * returns to the front, for example after coming back from a detail screen opened in onClick.
	 */
	@Override  
    public void onResume() {  
        super.onResume();  
        //getdata from server
        iniData();
    }


	/**
	 * Must run before iniData, because updateTips writes into the view fields bound here. onCreate
	 * always precedes onResume, so this order holds.
	 */
	private void initView() {

		findViewById(R.id.reminder_back).setOnClickListener(this);
		findViewById(R.id.reminder_lowpower_layout).setOnClickListener(this);
		findViewById(R.id.reminder_car_layout).setOnClickListener(this);
		findViewById(R.id.reminder_event_layout).setOnClickListener(this);
		findViewById(R.id.reminder_questionnaire_layout).setOnClickListener(this);
		
		/*
		 * 初始化提示数字
		 */
		lowpowerimgv = (ImageView)findViewById(R.id.reminder_icon_new_lowpower);
		lowpowertv = (TextView)findViewById(R.id.reminder_tv_new_lowpower);
		lowpowerdestv = (TextView)findViewById(R.id.reminder_tv_last_lowpower);
		
		activityimgv = (ImageView)findViewById(R.id.reminder_icon_new_event);
		activitytv = (TextView)findViewById(R.id.reminder_tv_new_event);
		activitydestv = (TextView)findViewById(R.id.reminder_tv_last_event);
		

		quesimgv = (ImageView)findViewById(R.id.questionnaire_icon_new_questionnaire);
		questv = (TextView)findViewById(R.id.rquestionnaire_tv_new_questionnaire);
		quesdestv = (TextView)findViewById(R.id.reminder_tv_last_questionnaire);

		firestatusimgv = (ImageView)findViewById(R.id.questionnaire_icon_new_car);
		firestatustv = (TextView)findViewById(R.id.rquestionnaire_tv_new_car);
		firestatusdestv = (TextView)findViewById(R.id.reminder_tv_last_car);
		
		// With no connected user, the low-power and car rows are removed from layout with GONE.
		// Their views are still bound above, so updateTips can keep setting them without special
		// cases.
		if (!PassengerCarApplication.getInstance().isUserConnected()) {
				findViewById(R.id.reminder_lowpower_layout).setVisibility(View.GONE);
				findViewById(R.id.reminder_car_layout).setVisibility(View.GONE);
		}

		
	}

	/**
	 * A stored time of 0 counts as never set and is replaced by the current millis. On a first
	 * launch, all four fields get the same now value. That value is saved before the request, so
	 * later launches send the same starting times.
	 */
	private void iniData() {
		// get refreshtime data
		 refreshtime = AppConfigSP.getInstance(this).getRefreshTime();
		 Long now = System.currentTimeMillis();
			if (refreshtime.activity == 0)
				refreshtime.activity = now;
			if (refreshtime.alarm == 0)
				refreshtime.alarm = now;
			if (refreshtime.firestate == 0)
				refreshtime.firestate = now;
			if (refreshtime.ques == 0)
				refreshtime.ques = now;
			
			AppConfigSP.getInstance(this).PutRefreshTime(refreshtime);

		// get reminder info;
			 remindertips = AppConfigSP.getInstance(this).getReminderTips();
		  updateTips();

			
		 String userid = PassengerCarApplication.getInstance().getUserInfo().userid;
		 String carid = PassengerCarApplication.getInstance().getDefaultCarId();
			  
		// The reply handler wraps mHandler, so the result is delivered as a Message there and not
		// returned here.
		HttpClient.getInstance().getReminderTips(this, userid,carid,refreshtime,
						 new GetReminderTipsResponseHandler(mHandler));
		
	}


	@Override
	public void onClick(View v) {
		
	     Intent intent = null;
	     switch (v.getId()) {
	        case R.id.reminder_back:
	            finish();	
	            break;
	        case R.id.reminder_lowpower_layout:
	        	intent = new Intent(this, LowPowerAlarmsActivity.class);
	            startActivity(intent);
	        	break;
	        case R.id.reminder_car_layout:
	        	intent = new Intent(this, FireStatusActivity.class);
	            startActivity(intent);
	        	break;
	        case R.id.reminder_event_layout:
	        	intent = new Intent(this, ActivitiesActivity.class);
	            startActivity(intent);
	        	break;
	        case R.id.reminder_questionnaire_layout:
	        	intent = new Intent(this, QuestionnaireActivity.class);
	            startActivity(intent);
	        	break;
	        	

	        default:break;
	            }
	}	
	
	/**
	 * For each row, the badge icon and count are visible only when the count is nonzero. INVISIBLE
	 * keeps their layout space, so the row does not shift. The count text is set either way. The
	 * description is replaced only by a non-empty value, so the previous text stays when the new
	 * one is empty.
	 */
	private void updateTips() {
		Logger.d("ReminderActivity","updateTips");
		
		Logger.d("ReminderActivity","remindercount="+remindertips.getFireStateCount());
		
		if (remindertips.getAlarmsCount() != 0) {
			lowpowerimgv.setVisibility(View.VISIBLE);
			lowpowertv.setVisibility(View.VISIBLE);
		}
		else {
			lowpowerimgv.setVisibility(View.INVISIBLE);
			lowpowertv.setVisibility(View.INVISIBLE);
		}
		lowpowertv.setText(String.valueOf(remindertips.getAlarmsCount()));
		if (!TextUtils.isEmpty(remindertips.getAlarmsDescription())) {
			lowpowerdestv.setText(remindertips.getAlarmsDescription());
		}
		
		if (remindertips.getActivityCount() != 0) {
			activityimgv.setVisibility(View.VISIBLE);
			activitytv.setVisibility(View.VISIBLE);
		}
		else {
			activityimgv.setVisibility(View.INVISIBLE);
			activitytv.setVisibility(View.INVISIBLE);
		}
		activitytv.setText(String.valueOf(remindertips.getActivityCount()));
		if (!TextUtils.isEmpty(remindertips.getActivityDescription())) {
			activitydestv.setText(remindertips.getActivityDescription());
		}
		
		if (remindertips.getQuesCount() != 0) {
			quesimgv.setVisibility(View.VISIBLE);
			questv.setVisibility(View.VISIBLE);
		}
		else {
			quesimgv.setVisibility(View.INVISIBLE);
			questv.setVisibility(View.INVISIBLE);
		}
		questv.setText(String.valueOf(remindertips.getQuesCount()));
		if (!TextUtils.isEmpty(remindertips.getQuesDescription())) {
			quesdestv.setText(remindertips.getQuesDescription());
		}
		
		
		
		if (remindertips.getFireStateCount() != 0) {
			firestatusimgv.setVisibility(View.VISIBLE);
			firestatustv.setVisibility(View.VISIBLE);
		}
		else {
			firestatusimgv.setVisibility(View.INVISIBLE);
			firestatustv.setVisibility(View.INVISIBLE);
		}
		firestatustv.setText(String.valueOf(remindertips.getFireStateCount()));
		if (!TextUtils.isEmpty(remindertips.getFireStateDescription())) {
			firestatusdestv.setText(remindertips.getFireStateDescription());
		}
		
		
		
		// Persisting here makes tips merged from a server reply the cache that iniData reads on
		// the next resume.
		AppConfigSP.getInstance(this).PutRefreshTime(refreshtime);
		AppConfigSP.getInstance(this).PutReminderTips(remindertips);
	}

	
	 /**
	  * Receives the reminder reply. It first closes any wait dialog, then acts only on what 200,
	  * where msg.obj is the fresh ReminderTips. Other codes leave the cached tips and screen
	  * unchanged.
	  */
	 private Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (ReminderActivity.this == null) {
					return false;
				}
				if (ReminderActivity.this.mWaitDialog != null) {
					ReminderActivity.this.mWaitDialog.dismiss();
		
				}
				
				if (msg.what == 200) {
				ReminderTips tips = (ReminderTips)msg.obj;

				// Descriptions are taken only when non-empty, so a blank server field keeps the
				// cached text. The four counts below are always overwritten, so a server count of
				// 0 hides that row's badge on repaint.
				if (tips.getActivityDescription() != null && !TextUtils.isEmpty(tips.getActivityDescription())) {
					ReminderActivity.this.remindertips.setActivityDescription(tips.getActivityDescription());
				}
				
				if (tips.getAlarmsDescription() != null&& !TextUtils.isEmpty(tips.getAlarmsDescription())) {
					ReminderActivity.this.remindertips.setAlarmsDescription(tips.getAlarmsDescription());	
				}
				
		
				if (tips.getFireStateDescription() != null && !TextUtils.isEmpty(tips.getFireStateDescription())) {

					ReminderActivity.this.remindertips.setFireStateDescription(tips.getFireStateDescription());
				}
				if ( tips.getQuesDescription() != null&& !TextUtils.isEmpty(tips.getQuesDescription()))
				{
					ReminderActivity.this.remindertips.setQuesDescription(tips.getQuesDescription());
				}
				ReminderActivity.this.remindertips.setActivityCount(tips.getActivityCount());
				ReminderActivity.this.remindertips.setAlarmsCount(tips.getAlarmsCount());
				ReminderActivity.this.remindertips.setFireStateCount(tips.getFireStateCount());
				ReminderActivity.this.remindertips.setQuesCount(tips.getQuesCount());
				
		    	updateTips();
				}

				
				return false;            
		    }
	 });
	
		/**
		 * Each group binds one row: icon badge, count text and description text.
		 */
		ImageView lowpowerimgv;
		TextView lowpowertv;
		TextView lowpowerdestv;
		
		ImageView activityimgv;
		TextView activitytv;
		TextView activitydestv;
		
		ImageView quesimgv;
		TextView questv;
		TextView quesdestv;
		
		ImageView firestatusimgv;
		TextView firestatustv;
		TextView firestatusdestv;
		
		/**
		 * Shared by iniData, mHandler and updateTips. Both stay null until the first onResume runs
		 * iniData.
		 */
		ReminderRefreshTime refreshtime;
		ReminderTips remindertips;


	
}
