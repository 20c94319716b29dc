/*
 * Single shared holder for the main tab fragments, each created once as a static field when the
 * class loads. getInstanceByIndex maps a tab button id to its fragment, so every switch to a tab
 * reuses the same object and its state. A null result comes from an unmatched id or from the
 * course tab while logged out.
 */
package com.bu54.slidingmenu;

import com.bu54.MainActivity;
import com.bu54.R;
import com.bu54.util.GlobalCache;

public class FragmentFactory {
    
    private static BaseFragment mHomePagerFragment = new NewIndexFragment();
    private static BaseFragment mContactsPagerFragment = new ContactsPagerFragment();
    
    private static BaseFragment mCourseCardFragment = new CourseCardFragment();
    private static BaseFragment mMyOrderFragment;
    private static BaseFragment mMineFragement = new BehindMenuFragment();
    private static BaseFragment mBaiduMapFragment = new BaiduMapFragment();
    
    private static FragmentFactory instance = new FragmentFactory();

    private FragmentFactory() {
    }

    public static FragmentFactory getInstane() {
        return instance;
    }

    public BaseFragment getInstanceByIndex(int index,MainActivity activity) {
        BaseFragment instanceFragment = null;
        // Switches on view ids, not positions; the course card fragment is returned only while
        // GlobalCache reports a login.
        switch (index) {
        case R.id.radiobutton_homepager:
            instanceFragment = mHomePagerFragment;
            break;
        case R.id.rl_radiobutton_contacts:
            instanceFragment = getmContactsPagerFragment();
            break;
        case R.id.radiobutton_discovery:
            instanceFragment = mBaiduMapFragment;
            break;
        case R.id.radiobutton_subjects:
            if (GlobalCache.getInstance().isLogin()){
                instanceFragment = mCourseCardFragment;
            }
            break;
        case R.id.radiobutton_mine:
            instanceFragment = mMineFragement;
            break;
            
        }
        return instanceFragment;
    }

    public NewIndexFragment getHomePagerFragment() {
        return (NewIndexFragment) mHomePagerFragment;
    }
    
    /**
     * Static so callers can reach the shared contacts fragment, for example to call refresh,
     * without going through getInstane.
     */
    public static ContactsPagerFragment getmContactsPagerFragment(){
        return (ContactsPagerFragment) mContactsPagerFragment;
    }
    
    public BaseFragment getCourseCardFragment() {
        return mCourseCardFragment;
    }

}
