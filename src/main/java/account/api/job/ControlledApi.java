/*
 * Holds an optional controller for an API job so the job can be cancelled; cancelApi does nothing
 * until attachController has set one.
 */
package account.api.job;

import com.bytedance.sdk.account.api.pool.IApiController;

public abstract class ControlledApi {
    public IApiController mJobController;

    public void attachController(IApiController controller){
        this.mJobController = controller;
    }

    public void cancelApi(){
        if (mJobController != null){
            mJobController.cancel();
        }
    }

}
