/*
 * Activity reading from the band: whole steps, with fractional distance and calories.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：手环读到的步数、公里数和卡路里
 */
public class BandData {
    public int step;
    public double kilometre;
    public double calorie;
}
