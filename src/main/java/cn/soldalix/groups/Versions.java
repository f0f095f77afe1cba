/*
 * Lists the product editions; TO_B is the only one defined.
 */
package cn.soldalix.groups;

/**
 * 产品版本
 */
public enum Versions {
    TO_B
}
