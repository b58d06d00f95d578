/*
 * Holds one app's row as public fields, with getters and setters whose names differ from the
 * fields they touch. Several setters write the same field, so whichever is called last wins.
 */
package com.fensavel.modellingstyle.bean;

/**
 * An app whose notifications the band may show, a row of APP_INFO. isEnable is 1 when the app is
 * chosen in the app list, isNotify 1 when its notifications are forwarded to the band.
 */
public class AppInfo {
    public Long id;
    public byte[] appIcon;
    public String appName;
    public String packageName;
    public int isEnable;
    public int isNotify;

    public AppInfo() {
    }

    /**
     * Keeps appIcon as the given array, not a copy.
     */
    public AppInfo(Long id, byte[] appIcon, String appName, String packageName, int isEnable, int isNotify) {
        this.id = id;
        this.appIcon = appIcon;
        this.appName = appName;
        this.packageName = packageName;
        this.isEnable = isEnable;
        this.isNotify = isNotify;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so changes to it show in this object.
     */
    public byte[] getIcon() {
        return appIcon;
    }

    public void setIcon(byte[] icon) {
        this.appIcon = icon;
    }

    public String getDisplayName() {
        return appName;
    }

    public void setDisplayName(String name) {
        this.appName = name;
    }

    /**
     * Writes appName, the same field setDisplayName writes.
     */
    public void setName(String name) {
        this.appName = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads isEnable; setNotify and setStatus both write that same field.
     */
    public int getNotify() {
        return isEnable;
    }

    public void setNotify(int notify) {
        this.isEnable = notify;
    }

    public void setStatus(int status) {
        this.isEnable = status;
    }

    /**
     * Reads isNotify, which setSociaApp and setType both write.
     */
    public int getSociaApp() {
        return isNotify;
    }

    public void setSociaApp(int sociaApp) {
        this.isNotify = sociaApp;
    }

    public void setType(int type) {
        this.isNotify = type;
    }
}
