/*
 * Shows the same bottom popup with a province wheel and a linked city wheel, but fills both with
 * plain name strings read from CityPListDatabase cursors. Construction runs init, which calls
 * initView to fill the province wheel and the cities of the first province. init then wires the
 * buttons, size, animation and outside-touch dismissal. When a province scroll settles, getCitys
 * reloads mCitys for that name and a new adapter replaces the city wheel's contents. Confirm
 * reports a single name, the city or else the province, and always passes null as the province
 * argument.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.sqlite.CityPListDatabase;
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.OnWheelScrollListener;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.WheelView;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/** 
 * 描述：省市区域选择
 */
public class ChooseLocationPopWindow2 extends PopupWindow implements OnClickListener
{
    private Context mContext;
    //省信息
    private ArrayList<String> mProvinces;
    //多个城市
    private ArrayList<String> mCitys;

    //省份选择
    private WheelView mProvinceWV;
    private ArrayWheelAdapter<String> mProvinceAdapter; //省份信息适配器
    //城市选择
    private WheelView mCityWV;
    private ArrayWheelAdapter<String> mCityAdapter; //城市信息适配器
    //选择回调
    private LocationChooseListener mListener;
	
    /** 
     * 选择位置回调
     *
     */
    public static interface LocationChooseListener
    {
        /**
         * province is null on every call from this class. city carries a city name, or the
         * province name when the city list has no entry at the city wheel's index.
         */
        void onResult(String province, String city);
    }

	public ChooseLocationPopWindow2(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    private void init()
    {
        // 使用LayoutInflater把XML文件转化成一个View
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = mInflater.inflate(R.layout.layout_choose_location, null);
        // initView runs first because it assigns mProvinceWV and mCityWV, which the scroll
        // listener and onClick use.
        initView(mContext, menuView);
        // 设置VIEW监听
        menuView.findViewById(R.id.lcl_confirm).setOnClickListener(this);
        menuView.findViewById(R.id.lcl_cancel).setOnClickListener(this);

        // 设置外部可点击
        setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        // 设置动画
        setAnimationStyle(R.style.AnimBottom);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);

        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        menuView.setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // A release above the top of lcl_display_layout, in the dimmed area, dismisses the
                // popup. The handler returns true, so every touch on the root is consumed.
                int height = menuView.findViewById(R.id.lcl_display_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
    
    /** 
     * 初始化View
     * @param context 上线文
     * @param parentView 父VIEW
     */
    private void initView(Context context, View parentView)
    {
        // 资源信息
        context.getResources();
        
        // 省信息选择控件
        mProvinceWV = (WheelView)parentView.findViewById(R.id.lcl_province);
        // 城市选择控件
        mCityWV = (WheelView)parentView.findViewById(R.id.lcl_city);

        // ------------------------------

        // 初始化省份
        getProvinces();
        int proSize = mProvinces.size(); 
        // 创建省份MODEL
        mProvinceAdapter = new ArrayWheelAdapter<String>(context, mProvinces.toArray(new String[proSize]));
        mProvinceAdapter.setItemResource(R.layout.layout_wheelview_text);
        mProvinceAdapter.setItemTextResource(R.id.lwt_text);
        // 给省控件设置MODEL
        mProvinceWV.setViewAdapter(mProvinceAdapter);
        mProvinceWV.setCyclic(true);
        // Item 0 is selected so that the city list built next, from mProvinces.get(0), matches
        // what the province wheel shows.
        mProvinceWV.setCurrentItem(0);
        // 给省控件添加监听器
        mProvinceWV.addScrollingListener(mProvinceScrollListener);

        // ------------------------------
        
        // 初始化
        getCitys(mProvinces.get(0));
        // 创建城市MODEL
        mCityAdapter = new ArrayWheelAdapter<String>(context, mCitys.toArray(new String[mCitys.size()]));
        mCityAdapter.setItemResource(R.layout.layout_wheelview_text);
        mCityAdapter.setItemTextResource(R.id.lwt_text);
        // 给城市控件设置MODEL
        mCityWV.setViewAdapter(mCityAdapter);
        // Unlike the province wheel, the city wheel does not wrap; it stops at its first and last
        // city.
        mCityWV.setCyclic(false);
        mCityWV.setCurrentItem(0);
    }
    
    /** 
     * 获取所有省份
     */
    private void getProvinces()
    {
		// 加载省信息
		CityPListDatabase cityPListDatabase = new CityPListDatabase(mContext);
		// Column 0 of each row holds a name. Names pass through a HashSet, so a province that
		// appears on many rows is listed once.
		Cursor cursor = cityPListDatabase.getProvinces();
		// Only a non-null cursor assigns mProvinces and is closed here.
		if (cursor != null) {
			int count = cursor.getCount();
			mProvinces = new ArrayList<String>();
			HashSet<String> set = new HashSet<String>();
			for (int i = 0; i < count; i++) {
				String prov = cursor.getString(0);
				set.add(prov);
				cursor.moveToNext();
			}

			// The wheel order is the HashSet's iteration order, not the cursor's row order, so
			// provinces can appear in a different order from the database rows.
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				mProvinces.add(iterator.next());
			}

			cursor.close();
		}
    }

    private void getCitys(String provinceName)
    {
    	CityPListDatabase cityPListDatabase = new CityPListDatabase(mContext);
		// Cities follow the same pattern for the given province name: duplicates are dropped and
		// the order follows the HashSet. A null cursor leaves mCitys holding the previous
		// province's list.
		Cursor cursor = cityPListDatabase.getCities(provinceName);
		if (cursor != null) {
			int count = cursor.getCount();
			mCitys = new ArrayList<String>();
			HashSet<String> set = new HashSet<String>();
			for (int i = 0; i < count; i++) {
				String prov = cursor.getString(0);
				set.add(prov);
				cursor.moveToNext();
			}

			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				mCitys.add(iterator.next());
			}

			cursor.close();
		}
    }

