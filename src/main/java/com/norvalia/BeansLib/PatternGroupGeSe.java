/*
 * Five string fields with plain accessors. The group, pattern and scheme values are independent,
 * so setting one leaves the others as they were, or null if they were never set.
 */
package com.norvalia.BeansLib;

/**
 * One pattern, group or scheme entry used in member registration and discount lists.
 */
public class PatternGroupGeSe {

    /**
     * The ids are strings, so entries compare by text rather than by number.
     */
    private String groupId;
    private String groupName;
    private String patternId;
    private String patternName;
    private String schemeId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPatternId() {
        return patternId;
    }

    public void setPatternId(String patternId) {
        this.patternId = patternId;
    }

    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(String schemeId) {
        this.schemeId = schemeId;
    }
}
