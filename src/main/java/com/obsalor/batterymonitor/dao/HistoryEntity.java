/*
 * Holds the data of one saved test row, with a getter for every field and setters for only some.
 * The 14-argument constructor fills the shared and battery-test fields. The no-argument
 * constructor leaves everything empty, and the cranking and charging fields are then filled
 * through setters. HistoryActivity and HistoryAdapter read type to decide which group of fields to
 * show and which screen to reopen.
 */
package com.obsalor.batterymonitor.dao;

/**
 * One saved test (battery, cranking or charging system), a row of the history table in battery.db.
 * The id is null until SQLUtils.insertHistoryEntity assigns it. The qd* fields belong to the
 * cranking test (qdCurve is the JSON of the plotted float list), the cd* fields to the
 * charging-system test.
 */
public class HistoryEntity {

    /**
     * Boxed Long so that an entity can exist without an id. HistoryActivity sends it on as
     * String.valueOf(id) in the "historyId" extra.
     */
    private Long id;
    private String yearAndMonth;
    /**
     * Matched against Constans.TYPE_DCJC, TYPE_QDXTCS and TYPE_CDXTCS. For any other value,
     * HistoryAdapter sets no type, value or result text, and HistoryActivity opens nothing on a
     * tap.
     */
    private String type;
    /**
     * Epoch stamp that HistoryAdapter formats with NumUtils.stampToDate using "yyyy-MM-dd  HH:mm".
     */
    private long timeStanp;
    private String deviceAddress;
    private String deviceName;
    /**
     * The dcjc* fields, along with sohValue, socValue and ccaType, have no setters, so only the
     * 14-argument constructor can fill them.
     */
    private String dcjcDcdy_valCur;
    private String dcjcCcaValueCur;
    private String dcjcRatedCapacityStr;
    private String dcjcNeiZu;
    /**
     * For a battery row, HistoryAdapter passes this to Float.parseFloat, so it must hold numeric
     * text; null or any other text throws while that row is being bound.
     */
    private String sohValue;
    private String socValue;
    /**
     * Shown as-is in the result column of a battery row, just like qdResult and cdResult for the
     * other types.
     */
    private String dcjcResult;
    private String ccaType;
    private String qdTime;
    private String qdVoltage;
    private String qdResult;
    private String qdCurve;
    private String cdLoadVoltage;
    private String cdRippleVoltage;
    private String cdNoLoadVoltage;
    private String cdResult;

    /**
     * Leaves every qd* and cd* field null, which suits a battery-test row. The other test types
     * use the no-argument constructor plus setters.
     */
    public HistoryEntity(Long id, String yearAndMonth, String type, long timeStanp, String deviceAddress, String deviceName, String dcjcDcdy_valCur, String dcjcCcaValueCur, String dcjcRatedCapacityStr, String dcjcNeiZu, String sohValue, String socValue, String dcjcResult, String ccaType) {
        this.id = id;
        this.yearAndMonth = yearAndMonth;
        this.type = type;
        this.timeStanp = timeStanp;
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.dcjcDcdy_valCur = dcjcDcdy_valCur;
        this.dcjcCcaValueCur = dcjcCcaValueCur;
        this.dcjcRatedCapacityStr = dcjcRatedCapacityStr;
        this.dcjcNeiZu = dcjcNeiZu;
        this.sohValue = sohValue;
        this.socValue = socValue;
        this.dcjcResult = dcjcResult;
        this.ccaType = ccaType;
    }

    /**
     * Starting point for cranking and charging rows, and for any code that fills an entity field
     * by field.
     */
    public HistoryEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getYearAndMonth() {
        return yearAndMonth;
    }

    public void setYearAndMonth(String yearAndMonth) {
        this.yearAndMonth = yearAndMonth;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimeStanp() {
        return timeStanp;
    }

    public void setTimeStanp(long timeStanp) {
        this.timeStanp = timeStanp;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDcjcDcdy_valCur() {
        return dcjcDcdy_valCur;
    }

    public String getDcjcCcaValueCur() {
        return dcjcCcaValueCur;
    }

    public String getDcjcRatedCapacityStr() {
        return dcjcRatedCapacityStr;
    }

    public String getDcjcNeiZu() {
        return dcjcNeiZu;
    }

    public String getSohValue() {
        return sohValue;
    }

    public String getSocValue() {
        return socValue;
    }

    public String getDcjcResult() {
        return dcjcResult;
    }

    public String getCcaType() {
        return ccaType;
    }

    public String getQdTime() {
        return qdTime;
    }

    public void setQdTime(String qdTime) {
        this.qdTime = qdTime;
    }

    public String getQdVoltage() {
        return qdVoltage;
    }

    public void setQdVoltage(String qdVoltage) {
        this.qdVoltage = qdVoltage;
    }

    public String getQdResult() {
        return qdResult;
    }

    public void setQdResult(String qdResult) {
        this.qdResult = qdResult;
    }

    public String getQdCurve() {
        return qdCurve;
    }

    public void setQdCurve(String qdCurve) {
        this.qdCurve = qdCurve;
    }

    public String getCdLoadVoltage() {
        return cdLoadVoltage;
    }

    public void setCdLoadVoltage(String cdLoadVoltage) {
        this.cdLoadVoltage = cdLoadVoltage;
    }

    public String getCdRippleVoltage() {
        return cdRippleVoltage;
    }

    public void setCdRippleVoltage(String cdRippleVoltage) {
        this.cdRippleVoltage = cdRippleVoltage;
    }

    public String getCdNoLoadVoltage() {
        return cdNoLoadVoltage;
    }

    public void setCdNoLoadVoltage(String cdNoLoadVoltage) {
        this.cdNoLoadVoltage = cdNoLoadVoltage;
    }

    public String getCdResult() {
        return cdResult;
    }

    public void setCdResult(String cdResult) {
        this.cdResult = cdResult;
    }

    /**
     * Writes every field, including the null ones, as "null", which makes it useful for logging a
     * whole row.
     */
    @Override
    public String toString() {
        return "HistoryEntity{" +
                "id=" + id +
                ", yearAndMonth='" + yearAndMonth + '\'' +
                ", type='" + type + '\'' +
                ", timeStanp=" + timeStanp +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", dcjcDcdy_valCur='" + dcjcDcdy_valCur + '\'' +
                ", dcjcCcaValueCur='" + dcjcCcaValueCur + '\'' +
                ", dcjcRatedCapacityStr='" + dcjcRatedCapacityStr + '\'' +
                ", dcjcNeiZu='" + dcjcNeiZu + '\'' +
                ", sohValue='" + sohValue + '\'' +
                ", socValue='" + socValue + '\'' +
                ", dcjcResult='" + dcjcResult + '\'' +
                ", ccaType='" + ccaType + '\'' +
                ", qdTime='" + qdTime + '\'' +
                ", qdVoltage='" + qdVoltage + '\'' +
                ", qdResult='" + qdResult + '\'' +
                ", qdCurve='" + qdCurve + '\'' +
                ", cdLoadVoltage='" + cdLoadVoltage + '\'' +
                ", cdRippleVoltage='" + cdRippleVoltage + '\'' +
                ", cdNoLoadVoltage='" + cdNoLoadVoltage + '\'' +
                ", cdResult='" + cdResult + '\'' +
                '}';
    }
}