    private OnWheelScrollListener mProvinceScrollListener = new OnWheelScrollListener()
    {
        @Override
        public void onScrollingStarted(WheelView wheel)
        {
            
        }

        @Override
        public void onScrollingFinished(WheelView wheel)
        {
        	int index = wheel.getCurrentItem();
        	Logger.e("devuser", "index="+index);
            // Guards mProvinces.get against an index past the list. Outside that range the city
            // wheel keeps its previous list.
            if (wheel.getCurrentItem() < mProvinces.size()) 
            {
                // 选中项在省份范围内才加载城市
            	String provinceName = mProvinces.get(wheel.getCurrentItem());
                getCitys(provinceName);
                Logger.e("devuser", "citysize="+mCitys.size());
                
                // 创建城市MODEL
                mCityAdapter = new ArrayWheelAdapter<String>(mContext, mCitys.toArray(new String[mCitys.size()]));
                mCityAdapter.setItemResource(R.layout.layout_wheelview_text);
                mCityAdapter.setItemTextResource(R.id.lwt_text);
                // 给城市控件设置MODEL
                mCityWV.setViewAdapter(mCityAdapter);
                // Resets the city wheel to its first item for the new list. requestLayout and
                // postInvalidate then make it measure and redraw.
                mCityWV.setCurrentItem(0);
                mCityWV.requestLayout();
                mCityWV.postInvalidate();
            }
        }
    };

    /** 
     * 设置选择地区回调
     *@param listener 回调
     */
    public void setLocationChooseListener(LocationChooseListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        int d = v.getId();
        switch (d)
        {
            case R.id.lcl_confirm:
            {
                if (mListener != null)
                {
                    String city = null;
                    
                    // Example: with cities ["A","B"] and city index 1, "B" is reported. With an
                    // empty list, 0 > 0 fails and the selected province's name goes out in the
                    // city argument.
                    if (mCitys != null && mCitys.size() > mCityWV.getCurrentItem())
                    {
                        city = mCitys.get(mCityWV.getCurrentItem());
                    }
                    else
                    {
                        city = mProvinces.get(mProvinceWV.getCurrentItem());
                    }
                    
                    // The province argument is always null here.
                    mListener.onResult(null, city);
                }
                // Dismisses even when no listener is set.
                dismiss();
                break;
            }
            case R.id.lcl_cancel:
            {
                dismiss();
                break;
            }
            default:
                break;
        }
    }

}
