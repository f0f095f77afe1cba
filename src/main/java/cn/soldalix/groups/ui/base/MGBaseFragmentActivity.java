package cn.soldalix.groups.ui.base;

/**
 * 业务界面Activity的基类
 */
public class MGBaseFragmentActivity extends BaseActivity implements HostActivity {
}
