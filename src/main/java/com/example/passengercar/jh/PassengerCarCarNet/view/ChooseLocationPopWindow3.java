/*
 * Shows a bottom popup whose left wheel lists province sections and whose right wheel lists the
 * cities grouped under the selected section. All entries are built from QueryMCityUtils items.
 * getProvinces groups the flat item list into mSectorList by the characters of each item's id. A
 * leading section named 直辖市 with code "0" collects items whose id has "00" at positions 2 and 3
 * and whose name contains 市. initView fills both wheels from mSectorList. Each settled province
 * scroll rebuilds mCitys and records mCityProvinceIndex together, and confirm reads the section at
 * that index.
 */
package com.example.passengercar.jh.PassengerCarCarNet.view;

import android.app.Dialog;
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
import com.example.passengercar.jh.PassengerCarCarNet.utils.Logger;
import com.example.passengercar.jh.PassengerCarCarNet.utils.QueryMCityUtils;
import com.example.passengercar.jh.PassengerCarCarNet.utils.ToolsUtils;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.OnWheelScrollListener;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.WheelView;
import com.example.passengercar.jh.PassengerCarCarNet.wheelview.adapter.ArrayWheelAdapter;
import com.example.passengercar.sectionedexpandablegridlayout.adapters.Section;
import com.example.passengercar.sectionedexpandablegridlayout.models.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 
 * 描述：全国所有市级区域选择
 */
public class ChooseLocationPopWindow3 extends PopupWindow implements OnClickListener
{
    private Context mContext;
    //省信息
    private List<Section> mSectorList = new ArrayList<Section>();

    //省份选择
    private WheelView mProvinceWV;
    private ArrayWheelAdapter<String> mProvinceAdapter; //省份信息适配器
    //城市选择
    private WheelView mCityWV;
    private ArrayWheelAdapter<String> mCityAdapter; //城市信息适配器
    /**
     * Names shown on the city wheel, in the order of the owning section's list, so name i matches
     * section.list.get(i).
     */
    private String[] mCitys;
    /** Index in mSectorList of the section that mCitys was built from. */
    private int mCityProvinceIndex = 0;
    //选择回调
    private LocationChooseListener mListener;
    //选择提示框
    private Dialog mTipsDialog;
    /** 
     * 选择位置回调
     *
     */
    public static interface LocationChooseListener
    {
        /**
         * province is the section name. city is a city name, or "" when the section has no city at
         * the wheel's index. cityCode is then that item's id or the section's code.
         */
        void onResult(String province, String city,String cityCode);
    }

    public ChooseLocationPopWindow3(Context context)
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
        // initView runs first because it assigns the wheel fields that the listeners read.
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
                // A release above the top of lcl_display_layout dismisses the popup. The handler
                // returns true, so all touches on the root are consumed.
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
        // Names are taken in mSectorList's sorted order, so province wheel index i is section i.
        int proSize = mSectorList.size(); 
        String[] pros = new String[proSize];
        for (int i = 0 ; i < mSectorList.size(); i++)
        {
            pros[i] = mSectorList.get(i).getName();
        }
        // 创建省份MODEL
        mProvinceAdapter = new ArrayWheelAdapter<String>(context, pros);
        mProvinceAdapter.setItemResource(R.layout.layout_wheelview_text);
        mProvinceAdapter.setItemTextResource(R.id.lwt_text);
        // 给省控件设置MODEL
        mProvinceWV.setViewAdapter(mProvinceAdapter);
        mProvinceWV.setCyclic(true);
        // The province wheel wraps around; the city wheel set up below does not.
        mProvinceWV.setCurrentItem(0);
        // 给省控件添加监听器
        mProvinceWV.addScrollingListener(mProvinceScrollListener);

        // ------------------------------
        
        // 初始化
        mCitys = getCitys(mSectorList.get(0));

