/*
 * Implemented by the target object itself to take over conversion of chosen fields during
 * fillObject.
 */
package json.bind;

import java.lang.reflect.Field;

import org.json.JSONObject;

public interface SpecialFieldHandler {
    
    /**
     * 用来特殊处理某个字段的解析或读取
     * 
     * @return true表示已处理，不再自动解析该字段
     */
    public boolean handleField(String jsonKey, Field jField, JSONObject jobj);

}
