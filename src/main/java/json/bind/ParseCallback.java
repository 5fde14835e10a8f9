package json.bind;

import org.json.JSONObject;

/**
 * 实现这个接口，可以感知解析情况
 * 
 */
public interface ParseCallback {
    
    /**
     * 全部解析完成后调用
     */
    public void afterParse(JSONObject jobj);

}
