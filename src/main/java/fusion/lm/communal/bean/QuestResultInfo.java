/*
 * Holds a quest response: a URL and an is_open value, both plain strings, on top of
 * BaseResultInfo.
 */
package fusion.lm.communal.bean;

public class QuestResultInfo extends BaseResultInfo {
    /**
     * Kept as text; nothing here parses it.
     */
    private String is_open;
    private String quest_url;

    public String getIs_open() {
        return is_open;
    }

    public String getQuest_url() {
        return quest_url;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public void setQuest_url(String quest_url) {
        this.quest_url = quest_url;
    }

    public String toString() {
        return "QuestResultInfo{quest_url='" + quest_url + '\'' + ", is_open='" + is_open + '\'' + '}';
    }
}
