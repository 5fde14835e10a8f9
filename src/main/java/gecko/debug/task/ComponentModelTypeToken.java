/*
 * Captures the generic type Response<ComponentModel> so Gson can deserialize into it; the
 * constructor argument is unused.
 */
package gecko.debug.task;

import com.bytedance.geckox.model.ComponentModel;
import com.bytedance.geckox.model.Response;
import com.google.gson.reflect.TypeToken;

public class ComponentModelTypeToken extends TypeToken<Response<ComponentModel>> {
    public ComponentModelTypeToken(UpdatePackageType owner) {}
}
