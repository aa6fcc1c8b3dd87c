/*
 * Holds one login notice's id, title and content as strings behind getters and setters; each stays
 * null until it is set.
 */
package cn.lm.sdk.entry;

/**
 * 登录公告
 */
public class LoginNotice {
    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
