/*
 * One downloaded challenge; a null parentId marks a top-level challenge.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.model;

public class Challenge {
    public int id;
    public Integer parentId;
    public String name;
}
