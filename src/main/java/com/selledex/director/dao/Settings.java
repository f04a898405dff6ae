/*
 * Plain entity for one SETTINGS row, mapped column by column by SettingsDao. It holds five URL
 * strings, six enable flags, two encoder numbers and a recording value, each reached through a
 * getter and a setter.
 */
package com.selledex.director.dao;

public class Settings {

    /**
     * Null until the row is inserted; SettingsDao.updateKeyAfterInsert then stores the new row id
     * here, and a null id lets SQLite assign one.
     */
    private Long id;

    /**
     * The URL strings may be null; SettingsDao leaves null ones unbound, so their TEXT columns
     * store NULL.
     */
    private String url1;

    private String url2;

    private String url3;

    private String url4;

    private String url5;

    /**
     * The flags run url1, url2, url4, url5, url6, url3. The constructor parameters, the property
     * indices and the columns all follow this order, so any reorder must change all of them
     * together. url6 is the only flag without a URL string.
     */
    private boolean url1_enable;

    private boolean url2_enable;

    private boolean url4_enable;

    private boolean url5_enable;

    private boolean url6_enable;

    private boolean url3_enable;

    /**
     * Stored as INTEGER NOT NULL, so the default 0 is written when the value is never set.
     */
    private int encoderFormat;

    private int encoderBitrate;

    /**
     * Kept as an int rather than a boolean; SettingsDao reads and writes it as a plain integer.
     */
    private int isRecording;

    /**
     * Used by SettingsDao.readEntity, which passes cursor values in exactly this parameter order.
     */
    public Settings(Long id, String url1, String url2, String url3, String url4,
            String url5, boolean url1_enable, boolean url2_enable,
            boolean url4_enable, boolean url5_enable, boolean url6_enable,
            boolean url3_enable, int encoderFormat, int encoderBitrate,
            int isRecording) {
        this.id = id;
        this.url1 = url1;
        this.url2 = url2;
        this.url3 = url3;
        this.url4 = url4;
        this.url5 = url5;
        this.url1_enable = url1_enable;
        this.url2_enable = url2_enable;
        this.url4_enable = url4_enable;
        this.url5_enable = url5_enable;
        this.url6_enable = url6_enable;
        this.url3_enable = url3_enable;
        this.encoderFormat = encoderFormat;
        this.encoderBitrate = encoderBitrate;
        this.isRecording = isRecording;
    }

    /**
     * Leaves id and the URLs null, the flags false and the numbers 0.
     */
    public Settings() {
    }

    public int getEncoderBitrate() {
        return this.encoderBitrate;
    }

    public int getEncoderFormat() {
        return this.encoderFormat;
    }

    public Long getId() {
        return this.id;
    }

    public int getIsRecording() {
        return this.isRecording;
    }

    public String getUrl1() {
        return this.url1;
    }

    public boolean getUrl1_enable() {
        return this.url1_enable;
    }

    public String getUrl2() {
        return this.url2;
    }

    public boolean getUrl2_enable() {
        return this.url2_enable;
    }

    public String getUrl3() {
        return this.url3;
    }

    public boolean getUrl3_enable() {
        return this.url3_enable;
    }

    public String getUrl4() {
        return this.url4;
    }

    public boolean getUrl4_enable() {
        return this.url4_enable;
    }

    public String getUrl5() {
        return this.url5;
    }

    public boolean getUrl5_enable() {
        return this.url5_enable;
    }

    public boolean getUrl6_enable() {
        return this.url6_enable;
    }

    public void setEncoderBitrate(int encoderBitrate) {
        this.encoderBitrate = encoderBitrate;
    }

    public void setEncoderFormat(int encoderFormat) {
        this.encoderFormat = encoderFormat;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsRecording(int isRecording) {
        this.isRecording = isRecording;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public void setUrl1_enable(boolean url1_enable) {
        this.url1_enable = url1_enable;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public void setUrl2_enable(boolean url2_enable) {
        this.url2_enable = url2_enable;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public void setUrl3_enable(boolean url3_enable) {
        this.url3_enable = url3_enable;
    }

    public void setUrl4(String url4) {
        this.url4 = url4;
    }

    public void setUrl4_enable(boolean url4_enable) {
        this.url4_enable = url4_enable;
    }

    public void setUrl5(String url5) {
        this.url5 = url5;
    }

    public void setUrl5_enable(boolean url5_enable) {
        this.url5_enable = url5_enable;
    }

    public void setUrl6_enable(boolean url6_enable) {
        this.url6_enable = url6_enable;
    }

}
