/*
 * Holds the data for one app version update: download URL, size, MD5, version code and name,
 * change log, and force and minimum-version flags. Plain getters and setters move these values in
 * and out, and needForceUpdate combines the force flag with the minimum version to decide whether
 * the update is mandatory.
 */
package fusion.lm.communal.update.utils;

/**
 * 版本更新信息
 */

public class UpdateInfo
{
    //版本号
    private int versionCode;
    //apk下载地址
    private String downloadUrl;
    //文件大小
    private long fileSize;
    //md5
    private String md5;
    //是否有更新
    private boolean hasUpdate;
    //是否强制更新
    private boolean forceUpdate;
    //可更新的最低版本
    private int minVersionCode;
    //更新日志
    private String updateContent;
    //版本名字
    private String versionName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    /**
     * 是否需要强制更新
     *
     * @param versionCode
     *          App当前版本号
     */
    public boolean needForceUpdate(int versionCode)
    {
        // The update is forced when the flag is set or the installed version is below the minimum.
        // For example, with minVersionCode 5 and forceUpdate false, version 4 returns true and
        // version 5 returns false. With the defaults (false, 0), only a negative version code
        // would force an update.
        return forceUpdate || versionCode < minVersionCode;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setHasUpdate(boolean hasUpdate)
    {
        this.hasUpdate = hasUpdate;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
