/*
 * Runs a scanning animation with a 0–100 counter. start() hides the large image, spins the scan
 * area, shows the number, and schedules a Timer whose what=1 messages make the Handler raise
 * Progress by one: freely up to 90, and on to 100 only after procceed(). procceed(time) also posts
 * 91 to 100 as what=2 messages tagged with a run number, and later calls drop stale ones.
 * cleanTimerTask() cancels the timer and resets the counter to 0.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.passengercar.R;

import java.util.Timer;
import java.util.TimerTask;

/***
 * @Description: 导览点检自定义控件
 */
public class MyCheckView  extends LinearLayout {
	RelativeLayout check_scan;//旋转外部
	ImageView check_scan_big;
	LinearLayout check_scan_go;//旋转区域
	LinearLayout check_text;//大字区域
	TextView check_text_num;//控制大小数字
	Animation alpha_in,alpha_out,operatingAnim;//动画
	/**
	 * Only stop() sets this back to false, so onAttachedToWindow can resume a scan that was
	 * running.
	 */
	Boolean isScanning = false;
    int interval=100;
    int Progress=0;
	private boolean procceed = false;
	/**
	 * Run number of the latest procceed(); what=2 messages carrying any other number are ignored.
	 */
	private int procceedRun = 0;

	public MyCheckView(Context context) {
		this(context,null);
	}
	public MyCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.check_view, this, true);
		init();
	}
	private void init(){
		check_scan = (RelativeLayout)findViewById(R.id.check_scan);
		check_scan_go = (LinearLayout)findViewById(R.id.check_scan_go);
		check_text = (LinearLayout)findViewById(R.id.check_text);
		check_text_num = (TextView)findViewById(R.id.check_text_num);
		check_scan_big = (ImageView)findViewById(R.id.check_scan_big);
	}
	public void start(){
		if(alpha_in == null)
			alpha_in = AnimationUtils.loadAnimation(getContext(),R.anim.alpha_in);//大圆消失
		if(alpha_out == null)
			alpha_out = AnimationUtils.loadAnimation(getContext(),R.anim.alpha_out);//大圆出现
		if(operatingAnim == null){			
			operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);//小圆旋转
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
		}
		check_scan_big.startAnimation(alpha_in);
		check_scan_big.setVisibility(View.GONE);
		check_scan_go.startAnimation(operatingAnim);
		check_scan_go.setVisibility(View.VISIBLE);
		check_text.startAnimation(alpha_out);
		check_text.setVisibility(View.VISIBLE);
		// The first start() uses the field pair. A TimerTask can be scheduled once, so after
		// stop() nulls both, or on a start() while scanning, a new pair is built.
		if(timer!=null&&task!=null&&!isScanning)
			timer.schedule(task,100, interval);
		else{
			// Cancelling the old pair also resets Progress to 0, so a restart counts from zero.
			cleanTimerTask();
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			};
			timer.schedule(task,100, interval);
		}
		isScanning = true;
    }

    public void procceed(final int time){
		// Example: two procceed() calls tag their messages 1 and then 2; after the second call,
		// the first thread's values no longer match and are skipped.
		final int run = ++procceedRun;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					for (int i = 0; i < 10; i++) {
						Message msg = Message.obtain();
						msg.what = 2;
						// i runs from 0 to 9, so the thread posts 91 through 100, time ms apart,
						// after a 500 ms pause.
						msg.arg1 = 91 + i;
						msg.arg2 = run;
						handler.sendMessage(msg);
						Thread.sleep(time);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// At 90 the Progress<90 branch stops, and the timer advances only through the procceed
		// branch, up to 100.
		Progress = 90;
		procceed = true;
	}
    
    public void stop(){
		if(alpha_out == null)
			alpha_out = AnimationUtils.loadAnimation(getContext(),R.anim.alpha_out);//大圆出现
		if(alpha_in == null)
			alpha_in = AnimationUtils.loadAnimation(getContext(),R.anim.alpha_in);//大圆消失
		check_scan_big.startAnimation(alpha_out);
		check_scan_big.setVisibility(View.VISIBLE);
		check_scan_go.startAnimation(alpha_in);
		check_scan_go.setVisibility(View.GONE);
		check_text.setVisibility(View.GONE);
		check_scan_go.clearAnimation();
		isScanning = false;
		procceed = false;
		// Leaves any running procceed() thread with a stale run number, so its values cannot
		// overwrite the reset counter.
		procceedRun++;
		cleanTimerTask();
    }

    @Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onDetachedFromWindow nulls the timer but keeps isScanning, so a scanning view restarts
		// when it is attached again.
		if (isScanning && timer == null)
			start();
    }

    @Override
    protected void onDetachedFromWindow() {
		cleanTimerTask();
		super.onDetachedFromWindow();
    }
    
    public Boolean isScanning(){
    	return isScanning;
    }
    
    /**
     * A new interval takes effect only when start() next schedules a task.
     */
    public void setInterval(int in){
    	this.interval = in;
    }
    public int getInterval(){
    	return this.interval;
    }
    Handler handler = new Handler(){
    	@Override
    		public void handleMessage(Message msg) {
	    		if(msg.what == 1){
					// With the default 100 ms interval and 100 ms first delay, 90 ticks bring the
					// counter to 90 about 9 s after start().
					if (Progress < 90)
						Progress++;
					else if (Progress < 100 && procceed){
						Progress++;
					}
	    			check_text_num.setText(Progress+"");
	    		}else if(msg.what==2 && msg.arg2 == procceedRun){
	    			check_text_num.setText(String.valueOf(msg.arg1));
				}
    			super.handleMessage(msg);
    		}
    };
    Timer timer = new Timer();
    /**
     * This first task posts only while Progress is below 90; the tasks built in start() post on
     * every tick.
     */
    TimerTask task = new TimerTask() {
		@Override
		public void run() {
			if(Progress<90){
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	};
	private void cleanTimerTask() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		Progress = 0;
		check_text_num.setText("0");
	}
}
