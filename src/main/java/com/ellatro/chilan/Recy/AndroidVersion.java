package com.ellatro.chilan.Recy;

/**
 * One item of a tab's list: its name, its path (picture, folder or file) or video path, and its
 * format for the file tab.
 */
public class AndroidVersion {

    private String android_version_name;
    /**
     * For a folder item this is the folder path, the one recorded when it is tapped.
     */
    private String android_image_url;
    /**
     * Read only for videos, mode 20.
     */
    private String android_video_url;
    /**
     * Shown only in file rows, mode 30.
     */
    private String android_name_format;

    public String getAndroid_version_name() {
        return android_version_name;
    }

    public void setAndroid_version_name(String android_version_name) {
        this.android_version_name = android_version_name;
    }

    public String getAndroid_image_url() {
        return android_image_url;
    }

    public void setAndroid_image_url(String android_image_url) {
        this.android_image_url = android_image_url;
    }

    public String getAndroid_video_url() {
        return android_video_url;
    }

    public void setAndroid_video_url(String android_video_url) {
        this.android_video_url = android_video_url;
    }

    public String getAndroid_name_format() {
        return android_name_format;
    }

    public void setAndroid_name_format(String android_name_format) {
        this.android_name_format = android_name_format;
    }
}
