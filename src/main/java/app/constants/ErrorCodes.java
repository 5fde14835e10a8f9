/*
 * Holds error codes as android.util.Pair values: the first element is the numeric code and the
 * second is the user-facing Chinese message. Codes are grouped by range. The -1000s cover network
 * and liveness; the -3000s cover camera, permission, multi-window and image problems; the -4000s
 * cover missing network injection and rate limiting. The -5000s cover model download, silent
 * checks, comparison and algorithm setup, and the positive 7000s cover video steps. Every field is
 * public static and not final, so any caller can reassign a code for the whole process.
 */
package app.constants;

import android.util.Pair;

/**
 * 物理名称: 错误码常量集合（ErrorCodes）
 * 设计目标: 为上层提供错误码与文案映射。
 * 逻辑职责: 定义不同阶段（网络、相机、图片、模型、活体、比对、视频等）的错误码
 * 运行约束: 静态访问；文案为中文
 */
public class ErrorCodes {

    /**
     * Several network codes share one message, so a caller that needs to tell the failure points
     * apart must use the numeric first element, not the text.
     */
    public static Pair<Integer,String> NETWORK_ERROR_1000 = new Pair<>(-1000,"网络异常，请稍后再试");
    public static Pair<Integer,String> NETWORK_ERROR_1001 = new Pair<>(-1001,"网络异常，请稍后再试");
    public static Pair<Integer,String> NETWORK_ERROR_1002 = new Pair<>(-1002,"网络异常，请稍后再试");
    public static Pair<Integer,String> LIVENESS_FAILED = new Pair<>(-1003,"活体识别失败，请再试一次");
    public static Pair<Integer,String> NETWORK_ERROR_1004 = new Pair<>(-1004,"网络异常，请稍后再试");
    public static Pair<Integer,String> NETWORK_ERROR_1005 = new Pair<>(-1005,"网络异常，请稍后再试");
    public static Pair<Integer,String> USER_CANCELLED = new Pair<>(-1006,"用户取消操作");

    public static Pair<Integer,String> CODE_1007 = new Pair<>(-1007,"");
    public static Pair<Integer,String> CODE_1008 = new Pair<>(-1008,"");
    public static Pair<Integer,String> MAX_LIVENESS_ATTEMPTS = new Pair<>(-1101,"超过活体最大次数");
    public static Pair<Integer,String> CAMERA_UNAVAILABLE_3000 = new Pair<>(-3000,"无法使用相机，请检查是否打开相机权限");
    public static Pair<Integer,String> NETWORK_ERROR_3001 = new Pair<>(-3001,"网络异常，请稍后再试");
    public static Pair<Integer,String> MULTI_WINDOW_MODE = new Pair<>(-3002,"请退出多屏模式，再重试一次");
    public static Pair<Integer,String> CAMERA_UNAVAILABLE_3003 = new Pair<>(-3003,"无法使用相机，请检查是否打开相机权限");
    public static Pair<Integer,String> NETWORK_ERROR_3004 = new Pair<>(-3004,"网络异常，请稍后再试");
    public static Pair<Integer,String> IMAGE_FETCH_FAILED = new Pair<>(-3006,"图片获取失败，请重新上传");
    public static Pair<Integer,String> IMAGE_RETAKE_FAILED = new Pair<>(-3007,"图片获取失败，请重新拍照");
    /**
     * These two messages name the setter to call for the missing injection, setCertMonitorConfig
     * or setNetWork.
     */
    public static Pair<Integer,String> NETWORK_INJECT_MONITOR_FAILED = new Pair<>(-4001,"网络请求注入失败 please call method setCertMonitorConfig or depend on byted_cert_adapter");
    public static Pair<Integer,String> NETWORK_INJECT_FAILED = new Pair<>(-4002,"网络请求注入失败 please call method setNetWork or depend on byted_cert_adapter");
    public static Pair<Integer,String> OPERATION_TOO_FREQUENT = new Pair<>(-4003,"操作太频繁，请稍后再试");
    public static Pair<Integer,String> DOWNLOAD_UNZIP_FAILED = new Pair<>(-5000,"下载解压模型失败");
    public static Pair<Integer,String> NO_DOWNLOAD_AVAILABLE = new Pair<>(-5001,"无可用下载");
    public static Pair<Integer,String> NOT_DOWNLOADED = new Pair<>(-5003,"未下载");
    /**
     * The message keeps its leading space, so any code that compares or joins the text sees it.
     */
    public static Pair<Integer,String> MODEL_MISSING = new Pair<>(-5004," 对应模型不存在");
    public static Pair<Integer,String> MODEL_VERIFY_FAILED = new Pair<>(-5005,"模型校验失败");
    public static Pair<Integer,String> SILENT_INIT_FAILED = new Pair<>(-5010,"静默初始化失败");
    public static Pair<Integer,String> SILENT_FAILED = new Pair<>(-5011,"静默失败");
    public static Pair<Integer,String> COMPARE_INIT_FAILED = new Pair<>(-5020,"比对初始化失败");
    public static Pair<Integer,String> COMPARE_FAILED = new Pair<>(-5021,"比对失败");
    /**
     * The video codes are positive, so a sign check such as code < 0 does not catch them.
     */
    public static Pair<Integer,String> VIDEO_LIVENESS_FAILED = new Pair<>(7000,"视频活体失败");
    public static Pair<Integer,String> VIDEO_COMPARE_FAILED = new Pair<>(7001,"视频比对失败");

    static {
        new Pair<>(-1009,"人脸质量超时");
    }

    public static Pair<Integer,String> VIDEO_UPLOAD_FAILED = new Pair<>(7003,"视频上传失败");

    /** The general camera and network failures of the liveness screens (the -3000 and -1000 codes). */
    public static Pair<Integer,String> CAMERA_UNAVAILABLE = CAMERA_UNAVAILABLE_3000;
    /**
     * Static fields initialise in textual order, so these aliases read the already-built -3000 and
     * -1000 pairs and share those same objects. Reassigning the original fields later does not
     * change the aliases.
     */
    public static Pair<Integer,String> NETWORK_ERROR = NETWORK_ERROR_1000;
    /** A permission the certification page needs (camera, storage) was refused. */
    public static Pair<Integer,String> PERMISSION_DENIED = new Pair<>(-3005,"权限被拒绝，请在设置中开启权限后重试");
    /** The liveness run ended without the engine's result token. */
    public static Pair<Integer,String> MISSING_TOKEN = new Pair<>(-1010,"活体识别失败，请再试一次");
    /** The liveness detector could not be created, took no parameters, or is in a bad state. */
    public static Pair<Integer,String> ALGORITHM_INIT_FAILED = new Pair<>(-5030,"算法初始化失败");
    public static Pair<Integer,String> ALGORITHM_PARAM_FAILED = new Pair<>(-5031,"算法参数设置失败");
    public static Pair<Integer,String> PROCESSOR_STATE_ERROR = new Pair<>(-5032,"算法状态异常");

    /**
     * These plain int codes carry no message and use a separate range, -200 to -208.
     */
    public static int ERROR_CODE_200 = -200;
    public static int ERROR_CODE_201 = -201;
    public static int ERROR_CODE_202 = -202;
    public static int ERROR_CODE_203 = -203;
    public static int ERROR_CODE_204 = -204;
    public static int ERROR_CODE_205 = -205;
    public static int ERROR_CODE_206 = -206;
    public static int ERROR_CODE_207 = -207;
    public static int ERROR_CODE_208 = -208;
}
