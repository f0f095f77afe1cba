/*
 * An empty activity with no layout or logic of its own; it only inherits MGBaseFragmentActivity.
 */
package cn.soldalix.groups.ui;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;

public class ChannelMain extends MGBaseFragmentActivity {
}
