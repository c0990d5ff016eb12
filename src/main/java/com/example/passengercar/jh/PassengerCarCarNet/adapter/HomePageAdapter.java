/*
 * Supplies three fragment pages to a ViewPager: positions 0, 1 and 2 map to FleetStateFragment,
 * JacServiceFragment and MyFragment. Each fragment is created on first request and then kept in a
 * field, so later getItem calls for the same position return the same instance. FleetStateFragment
 * also receives the pager passed to the constructor.
 */
package com.example.passengercar.jh.PassengerCarCarNet.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.passengercar.jh.PassengerCarCarNet.fragment.FleetStateFragment;
import com.example.passengercar.jh.PassengerCarCarNet.fragment.JacServiceFragment;
import com.example.passengercar.jh.PassengerCarCarNet.fragment.MyFragment;

public class HomePageAdapter extends FragmentStatePagerAdapter {

    /**
     * Page count reported by getCount; it must match the positions handled in getItem.
     */
    private static final int PAGE_SIZE = 3;

    private FleetStateFragment mFleetStateFragment;
    private JacServiceFragment mJacServiceFragment;
    private MyFragment mMyFragment;

    private ViewPager mViewPager;

    public HomePageAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm);
        mViewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {

        // A position outside 0 to 2 leaves this null, and null is returned. With getCount fixed at
        // 3, the pager asks only for 0 to 2.
        Fragment fragment = null;

        switch (position) {
            case 0: {
                if (mFleetStateFragment == null) {
                    mFleetStateFragment = new FleetStateFragment(mViewPager);
                }
                fragment = mFleetStateFragment;
                break;
            }
            case 1: {
                if (mJacServiceFragment == null) {
                    mJacServiceFragment = new JacServiceFragment();
                }
                fragment = mJacServiceFragment;
                break;
            }
            case 2: {
                if (mMyFragment == null) {
                    mMyFragment = new MyFragment();
                }
                fragment = mMyFragment;
                break;
            }
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {

        return PAGE_SIZE;
    }
}
