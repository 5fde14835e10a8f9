// Stand-in for the performance timings of the Lynx engine (com.zenlafen.tasm here; not served by
// any registry): the stage durations, in milliseconds, of one load or update of a page.
package com.zenlafen.tasm;

import org.json.JSONException;
import org.json.JSONObject;

public class LynxPerfMetric {
    public double firsPageLayout;
    public double tti;
    public double layout;
    public double diffRootCreate;
    public double diffSameRoot;
    public double tasmEndDecodeFinishLoadTemplate;
    public double tasmBinaryDecode;
    public double tasmFinishLoadTemplate;
    public double renderPage;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("first_page_layout", firsPageLayout);
            json.put("tti", tti);
            json.put("layout", layout);
            json.put("diff_root_create", diffRootCreate);
            json.put("diff_same_root", diffSameRoot);
            json.put("tasm_end_decode_finish_load_template", tasmEndDecodeFinishLoadTemplate);
            json.put("tasm_binary_decode", tasmBinaryDecode);
            json.put("tasm_finish_load_template", tasmFinishLoadTemplate);
            json.put("render_page", renderPage);
        } catch (JSONException e) {
            // numbers are always accepted
        }
        return json;
    }
}
