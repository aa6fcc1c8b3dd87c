/*
 * Turns a JSON response whose "list" array holds hotspot entries into a list of Hotspot objects,
 * each of which may carry a list of child Hotspots built from the entry's "child" array.
 * parseJsonList is the only code that fills the fields from JSON; the getters, setters and
 * toString just expose them. A parent takes its date from "time", and its title, image,
 * description and URL from a nested "parent" object. A child gets only a title, image and URL, so
 * its date and desc stay null.
 */
package cn.lm.sdk.entry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注事件热点基类
 * 
 * 
 */
public class Hotspot
{
    /**
     * Never assigned by parseJsonList, so parsed hotspots keep id 0 unless setId is called.
     */
    private int id;
    private String date;
    private String title;
    private String cover;
    private String url;
    private String desc;
    private List<Hotspot> subHotspots;

    /**
     * Returns null for null input or on any JSONException, so one entry missing a required key
     * (time, or title/image/desc/url under parent) discards the whole list; an empty "list" array
     * yields an empty list.
     */
    public static List<Hotspot> parseJsonList(String jsonStr)
    {
        if (jsonStr == null)
        {
            return null;
        }
        List<Hotspot> res = new ArrayList<Hotspot>();
        try
        {
            JSONObject jObject = new JSONObject(jsonStr);
            JSONArray jArray = jObject.getJSONArray(Keys.LIST);
            for (int i = 0; i < jArray.length(); i++)
            {
                Hotspot hotspot = new Hotspot();
                JSONObject jObjectHotspot = jArray.getJSONObject(i);
                hotspot.date = jObjectHotspot.getString("time");
                hotspot.title = jObjectHotspot.getJSONObject("parent").getString(Keys.TITLE);
                hotspot.cover = jObjectHotspot.getJSONObject("parent").getString("image");
                hotspot.desc = jObjectHotspot.getJSONObject("parent").getString("desc");
                hotspot.url = jObjectHotspot.getJSONObject("parent").getString("url");
                // Without a "child" key subHotspots stays null rather than an empty list; an empty
                // "child" array gives an empty list.
                if (jObjectHotspot.has("child"))
                {
                    JSONArray jArrayHotspots = jObjectHotspot.getJSONArray("child");
                    List<Hotspot> subHotspot = new ArrayList<Hotspot>();
                    for (int ii = 0; ii < jArrayHotspots.length(); ii++)
                    {
                        Hotspot child = new Hotspot();
                        JSONObject jObjectHotspot2 = jArrayHotspots.getJSONObject(ii);
                        child.title = jObjectHotspot2.getString(Keys.TITLE);
                        child.cover = jObjectHotspot2.getString("image");
                        child.url = jObjectHotspot2.getString("url");
                        subHotspot.add(child);
                    }
                    hotspot.setSubHotspots(subHotspot);
                }
                // Inserting at index 0 reverses the server order: input entries A, B, C come out
                // as C, B, A.
                res.add(0, hotspot);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }

        return res;
    }

    public String getCover()
    {
        return cover;
    }

    public String getDate()
    {
        return date;
    }

    public String getDesc()
    {
        return desc;
    }

    public int getId()
    {
        return id;
    }

    public List<Hotspot> getSubHotspots()
    {
        return subHotspots;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setCover(String cover)
    {
        this.cover = cover;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setSubHotspots(List<Hotspot> subHotspots)
    {
        this.subHotspots = subHotspots;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public String toString()
    {
        return "Hotspot [id=" + id + ", date=" + date + ", title=" + title + ", cover=" + cover + ", url=" + url + ", desc=" + desc + ", subHotspots=" + subHotspots + "]";
    }
}
