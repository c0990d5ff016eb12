/*
 * Lets the user add more home-grid functions. Ids saved in AppConfigSP become Function items in a
 * selected list and an unselected list, and the unselected ones are shown in a HomeView with an
 * add icon. When the view reports a removal, the item moves to the selected list; a finished drag
 * replaces the unselected order. After either change, the affected lists are saved back as
 * space-separated id strings. On leaving, the result is 1 if any item was added and 0 otherwise.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Function;
import com.example.passengercar.jh.PassengerCarCarNet.http.CarFuelResponseHandler;
import com.example.passengercar.jh.PassengerCarCarNet.http.HttpClient;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.view.HomeView;

import java.util.ArrayList;
import java.util.List;

public class MoreServerActivity extends BaseActivity implements View.OnClickListener {
    private HomeView mDragView;
    private List<Function> mUnselectFunctions;
    private List<Function> mFunctions;
    /**
     * Set only when an item moves into the selected list; reordering by drag alone leaves it
     * false.
     */
    private boolean mHasChange = false;
    private AppConfigSP mSp;
    
    private void getDriveCheckup(){
		
    	HttpClient.getInstance().getCarFuelDay("00000000-0000-0000-0000-000000000000", new CarFuelResponseHandler(new Handler()));
    	
    	HttpClient.getInstance().getCarFuelWeek("00000000-0000-0000-0000-000000000000", new CarFuelResponseHandler(new Handler()));
    	
    	HttpClient.getInstance().getCarFuelMonth("00000000-0000-0000-0000-000000000000", new CarFuelResponseHandler(new Handler()));
    	
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_server);
        initView();
    }

	private HomeView.onDragViewClickListener mDragViewClickListener = new HomeView.onDragViewClickListener() {

		@Override
		public void onRemove(Function function) {
			mHasChange = true;
			mUnselectFunctions.remove(function);
			// Inserted before the current last entry, so the last selected item stays last: [1, 5,
			// 8] plus 9 becomes [1, 5, 9, 8]. This needs mFunctions to be non-empty, since
			// otherwise the index is -1.
			mFunctions.add(mFunctions.size() - 1, function);
			removeMoreItem();
			
			// Both lists are saved after each move, each id followed by a space: ids 1, 5 and 9
			// become "1 5 9 ".
			StringBuffer sb1 = new StringBuffer();
			for (Function function2 : mFunctions) {
				sb1.append(function2.mId).append(" ");
			}
			mSp.setFunctionId(sb1.toString());
			StringBuffer sb2 = new StringBuffer();
			for (Function function2 : mUnselectFunctions) {
				sb2.append(function2.mId).append(" ");
			}
			mSp.setUnselectFunctionId(sb2.toString());
		}
		
		// Drops the item with id 22 from the selected list once nothing is left to add
		private void removeMoreItem() {
			if (mUnselectFunctions.size() == 0) {
				Function function = new Function();
				function.setmId(22);
				mFunctions.remove(function);
			}
		}

		@Override
		public void onDragComplete() {
			// Takes the view's list after the drag as the new unselected order and saves only that
			// list; the selected list and mHasChange stay as they are.
			mUnselectFunctions = mDragView.getFunctions();
			StringBuffer sb = new StringBuffer();
			for (Function function : mUnselectFunctions) {
				sb.append(function.mId).append(" ");
			}
			mSp.setUnselectFunctionId(sb.toString());
		}
		
		@Override
		public void onClickItem(int pos) {
			
		}
	};
    
    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.ltt_title);
        titleTv.setText(R.string.more_server);
        findViewById(R.id.ltt_back).setOnClickListener(this);
        // Must run before the view setup below, which hands mUnselectFunctions to the HomeView.
        loadFunctions();
        mDragView = (HomeView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.reminder_item_margin);
        mDragView.setSelectIcon(R.drawable.ic_add);
        mDragView.setLastFixed(false);
        mDragView.setFuctions(mUnselectFunctions);
        mDragView.setOnClickListener(mDragViewClickListener);
    }

    private void loadFunctions() {
        mUnselectFunctions = new ArrayList<Function>();
        mSp = new AppConfigSP(MoreServerActivity.this);
        String[] unselect = mSp.getUnselectFunctionId();
        mFunctions = new ArrayList<Function>();
        
        String[] selects = mSp.getFunctionId();
        Resources r = getResources();
        // Names and icons are parallel resource arrays indexed by function id.
        String[] names = r.getStringArray(R.array.home_grid_item_name);
        TypedArray tArray = r.obtainTypedArray(R.array.home_grid_item_icon);
        int len = tArray.length();
        int[] resIDs = new int[len];
        for(int i = 0; i < len; i++){
        	// Resource ids are copied out so the TypedArray can be recycled right away.
        	resIDs[i] = tArray.getResourceId(i, 0);
        }
        tArray.recycle();
        if (selects != null) {
            for (int i = 0; i < selects.length; i++) {
                try {
                    // Each saved id is an index into names and resIDs; an id outside those arrays
                    // throws, is logged and skipped, and the remaining ids still load.
                    int id = ToolsUtils.parseInt(selects[i]);
                    Function function = new Function();
                    function.mName = names[id];
                    function.mIcon = BitmapFactory.decodeResource(r, resIDs[id]);
                    function.mId = id;
                    mFunctions.add(function);
                } catch (Exception e) {
                    Log.e("MoreServerActivity", e.getMessage());
                }
            }
        }
        // The unselected ids go through the same steps into mUnselectFunctions.
        if (unselect != null) {
            for (int i = 0; i < unselect.length; i++) {
                try {
                    int id = ToolsUtils.parseInt(unselect[i]);
                    Function function = new Function();
                    function.mName = names[id];
                    function.mIcon = BitmapFactory.decodeResource(r, resIDs[id]);
                    function.mId = id;
                    mUnselectFunctions.add(function);
                } catch (Exception e) {
                    Log.e("MoreServerActivity", e.getMessage());
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // After an add, back returns result 1; otherwise the default handling leaves the result at
        // 0.
        if (mHasChange) {
            setResult(1);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ltt_back:
            // The title-bar back arrow gives the same 1-or-0 result as the back key.
            setResult(mHasChange ? 1 : 0);
            finish();
            break;
        }
    }
}
