/*
 * Holds the server's answer to the version query as fastjson fills it, mapping each snake_case key
 * to a camelCase field. All five values are kept as strings, so comparing versionNum with the
 * app's version name, and reading the update and download ways, are left to the caller.
 */
package britenex.anxious.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The server's latest app version (query_app_version).
 */
public class SystemCheckVersion {

    /**
     * A string, so versions compare as text unless the caller parses them: "1.10" sorts before
     * "1.9".
     */
    @JSONField(name = "version_num")
    private String versionNum;
    @JSONField(name = "version_content")
    private String versionContent;
    @JSONField(name = "update_way")
    private String updateWay;
    @JSONField(name = "download_way")
    private String downloadWay;
    @JSONField(name = "package_url")
    private String packageUrl;

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public String getUpdateWay() {
        return updateWay;
    }

    public void setUpdateWay(String updateWay) {
        this.updateWay = updateWay;
    }

    public String getDownloadWay() {
        return downloadWay;
    }

    public void setDownloadWay(String downloadWay) {
        this.downloadWay = downloadWay;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }
}
