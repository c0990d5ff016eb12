package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.passengercar.jh.PassengerCarCarNet.view.VehicleControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * car state pager adapter
 */
public class FleetStatePagerAdapter extends PagerAdapter {

	/**
	 * Held to create the two pages; every view is built in initViews from it.
	 */
	private Context context ;

	private List<VehicleControlView> views;

	/**
	 * Number of pages shown, always 1 or 2. With 1, only page 0 is visible, but the tire page at
	 * index 1 still exists and still receives updates.
	 */
	private int count = 1 ;//the count of pader

	public FleetStatePagerAdapter(int count,Context context) {
		
		// Values outside 1..2 are ignored and the default of 1 stays.
		if (count >= 1 && count <= 2) {
			
			this.count = count;
		}
		
		this.context = context;
		initViews();
	}
	
	/**
	 * Both views are always built, whatever the count. Index 0 is the body-state page and index 1
	 * the tire page, and every setter below depends on that index split.
	 */
	private void initViews(){
		
		views = new ArrayList<VehicleControlView>();
		views.add(new VehicleControlView(context));
		views.add(new VehicleControlView(context));
		
		for(VehicleControlView view : views){
			
			view.setLayoutParams(new RecyclerView.LayoutParams
					                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		// Only the second view shows tires, so the tire setters must write to index 1.
		views.get(1).setShowingtirepressure(true);
	}

	/**
	 * Pages come from a fixed list, so the same view instance is removed here and re-added later
	 * rather than recreated.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {

		((ViewPager) arg0).removeView(views.get(arg1));
	}

	@Override
	public int getCount() {

		return count;
	}

	/**
	 * The view itself is the page key, matched by identity in isViewFromObject.
	 */
	@Override
	public Object instantiateItem(View arg0, int arg1) {

		((ViewPager) arg0).addView(views.get(arg1));
		
		return views.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	/**
	 * Same 1..2 range as the constructor; callers must call notifyDataSetChanged for the pager to
	 * pick up the new count.
	 */
	public void setCount(int count) {

		if (count >= 1 && count <= 2) {

			this.count = count;
		}
	}

	/**
	 * set tire pressure
	 * 
	 * @param lftp
	 *            tire pressure,left tire pressure
	 * @param rftp
	 *            tire pressure,right tire pressure
	 * @param lbtp
	 *            tire pressure,left back tire pressure
	 * @param rbtp
	 *            tire pressure,right back tire pressure
	 */
	public void setTirePressure(float lftp, float rftp, float lbtp, float rbtp) {

		views.get(1).setTirePressure(lftp, rftp, lbtp, rbtp);
	}

	/**
	 * set tire tempreture
	 * 
	 * @param lft
	 *            left front tempreture
	 * @param rft
	 *            right front tempreture
	 * @param lbt
	 *            left back tempreture
	 * @param rbt
	 *            right back tempreture
	 */
	public void setTireTempreture(int lft, int rft, int lbt, int rbt) {

		views.get(1).setTireTempreture(lft, rft, lbt, rbt);
	}

	/**
	 * set car cover state
	 * 
	 * @param icover
	 *            true show , or false
	 */
	public void setCarCoverState(boolean icover) {

		views.get(0).setCarCoverState(icover);
	}

	/**
	 * set trunk state
	 * 
	 * @param ists
	 *            true show, or false
	 */
	public void setTrunkState(boolean ists) {

		views.get(0).setTrunkState(ists);
	}

	/**
	 * set door state
	 * 
	 * @param flft
	 *            front left door
	 * @param rlft
	 *            rear left door
	 * @param flrt
	 *            front right door
	 * @param rlrt
	 *            rear right door
	 */
	public void setDoorState(boolean flft, boolean rlft, boolean flrt,
			boolean rlrt) {

		views.get(0).setDoorState(flft, rlft, flrt, rlrt);
	}

	/**
	 * set window state
	 * 
	 * @param fl
	 *            front left window
	 * @param fr
	 *            front right window
	 * @param rl
	 *            rear left window
	 * @param rr
	 *            rear right window
	 */
	public void setWindowState(boolean fl, boolean fr, boolean rl, boolean rr) {

		views.get(0).setWindowState(fl, fr, rl, rr);
	}

	/**
	 * set air conditioner state
	 * 
	 * @param isac
	 *            true show , or false
	 */
	public void setAcState(boolean isac) {

		views.get(0).setAcState(isac);
	}

	/**
	 * set skylight state
	 * 
	 * @param issl
	 *            true show , or false
	 */
	public void setSkylightState(boolean issl) {

		views.get(0).setSkylightState(issl);
	}
	
	/**
	 * oil content and battery capacity
	 * 
	 * @param oil 
	 *            oil content
	 * @param range
	 *            range
	 */
	public void setValue(int oil,int range,int use) {

		// Fuel, range and use go to both pages so each shows them.
		for(VehicleControlView view : views){
			
			view.setValue(oil,range,use);
		}
	}
	
    /**
     * set headLamps state
     * 
     * @param istp
     */
    public void setHeadLampsState(boolean istp)
    {
    	views.get(0).setHeadLampsState(istp) ;
    }
    
    /**
     * set cartype
     * @param ct
     */
    public void setCartype(int ct){
    	
    	// Car type goes to both views, including one that is not shown.
    	for(VehicleControlView view : views){
			
    		view.setCartype(ct);
		}
    }
    
    /**
     * set whehter show air conditioner
     * @param istp
     */
    public void setShowAcState(boolean istp){
    	
    	views.get(0).setShowAcState(istp);
    }

	public void refresh(){

		for(VehicleControlView view : views){

			view.refresh();
		}
	}

	/**
	 * Releases both views even when only one page is shown.
	 */
	public void destroy(){

		for(VehicleControlView view : views){

			view.destroy();
		}
	}
}
