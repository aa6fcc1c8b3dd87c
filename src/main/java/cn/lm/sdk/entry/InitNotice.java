/*
 * Carries one init notice as plain strings behind getters and setters, with no parsing or checks,
 * so each getter returns null until its setter has run. This class only stores the values. It
 * makes neither the image-or-text choice nor the urlType test itself.
 */
package cn.lm.sdk.entry;

/**
 * 初始化公告: 有图片(竖屏 image, 横屏 landImage)时按图片公告显示, 否则按文字公告显示;
 * url 非空时可跳转, urlType 为 "1" 时用外部浏览器打开.
 */
public class InitNotice {
    private String id;
    private String title;
    private String content;
    private String image;
    private String landImage;
    private String url;
    private String urlType;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLandImage() {
        return landImage;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLandImage(String landImage) {
        this.landImage = landImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }
}
