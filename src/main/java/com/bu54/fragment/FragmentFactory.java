/*
 * Holds one factory object plus one instance each of CourseCardFragment, BaiduMapFragment and
 * ContactsPagerFragment, all created when the class loads and kept in static fields;
 * getmContactsPagerFragment returns that shared contacts instance cast to ContactsPagerFragment.
 */
package com.bu54.fragment;

import com.bu54.activity.MainActivity;

public class FragmentFactory {

    private static FragmentFactory instane = new FragmentFactory();

    private static BaseFragment courseCardFragment = new CourseCardFragment();
    private static BaseFragment mapFragment = new BaiduMapFragment();
    private static BaseFragment contactsFragment = new ContactsPagerFragment();

    private FragmentFactory(){

    }
    public BaseFragment getInstanceByIndex(int index,MainActivity mainActivity){
        BaseFragment baseFragment = null;
        return baseFragment;
    }

    public static FragmentFactory getInstane() {
        return instane;
    }

    public static ContactsPagerFragment getmContactsPagerFragment() {
        return (ContactsPagerFragment) contactsFragment;
    }
}
