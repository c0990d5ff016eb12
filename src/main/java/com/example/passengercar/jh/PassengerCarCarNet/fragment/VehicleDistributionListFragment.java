/*
 * Shows a vehicle list under a header that opens a dropdown pop-up window for picking one entry of
 * mContentList. Tapping the header toggles the pop-up and its arrow icon, and mPopWindowShow
 * records whether the pop-up is open. Choosing a pop-up entry updates mCurrentIndex and the header
 * text. Tapping a list row starts VehicleDetailActivity with that row's VechicleInfo passed as a
 * Parcelable extra. Both mContentList and mVechicleInfos must be set before the view is built,
 * since initView reads from them.
 */
package com.example.passengercar.jh.PassengerCarCarNet.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.activity.VehicleDetailActivity;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.DistributionPopupWindowListAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.VehicleDistributionAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.entity.VechicleInfo;
import com.example.passengercar.jh.PassengerCarCarNet.view.VehicleDistributionPopWindow;

import java.util.List;

/***
 * 车辆分布列表
 */
public class VehicleDistributionListFragment extends Fragment implements
        View.OnClickListener {

    private VehicleDistributionAdapter mAdapter;

    private VehicleDistributionPopWindow mSpinerPopWindow;

    private List<String> mContentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against container.
        View view = inflater.inflate(R.layout.fragment_vehicle_distribution_list,
                null);
        initView(view);

        return view;
    }

    private View mHeaderLayout;
    private TextView mHeaderTv;
    private ImageView mArrowIv;

    private boolean mPopWindowShow = false;

    /**
     * Index into mContentList of the entry shown in the header. It starts at 0, so mContentList
     * must hold at least one entry when initView runs.
     */
    private int mCurrentIndex = 0;

    private List<VechicleInfo> mVechicleInfos;

    private void initView(View view) {
        mHeaderLayout = view.findViewById(R.id.fvdl_header);
        mHeaderLayout.setOnClickListener(this);

        mHeaderTv = (TextView) view.findViewById(R.id.fvdl_header_value);
        mHeaderTv.setText(mContentList.get(mCurrentIndex));

        mArrowIv = (ImageView) view.findViewById(R.id.fvdl_arrow_down);

        mSpinerPopWindow = new VehicleDistributionPopWindow(getActivity());
        mSpinerPopWindow.setItemListener(mItemSelectListener);
        // Runs however the pop-up closes, including the dismiss call in onClick, so the arrow and
        // mPopWindowShow stay in step with the window.
        mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mArrowIv.setImageResource(R.drawable.ic_distribution_down);
                mPopWindowShow = false;
            }
        });

        ListView lv_content = (ListView) view.findViewById(R.id.fvdl_listview);
        mAdapter = new VehicleDistributionAdapter(getActivity());
        lv_content.setAdapter(mAdapter);
        // mOnItemClickListener uses the clicked row position directly as an index into this same
        // list, which relies on the adapter laying out rows in list order.
        mAdapter.setVehicles(mVechicleInfos);
        lv_content.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private DistributionPopupWindowListAdapter.IOnItemSelectListener mItemSelectListener = new DistributionPopupWindowListAdapter.IOnItemSelectListener() {

        @Override
        public void onItemClick(int pos) {
            mCurrentIndex = pos;
            mHeaderTv.setText(mContentList.get(mCurrentIndex));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fvdl_header:
                // When closed, show the pop-up and point the arrow up. When open, dismiss it,
                // which also fires the dismiss listener that resets the same arrow and flag.
                if (!mPopWindowShow) {
                    mPopWindowShow = true;
                    showSpinWindow();

                    mArrowIv.setImageResource(R.drawable.ic_distribution_up);
                } else {
                    mSpinerPopWindow.dismiss();
                    mArrowIv.setImageResource(R.drawable.ic_distribution_down);

                    mPopWindowShow = false;
                }
                break;
        }
    }

    /**
     * 显示PopupWindow
     */
    private void showSpinWindow() {
        mSpinerPopWindow.refreshData(mContentList, mCurrentIndex);

        // popWindow的宽度设置为与父布局相同
        mSpinerPopWindow.setWidth(mHeaderLayout.getWidth());

        mSpinerPopWindow.showAsDropDown(mHeaderLayout);

        mPopWindowShow = true;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Intent intent = new Intent(getActivity(), VehicleDetailActivity.class);
            // The cast selects the Parcelable overload of putExtra; the receiving activity must
            // read the extra under the same key "vechicle".
            intent.putExtra("vechicle", (Parcelable) mVechicleInfos.get(pos));
            startActivity(intent);
        }
    };
}
