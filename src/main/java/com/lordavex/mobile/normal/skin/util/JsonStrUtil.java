package com.lordavex.mobile.normal.skin.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 字符串解析工具：对象转为 Map(HashMap)，数组转为 List(ArrayList)，其余值转为字符串
 */
public class JsonStrUtil {

    private Object resultObject;

    public JsonStrUtil(String jsonStr) throws JSONException {
        if (jsonStr == null) {
            throw new JSONException("json string is null");
        }
        resultObject = toJava(new JSONTokener(jsonStr).nextValue());
    }

    /**
     * 解析结果：Map&lt;String,Object&gt; 或 List&lt;Object&gt;
     */
    public Object getResultObject() {
        return resultObject;
    }

    /**
     * 按路径取值：字符串键取 Map 中的值，整数下标取 List 中的值，取不到返回 null
     * 如 getItemObject(map, "DATA", "MODULELLIST", 0, "MODULEID")
     */
    public static Object getItemObject(Object object, Object... keys) {
        Object item = object;
        for (Object key : keys) {
            if (item instanceof Map) {
                item = ((Map) item).get(String.valueOf(key));
            } else if (item instanceof List && key instanceof Integer) {
                List list = (List) item;
                int index = (Integer) key;
                item = index >= 0 && index < list.size() ? list.get(index) : null;
            } else {
                return null;
            }
            if (item == null) {
                return null;
            }
        }
        return item;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, toJava(jsonObject.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(toJava(jsonArray.get(i)));
            }
            return list;
        }
        return value.toString();
    }
}
