/*
 * Holds one banner record parsed by fastjson, whose @JSONField annotations bind each snake_case
 * JSON key to a camelCase field. The parser or the setters fill the values and the getters read
 * them back. Nothing is validated, so any field stays null when its key is absent. Equality and
 * hashing both use all seven fields, so two banners match only when every value matches.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

public class BannerBean {

    @JSONField(name = "banner_desc")
    private String bannerDesc;
    @JSONField(name = "banner_name")
    private String bannerName;
    @JSONField(name = "banner_url")
    private String bannerUrl;
    @JSONField(name = "id")
    private Integer id;
    @JSONField(name = "info_url")
    private String infoUrl;
    @JSONField(name = "login_flag")
    private Integer loginFlag;
    @JSONField(name = "order_value")
    private Integer orderValue;

    /**
     * Uses the exact runtime class rather than instanceof, so a subclass instance never equals a
     * BannerBean. Objects.equals treats two null fields as equal, so two freshly built beans
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || BannerBean.class != o.getClass()) return false;
        BannerBean dataBean = (BannerBean) o;
        return Objects.equals(this.id, dataBean.id) &&
                Objects.equals(this.bannerName, dataBean.bannerName) &&
                Objects.equals(this.bannerUrl, dataBean.bannerUrl) &&
                Objects.equals(this.orderValue, dataBean.orderValue) &&
                Objects.equals(this.infoUrl, dataBean.infoUrl) &&
                Objects.equals(this.bannerDesc, dataBean.bannerDesc) &&
                Objects.equals(this.loginFlag, dataBean.loginFlag);
    }

    public String getBannerDesc() {
        return bannerDesc;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public Integer getLoginFlag() {
        return loginFlag;
    }

    public Integer getOrderValue() {
        return orderValue;
    }

    /**
     * Hashes the same seven fields that equals compares, so equal beans give equal hashes.
     * Changing any field after the bean is stored as a HashMap key or HashSet element changes this
     * value, and the bean can no longer be found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, bannerName, bannerUrl, orderValue, infoUrl, bannerDesc, loginFlag);
    }

    public void setBannerDesc(String bannerDesc) {
        this.bannerDesc = bannerDesc;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public void setLoginFlag(Integer loginFlag) {
        this.loginFlag = loginFlag;
    }

    public void setOrderValue(Integer orderValue) {
        this.orderValue = orderValue;
    }
}
