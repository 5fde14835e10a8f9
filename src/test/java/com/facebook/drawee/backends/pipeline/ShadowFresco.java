// Stand-in for Fresco's native image pipeline libraries on the test host (they are built only for
// Android devices). Set for every test in robolectric.properties: the app's Fresco.initialize(Context)
// sets Fresco up with its own settings for running without native code and Java buffer memory chunks.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Fresco.class, isInAndroidSdk = false)
public class ShadowFresco {
    @Implementation
    protected static void initialize(Context context) {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
    }
}
