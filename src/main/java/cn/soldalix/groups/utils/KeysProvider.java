/*
 * Declares a source that supplies a list of key strings.
 */
package cn.soldalix.groups.utils;

import java.util.List;

public interface KeysProvider {
    List<String> getKeys();
}
