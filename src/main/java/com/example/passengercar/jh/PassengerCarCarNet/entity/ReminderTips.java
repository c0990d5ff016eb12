/*
 * Plain holder for four counts, each paired with a description string: activities, maintenance and
 * repair articles, fault alerts and fire-state notices. Nothing here reads, computes or validates
 * them. Callers set each value through the setters; unset counts stay 0 and unset descriptions
 * null.
 */
package com.example.passengercar.jh.PassengerCarCarNet.entity;

/**
 * 用户提醒消息
 *
 */
public class ReminderTips {

    /**
     * Activity count; it has no doc comment of its own, unlike the other three counts.
     */
    private int activityCount;
    /**
     * Text stored with activityCount. It is set independently, so a count of 0 can still carry a
     * description.
     */
    private String activityDescription;
    /**
     * =============================================================
     *                                             保养维修文章数量
     * =============================================================
     */
    private int quesCount;
    /**
     * Text stored with quesCount, set separately from the count.
     */
    private String quesDescription;
    /**
     * =============================================================
     *                                             故障提示数量
     * =============================================================
     */
    private int alarmsCount;
    /**
     * Text stored with alarmsCount, set separately from the count.
     */
    private String alarmsDescription;
    /**
     * =============================================================
     *                                             活火情提示数量
     * =============================================================
     */
    private int fireStateCount;
    /**
     * Text stored with fireStateCount, set separately from the count.
     */
    private String fireStateDescription;

    public int getActivityCount() {
        return activityCount;
    }
    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }
    public String getActivityDescription() {
        return activityDescription;
    }
    public void setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
    }
    public int getQuesCount() {
        return quesCount;
    }
    public void setQuesCount(int quesCount) {
        this.quesCount = quesCount;
    }
    public String getQuesDescription() {
        return quesDescription;
    }
    public void setQuesDescription(String quesDescription) {
        this.quesDescription = quesDescription;
    }
    public int getAlarmsCount() {
        return alarmsCount;
    }
    public void setAlarmsCount(int alarmsCount) {
        this.alarmsCount = alarmsCount;
    }
    public String getAlarmsDescription() {
        return alarmsDescription;
    }
    public void setAlarmsDescription(String alarmsDescription) {
        this.alarmsDescription = alarmsDescription;
    }
    public int getFireStateCount() {
        return fireStateCount;
    }
    public void setFireStateCount(int fireStateCount) {
        this.fireStateCount = fireStateCount;
    }
    public String getFireStateDescription() {
        return fireStateDescription;
    }
    public void setFireStateDescription(String fireStateDescription) {
        this.fireStateDescription = fireStateDescription;
    }

}
