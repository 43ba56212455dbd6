/*
 * Holds a group of ZoomMedalBean entries with two counters; nothing here ties totals or unlocks to
 * the list size.
 */
package cn.com.mimenix.bean;

import java.util.List;

public class ZoomMedalGroupBean {

    public int totals;
    public int unlocks;
    public List<ZoomMedalBean> ngoMedalResponses;

    /**
     * The accessor name differs from the field, but both read and write ngoMedalResponses.
     */
    public List<ZoomMedalBean> getMedalVoIPage() {
        return ngoMedalResponses;
    }

    public void setMedalVoIPage(List<ZoomMedalBean> medalVoIPage) {
        this.ngoMedalResponses = medalVoIPage;
    }

    public int getTotals() {
        return totals;
    }

    public void setTotals(int totals) {
        this.totals = totals;
    }

    public int getUnlocks() {
        return unlocks;
    }

    public void setUnlocks(int unlocks) {
        this.unlocks = unlocks;
    }
}
