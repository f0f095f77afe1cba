/*
 * Hosts a list page, and for managers a second manager page, in a ViewPager; both pages are built
 * by reflection from class names injected into the fragment's fields. For managers, a RadioGroup
 * and the pager mirror each other. A tapped button moves the pager through onCheckedChanged, and a
 * swipe checks the matching button in onPageSelected. The chosen page index is cached under
 * mGroupKey for the current user and restored when the view is created. For that reason onCreate
 * must build the key before onViewCreated runs.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.FragmentFactory;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.ItemNavigator;
import cn.soldalix.groups.utils.Logger;
import cn.soldalix.groups.utils.UIAction;

import com.soldalix.SimpleAutowire;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理(列表、管理)
 */
@FragmentName("AppManagerFragment")
public class AppManagerFragment extends TitleBarFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private static final String TAG = AppManagerFragment.class.getName();

    /** ViewPager */
    private ViewPager mViewPager;
    /** 分页适配器 */
    private FragmentListPagerAdapter mPagerAdapter;
    /** 切换: 列表|管理 */
    private RadioGroup mRadioGroup;

    @SimpleAutowire("app_fragment_manager_class")
    private String mFragmentManagerClassName;

    @SimpleAutowire("app_fragment_list_class")
    private String mFragmentListClassName;

    @SimpleAutowire("is_manager")
    private boolean mIsManager = false;

    private RadioButton mListButton;

    @SimpleAutowire("group_id")
    private String mGroupId;

    @SimpleAutowire("group_type")
    private String mGroupType;

    @SimpleAutowire("group_number")
    private String mGroupNumber;

    @SimpleAutowire("title")
    private String mTitle;

    /**
     * Owner and key of the cached page index; both are set in onCreate and read when restoring the
     * page in onViewCreated and saving it in onCheckedChanged.
     */
    private String mOwnerId;
    private String mGroupKey;
    /**
     * Cleared only while onPageSelected checks a button, so the resulting onCheckedChanged still
     * saves the page but does not call setCurrentItem back into the pager.
     */
    private boolean mNotifyPageChange = true;

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOwnerId = getUserId();
        mGroupKey = ItemNavigator.buildFileCacheKey(mOwnerId, mGroupId, mGroupNumber, mGroupType);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mNotifyPageChange = false;
        // RadioGroup.check fires onCheckedChanged synchronously, which is why the flag is lowered
        // around this call and restored right after it.
        mRadioGroup.check(position == 0 ? R.id.rb_list : R.id.rb_manager);
        mNotifyPageChange = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves the given list as pages: page i is element i and the count is the list size; the list
     * reference is held, not copied.
     */
    public static class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments;

        public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        super.onClick(v);
    }

    private void selectPage(int pageNum) {
        mViewPager.setCurrentItem(pageNum);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);

        mViewPager = (ViewPager) findView(R.id.vp);
        List<Fragment> fragments = new ArrayList<Fragment>(2);
        Bundle args = getArguments();
        // The fragment's own arguments Bundle gets the title under app_title, and that same Bundle
        // instance is handed to each child page.
        args.putString("app_title", mTitle);
        Fragment fragment = createFragment(mFragmentListClassName, args);
        fragments.add(fragment);
        // Only managers get the RadioGroup, the page listener and a second page; everyone else
        // sees a plain title and a one-page pager.
        if (mIsManager) {
            mRadioGroup = (RadioGroup) findView(R.id.rg);
            mRadioGroup.setVisibility(View.VISIBLE);
            mRadioGroup.setOnCheckedChangeListener(this);
            mListButton = (RadioButton) findView(R.id.rb_list);
            mListButton.setText(mTitle);
            mViewPager.addOnPageChangeListener(this);
            Fragment managerFragment = createFragment(mFragmentManagerClassName, args);
            fragments.add(managerFragment);
        } else {
            View titleView = UIAction.setTitle(this, mTitle);
            titleView.setVisibility(View.VISIBLE);
        }

        mPagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // Restores the last page saved by onCheckedChanged for this owner and group key.
        int cachedInt = ItemNavigator.getCachedInt(getActivity(), mGroupKey, mOwnerId);
        // A cached index above 0 is reset to page 0 when there is no second page; for example, a
        // stored 1 for a user who is not a manager would otherwise point past the single list
        // page.
        if (cachedInt > 0 && (fragments.size() <= 1 || !mIsManager)) {
            cachedInt = 0;
        }
        mViewPager.setCurrentItem(cachedInt);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any button other than rb_manager maps to page 0. The page is saved before the flag
        // check, so swipes mirrored by onPageSelected are remembered as well.
        int pageNum = checkedId == R.id.rb_manager ? 1 : 0;
        ItemNavigator.saveCachedInt(getActivity(), mGroupKey, mOwnerId, pageNum);
        if (mNotifyPageChange) {
            selectPage(pageNum);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_manager;
    }

    @Override
    public boolean isFromViewPager() {
        return false;
    }

    /**
     * 根据类名创建Fragment, 类不存在时关闭当前界面
     */
    public Fragment createFragment(String className, Bundle bundle) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (Exception e) {
            // Any exception from forName, such as a missing class or a null name, is logged; the
            // screen is then closed via finishSelf and null goes back to the caller.
            Logger.error(TAG, String.format("forName(%s) error", className), e);
            finishSelf();
            return null;
        }
        return FragmentFactory.create(clazz, bundle);
    }

}
