/*
 * One row of a checkbox list: whether it is checked, the label shown and the id it stands for. All
 * three are given in the constructor and can be changed later.
 */
package com.galnelor.abroad.moldel.adapter;

/**
 * One home-card choice: checked flag, shown name and record id.
 */
public class CheckboxModel {

    /**
     * The checked state. setFlag changes it on this object, so every holder of the same instance
     * sees the new value.
     */
    private boolean flag;
    private String type;
    private int typeId;

    public CheckboxModel(boolean flag, String type, int typeId) {
        this.flag = flag;
        this.type = type;
        this.typeId = typeId;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
