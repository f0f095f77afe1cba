/*
 * Splits IM messages into tables like the group tables: "IMMsg" plus the trimmed number's last two
 * characters, or null when blank.
 */
package cn.soldalix.groups.logic;

/**
 * 按群号分表的 IM 消息表名。
 */
public class IMTableNames {

    public static String getIMMsgTableName(String gno) {
        return GroupTableNames.tableName("IMMsg", gno);
    }
}
