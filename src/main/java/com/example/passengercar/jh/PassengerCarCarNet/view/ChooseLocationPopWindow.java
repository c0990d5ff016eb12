/*
 * Shows a bottom popup with two linked wheels: provinces on one wheel and the cities of the
 * selected province on the other. The pick is reported through LocationChooseListener. The
 * constructor runs init, which inflates the layout and calls initView. initView fills the province
 * wheel and fills the city wheel for the first province. init then wires the buttons, size,
 * animation and outside-touch dismissal. When a scroll on the province wheel settles, mCitys is
 * reloaded for that province and a new adapter replaces the city wheel's contents. Confirm reads
 * both wheels' current items against mProvinces and mCitys, calls the listener if one is set, and
 * dismisses.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.entity.City;
import com.example.passengercar.jh.PassengerCarCarNet.utils.QueryCityUtils;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.OnWheelScrollListener;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.WheelView;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

/** 
 * 描述：省市区域选择
 */
public class ChooseLocationPopWindow extends PopupWindow implements OnClickListener
{
    private Context mContext;
    //省信息
    private ArrayList<City> mProvinces;
    //多个城市
    private ArrayList<City> mCitys;
    private ArrayList<String> citycode;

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
         * Called once per confirm. When the city list has no entry at the city wheel's index,
         * province is null and city and cityCode come from the selected province itself.
         */
        void onResult(String province, String city, String cityCode);
    }

    public ChooseLocationPopWindow(Context context)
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
        // initView must run before the listeners are attached, because it assigns mProvinceWV and
        // mCityWV, which the scroll listener and onClick read.
        initView(mContext, menuView);
        // 设置VIEW监听
        menuView.findViewById(R.id.lcl_confirm).setOnClickListener(this);
        menuView.findViewById(R.id.lcl_cancel).setOnClickListener(this);

        // 设置外部可点击
        setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive key input such as back while it is shown.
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
                // The top of lcl_display_layout inside menuView is the boundary. A release above
                // it, in the dimmed area, closes the popup. Example: if the panel starts at y=600,
                // releasing at y=250 dismisses and releasing at y=700 does not.
                int height = menuView.findViewById(R.id.lcl_display_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including down and move
                // events, not only the releases checked above.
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
        // Copies the province names in list order, so wheel index i maps back to mProvinces.get(i)
        // in the scroll listener and onClick.
        int proSize = mProvinces.size(); 
        String[] pros = new String[proSize];
        for (int i = 0 ; i < mProvinces.size(); i++)
        {
            pros[i] = mProvinces.get(i).cityname;
        }
        // 创建省份MODEL
        mProvinceAdapter = new ArrayWheelAdapter<String>(context, pros);
        mProvinceAdapter.setItemResource(R.layout.layout_wheelview_text);
        mProvinceAdapter.setItemTextResource(R.id.lwt_text);
        // 给省控件设置MODEL
        mProvinceWV.setViewAdapter(mProvinceAdapter);
        // The wheel wraps from its last province to its first. The scroll listener still checks
        // the index against mProvinces.size() before using it.
        mProvinceWV.setCyclic(true);
        mProvinceWV.setCurrentItem(0);
        // 给省控件添加监听器
        mProvinceWV.addScrollingListener(mProvinceScrollListener);

        // ------------------------------
        
        // 初始化
        getCitys(mProvinces.get(0).citycode);
        // Fills the city wheel for province 0, matching the province wheel's starting item. This
        // needs mProvinces to be non-empty, since get(0) is read just above.
        String[] citys = new String[mCitys.size()];
        for (int i = 0; i < mCitys.size(); i++)
        {
            citys[i] = mCitys.get(i).cityname;
        }
        // 创建城市MODEL
        mCityAdapter = new ArrayWheelAdapter<String>(context, citys);
        mCityAdapter.setItemResource(R.layout.layout_wheelview_text);
        mCityAdapter.setItemTextResource(R.id.lwt_text);
        // 给城市控件设置MODEL
        mCityWV.setViewAdapter(mCityAdapter);
        mCityWV.setCyclic(true);
        mCityWV.setCurrentItem(0);
    }
    
    /** 
     * 获取所有省份
     */
    private void getProvinces()
    {
        // 加载省信息
        QueryCityUtils.loadDB(mContext);
        // loadDB is called before every query, both here and in getCitys.
        mProvinces = QueryCityUtils.queryProvince();    
    }

    private void getCitys(String provinceId)
    {
        // 加载城市信息
        QueryCityUtils.loadDB(mContext);
        // Replaces the shared mCitys list. Both onClick and the scroll listener read it, so it
        // always belongs to the province loaded last.
        mCitys = QueryCityUtils.queryCity(provinceId);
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
            // The bound check keeps mProvinces.get in range. If the wheel reports an index past
            // the list, the city wheel keeps its old contents.
            if (wheel.getCurrentItem() < mProvinces.size()) 
            {
                // 选中项在省份范围内才加载城市
                City city = mProvinces.get(wheel.getCurrentItem());
                getCitys(city.citycode);
                
                
                String[] citys = new String[mCitys.size()];
                for (int i = 0; i < mCitys.size(); i++)
                {
                    citys[i] = mCitys.get(i).cityname;
                }

                // 创建城市MODEL
                mCityAdapter = new ArrayWheelAdapter<String>(mContext, citys);
                // The new adapter uses the same item layout and text view as initView, so a
                // reloaded list looks the same as the first one.
                mCityAdapter.setItemResource(R.layout.layout_wheelview_text);
                mCityAdapter.setItemTextResource(R.id.lwt_text);
                // 给城市控件设置MODEL
                mCityWV.setViewAdapter(mCityAdapter);
                // The city wheel returns to its first item for the new list.
                mCityWV.setCurrentItem(0);
                // requestLayout and postInvalidate make the wheel measure and redraw with the new
                // adapter's items.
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
                    String prov = null;
                    String city = null;
                    String code = null;
                    
                    // The city is used only when the city wheel's index lies inside mCitys.
                    // Example: with 3 cities and index 1, it reports the province, city 1 and that
                    // city's code. With an empty list, 0 > 0 fails, so the province's name and
                    // code go out as city and code, with province null.
                    if (mCitys != null && mCitys.size() > mCityWV.getCurrentItem())
                    {
                        prov = mProvinces.get(mProvinceWV.getCurrentItem()).cityname;
                        city = mCitys.get(mCityWV.getCurrentItem()).cityname;
                        code = mCitys.get(mCityWV.getCurrentItem()).citycode;
                    }
                    else
                    {
                        city = mProvinces.get(mProvinceWV.getCurrentItem()).cityname;
                        code = mProvinces.get(mProvinceWV.getCurrentItem()).citycode;
                    }
                    
                    mListener.onResult(prov, city, code);
                }
                // Dismisses whether or not a listener is set.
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
