/*
 * Contract for entities that fill themselves from, and build, a JSONObject.
 */
package cn.lm.sdk.entry;

import org.json.JSONObject;

/**
 * 实体JSON解析基类
 * 
 * 
 */
public interface JsonParseInterface
{
    void parseJson(JSONObject jObject);
    
    JSONObject buildJson();
    
    String getShortName();
}
