/*
 * Applies an image load result to a UIImage's view and emits its load or error event, but only
 * while the UIImage still targets the URL this callback was created for. The URL is checked once
 * on the calling thread to drop stale results early. It is checked again inside the task, which
 * runs at once on the main thread or is posted to the view otherwise, because the target may
 * change before the task runs.
 */
package ui.image;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.bytedance.lynx.tasm.ui.imageloader.UIImage;
import com.zenlafen.tasm.TemplateAssembler;

import app.render.core.EventEmitter;
import lynx.model.CellIndex;
import lynx.model.DetailMessage;

public class UIImageCallback implements ImageCallback {

    public final UIImage uiImage;
    public final String url;

    public UIImageCallback(UIImage uiImage, String url) {
        this.uiImage = uiImage;
        this.url = url;
    }

    @Override
    public void onResult(Drawable result, Throwable e) {

        // Null-safe inequality: returns when o0OO00O and url differ; both null passes here but
        // reaches the clearing branch below, because the task requires a non-null url.
        if (uiImage.o0OO00O == null ? url != null : !uiImage.o0OO00O.equals(url)) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (url != null && url.equals(uiImage.o0OO00O)) {
                    // 应用图片
                    ((ImageView2)uiImage.o00ooo).setDrawable(result);
                    // A null result records "" rather than the url.
                    uiImage.o000000 = result != null? url:"";

                    // 成功或失败事件
                    if (e != null) {
                        String errMsg = e.getMessage();
                        // The error event is sent only when o000OOo is set; errMsg is null if the
                        // throwable has no message.
                        if (uiImage.o000OOo) {
                            final DetailMessage errMute = new DetailMessage(uiImage.OooOo0, "error");
                            errMute.customParams.put("errMsg", errMsg);
                            EventEmitter emitter = uiImage.OooO.eventEmitter;
                            TemplateAssembler assembler = emitter.templateAssembler;
                            if (assembler != null) {
                                assembler.OooOo0o(errMute);
                            }
                            emitter.sendEvent(EventEmitter.EventType.kLynxEventTypeCustomEvent, errMute);

                            EventEmitter indexEmitter = uiImage.OooO.eventEmitter;
                            // A CellIndex built from OooOo0 and 0 goes to the assembler through
                            // OooOoO0, only when an assembler exists.
                            CellIndex cellIndex = new CellIndex(uiImage.OooOo0, 0);
                            TemplateAssembler indexAssembler = indexEmitter.templateAssembler;
                            if (indexAssembler != null) {
                                indexAssembler.OooOoO0(cellIndex);
                            }
                        }
                    } else {
                        // With no error, a load event is sent when o0O0O00 is set, even for a null
                        // result, in which case width and height stay 0.
                        if (uiImage.o0O0O00) {
                            final DetailMessage loadMute = new DetailMessage(uiImage.OooOo0, "load");
                            int width = 0;
                            int height = 0;
                            if (((ImageView2)uiImage.o00ooo).drawable != null) {
                                height = ((ImageView2)uiImage.o00ooo).drawable.getIntrinsicHeight();
                                width = ((ImageView2)uiImage.o00ooo).drawable.getIntrinsicWidth();
                            }

                            loadMute.customParams.put("height", height);
                            loadMute.customParams.put("width", width);
                            EventEmitter emitter = uiImage.OooO.eventEmitter;
                            TemplateAssembler assembler = emitter.templateAssembler;
                            if (assembler != null) {
                                assembler.OooOo0o(loadMute);
                            }
                            emitter.sendEvent(EventEmitter.EventType.kLynxEventTypeCustomEvent, loadMute);
                        }
                    }
                } else {
                    // 清空图片
                    ((ImageView2)uiImage.o00ooo).setDrawable(null);
                    uiImage.o000000 = "";
                }
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ((ImageView2)uiImage.o00ooo).post(task);
        }


    }
}
