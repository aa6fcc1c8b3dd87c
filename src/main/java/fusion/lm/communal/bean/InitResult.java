/*
 * Holds an init response: a notice, a ban flag and an int debug value, on top of BaseResultInfo.
 * InitNotice groups the notice's content, config, title and type id as strings.
 */
package fusion.lm.communal.bean;

public class InitResult extends BaseResultInfo {
    private InitNotice init_notice;
    /**
     * The accessors are isBan and setBan, so bean tools see a property named ban, not isBan.
     */
    private boolean isBan;
    /**
     * Kept as an int, not a boolean, and passed through unchanged.
     */
    private int is_debug;

    public InitNotice getInit_notice() {
        return init_notice;
    }

    public int getIs_debug() {
        return this.is_debug;
    }

    public boolean isBan() {
        return this.isBan;
    }

    public void setBan(boolean isBan) {
        this.isBan = isBan;
    }

    public void setInit_notice(InitNotice init_notice) {
        this.init_notice = init_notice;
    }

    public void setIs_debug(int is_debug) {
        this.is_debug = is_debug;
    }

    public String toString() {
        return "InitResult{init_notice=" + this.init_notice + ", isBan=" + this.isBan + ", is_debug=" + this.is_debug + '}';
    }

    /**
     * Not static, so each InitNotice needs an enclosing InitResult to be created, as in result.new
     * InitNotice().
     */
    public class InitNotice {
        private String content;
        private String notice_cfg;
        private String title;
        private String type_id;

        public InitNotice() {
        }

        public String getContent() {
            return this.content;
        }

        public String getNotice_cfg() {
            return this.notice_cfg;
        }

        public String getTitle() {
            return this.title;
        }

        public String getType_id() {
            return this.type_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setNotice_cfg(String notice_cfg) {
            this.notice_cfg = notice_cfg;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String toString() {
            // Leaves notice_cfg out of the string.
            return "InitNotice{content='" + this.content + '\'' + ", title='" + this.title + '\'' + ", type_id='" + this.type_id + '\'' + '}';
        }
    }
}
