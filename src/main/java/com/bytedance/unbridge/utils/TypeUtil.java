package com.bytedance.unbridge.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns JSON containers from Unity into Java lists and maps, nested containers included.
 * JSONObject.NULL becomes null.
 */
public class TypeUtil {

  public static List<Object> convertToList(Object jsonValue) {
    if (!(jsonValue instanceof JSONArray)) {
      return null;
    }
    JSONArray array = (JSONArray) jsonValue;
    List<Object> list = new ArrayList<>(array.length());
    for (int i = 0; i < array.length(); i++) {
      list.add(convert(array.opt(i)));
    }
    return list;
  }

  public static Map<String, Object> convertToMap(Object jsonValue) {
    if (!(jsonValue instanceof JSONObject)) {
      return null;
    }
    JSONObject object = (JSONObject) jsonValue;
    Map<String, Object> map = new HashMap<>();
    Iterator<String> keys = object.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      map.put(key, convert(object.opt(key)));
    }
    return map;
  }

  private static Object convert(Object value) {
    if (value == null || value == JSONObject.NULL) {
      return null;
    }
    if (value instanceof JSONArray) {
      return convertToList(value);
    }
    if (value instanceof JSONObject) {
      return convertToMap(value);
    }
    return value;
  }
}
