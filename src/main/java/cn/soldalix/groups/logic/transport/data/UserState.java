/*
 * Holds a single user state string that can only be read; nothing in this class sets it.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：用户状态
 */
public class UserState {

    private String state;

    public String getState() {
        return state;
    }
}
