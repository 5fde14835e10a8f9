/*
 * Observer passed to fillObject that can skip single keys before conversion and is told once the
 * object is finished.
 */
package json.bind;

import org.json.JSONObject;

public interface ParseListener {
    
    /**
     * 全部解析完成后调用
     */
    public void onObjectParsed(Object obj, JSONObject jobj);
    
    /**
     * 是否拦截解析字段,若返回true，不进行解析
     */
    public boolean interceptField(Object obj, JSONObject jobj, String key);

}