        // 创建城市MODEL
        mCityAdapter = new ArrayWheelAdapter<String>(context, mCitys);
        mCityAdapter.setItemResource(R.layout.layout_wheelview_text);
        mCityAdapter.setItemTextResource(R.id.lwt_text);
        // 给城市控件设置MODEL
        mCityWV.setViewAdapter(mCityAdapter);
        mCityWV.setCyclic(false);
        // Starts on the first city of section 0, matching the initial value 0 of
        // mCityProvinceIndex.
        mCityWV.setCurrentItem(0);
    }
    
    /** 
     * 获取所有省份
     */
    private void getProvinces()
    {
        // 加载省信息
        QueryMCityUtils.loadDB(mContext);
        List<Item> list = QueryMCityUtils.queryAll();

        // This section is added before any others. Its code has only one character, so the
        // two-character prefix match below never puts items into it.
        Section section = new Section("直辖市", "0");
        mSectorList.add(section);

        for (Item item : list) {
            // An item becomes a section when characters 2 and 3 of its id are "00" and its name
            // lacks 市. Example: id "440000" gives "00", so with no 市 in its name it becomes a
            // section coded "440000". Every id needs at least four characters, or substring
            // throws.
            if (item.getId().substring(2, 4).equals("00") && !item.getName().contains("市")) {
                Section section1 = new Section(item.getName(), item.getId());
                mSectorList.add(section1);
            }
        }
        // Sorts sections in ascending order of their codes parsed by ToolsUtils.parseInt. The
        // grouping pass below runs after the sort and appends to whichever section ends up at
        // index 0.
        Collections.sort(mSectorList, new ProvinceComparator());
        for (Item item : list) {
            // Items with "00" there whose name contains 市 go to index 0 and skip the prefix
            // search.
            if (item.getId().substring(2, 4).equals("00") && item.getName().contains("市")) {
                mSectorList.get(0).list.add(item);
                continue;
            }
            // Every other item joins the first section whose code is longer than two characters
            // and shares the item's first two id characters. Example: id "440300" gives "03", so
            // it joins the section whose code starts with "44". An item that matches no section is
            // not added to any list.
            if (!item.getId().substring(2, 4).equals("00")) {
                for (Section section1 : mSectorList) {
                    if (section1.getcitycode().length() > 2 && section1.getcitycode().substring(0, 2).equals(item.getId().substring(0, 2))) {
                        section1.list.add(item);
                        break;
                    }
                }
            }
        }


    }

    private String[] getCitys(Section sector)
    {
        // Copies the section's item names into a new array in list order and logs each one. An
        // empty section gives an empty array.
        String[] res = new String[sector.list.size()];
        for(int i = 0; i < sector.list.size(); i++){
            res[i] = sector.list.get(i).getName();
            Logger.d("devuser", "城市:" + sector.list.get(i).getName());
        }
        return res;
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

            // When the index is out of range nothing changes, so mCitys and mCityProvinceIndex
            // stay on the previous section.
            if (wheel.getCurrentItem() < mSectorList.size()) 
            {
                // 选中项在省份范围内才加载城市
                mSectorList.get(wheel.getCurrentItem()).getName();
                String[] citys  = getCitys(mSectorList.get(wheel.getCurrentItem()));
                mCitys = citys;
                // Updated in the same step as mCitys, so that onClick indexes the section these
                // names were built from.
                mCityProvinceIndex = wheel.getCurrentItem();
                // 创建城市MODEL
                mCityAdapter = new ArrayWheelAdapter<String>(mContext, citys);
                mCityAdapter.setItemResource(R.layout.layout_wheelview_text);
                mCityAdapter.setItemTextResource(R.id.lwt_text);
                // 给城市控件设置MODEL
                mCityWV.setViewAdapter(mCityAdapter);
                mCityWV.requestLayout();
                mCityWV.postInvalidate();
                // Returns the city wheel to its first entry for the new section.
                mCityWV.setCurrentItem(0);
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
                    int index = mCityProvinceIndex;
                    Section section = mSectorList.get(index);
                    // The name and code are read from section.list at the city wheel index. The
                    // section is the one mCitys was built from, so the two stay aligned.
                    if (mCitys != null && mCitys.length > mCityWV.getCurrentItem() && mCitys.length > 0) {
                        // Example: in a section with 3 cities and city index 2, the third item's
                        // name and id are sent. For an empty section mCitys.length is 0, so the
                        // else branch sends the section name, "" and the section code.
                        mListener.onResult(section.getName(), section.list.get(mCityWV.getCurrentItem()).getName(), section.list.get(mCityWV.getCurrentItem()).getId());
                    } else {
                        mListener.onResult(section.getName(), "", section.getcitycode());
                    }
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

    static class ProvinceComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Section section = (Section) lhs;
            Section section2 = (Section) rhs;
            // Orders sections by the difference of their parsed codes, so a smaller parsed code
            // comes first. Both arguments are cast to Section, so only lists of Section can be
            // sorted with this comparator.
            return ToolsUtils.parseInt(section.getcitycode()) - ToolsUtils.parseInt(section2.getcitycode());
        }
    }

}
