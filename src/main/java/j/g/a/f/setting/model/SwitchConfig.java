/*
 * Boolean switches grouped as one overall monitor flag, web features, lynx features and two web
 * behaviours; each HybridSettingResponse creates its own instance.
 */
package j.g.a.f.setting.model;

/**
 * 容器开关
 */
public class SwitchConfig {
    // 功能配置 web
    // 默认全开
    public boolean enableMonitor;
    public boolean webEnableMonitor;
    public boolean webEnableBlank;
    public boolean webEnableFetch;
    public boolean webEnableJSB;
    public boolean webEnableInject;

    /**
     * The lynx switches mirror the web ones, except that web has no perf switch and lynx has no
     * inject switch.
     */
    public boolean lynxEnableMonitor;
    public boolean lynxEnablePerf;
    public boolean lynxEnableBlank;
    public boolean lynxEnableFetch;
    public boolean lynxEnableJsb;
    // 是否自动上报webView error和 perf
    public boolean webEnableAutoReport;
    // 是否处理page_data
    public boolean webEnableUpdatePageData;

    /**
     * All thirteen switches are set true here; without these assignments Java would leave every
     * one of them false.
     */
    public SwitchConfig(){
        enableMonitor = true;
        webEnableMonitor = true;
        webEnableBlank = true;
        webEnableFetch = true;
        webEnableJSB = true;
        webEnableInject = true;

        lynxEnableMonitor = true;
        lynxEnablePerf = true;
        lynxEnableBlank = true;
        lynxEnableFetch = true;
        lynxEnableJsb = true;

        webEnableAutoReport = true;
        webEnableUpdatePageData = true;
    }

    @Override
    public String toString() {
        // Prints every switch, breaking the line after the web group and after the lynx group.
        return "SwitchConfig{" +
                "enableMonitor=" + enableMonitor +
                ", webEnableMonitor=" + webEnableMonitor +
                ", webEnableBlank=" + webEnableBlank +
                ", webEnableFetch=" + webEnableFetch +
                ", webEnableJSB=" + webEnableJSB +
                ", webEnableInject=" + webEnableInject + '\n' +
                ", lynxEnableMonitor=" + lynxEnableMonitor +
                ", lynxEnablePerf=" + lynxEnablePerf +
                ", lynxEnableBlank=" + lynxEnableBlank +
                ", lynxEnableFetch=" + lynxEnableFetch +
                ", lynxEnableJsb=" + lynxEnableJsb + '\n' +
                ", webEnableAutoReport=" + webEnableAutoReport +
                ", webEnableUpdatePageData=" + webEnableUpdatePageData +
                '}';
    }
}
