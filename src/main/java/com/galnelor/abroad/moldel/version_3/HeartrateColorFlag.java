/*
 * Plain mutable holder of six int fields, a total and five other counts, set either all at once
 * through the six-argument constructor or one at a time through the setters. Nothing here computes
 * the total from the other five or checks that they agree.
 */
package com.galnelor.abroad.moldel.version_3;

/**
 * @ClassName: HeartrateColorFlag
 * @Description: 心率状态实体类
 */

public class HeartrateColorFlag {
    //总数
    private int total;
    //有氧
    private int youyang;
    //无氧
    private int wuyang;
    //心肺
    private int xingfei;
    //脂肪
    private int zhifang;
    //心率
    private int xinglv;

    /**
     * Leaves all six fields 0, which cannot be told apart from a value set to 0.
     */
    public HeartrateColorFlag() {
    }

    /**
     * Arguments follow field order; since all are int, swapped arguments still compile.
     */
    public HeartrateColorFlag(int total, int youyang, int wuyang, int xingfei, int zhifang, int xinglv) {
        this.total = total;
        this.youyang = youyang;
        this.wuyang = wuyang;
        this.xingfei = xingfei;
        this.zhifang = zhifang;
        this.xinglv = xinglv;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getYouyang() {
        return youyang;
    }

    public void setYouyang(int youyang) {
        this.youyang = youyang;
    }

    public int getWuyang() {
        return wuyang;
    }

    public void setWuyang(int wuyang) {
        this.wuyang = wuyang;
    }

    public int getXingfei() {
        return xingfei;
    }

    public void setXingfei(int xingfei) {
        this.xingfei = xingfei;
    }

    public int getZhifang() {
        return zhifang;
    }

    public void setZhifang(int zhifang) {
        this.zhifang = zhifang;
    }

    public int getXinglv() {
        return xinglv;
    }

    public void setXinglv(int xinglv) {
        this.xinglv = xinglv;
    }
}
