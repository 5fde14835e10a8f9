package app.sdk.gecko.task;

import com.bytedance.geckox.model.UpdatePackage;

import java.util.ArrayList;
import java.util.List;

import app.retry.AppContext;
import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.PolicyHandler;
import app.sdk.plugin.utils.ChainUtils;

/**
 * Runs the update steps of the branch that fits the package's type (configured as branch name to
 * steps: "branch_zip", "branch_single_file", "branch_myarchive_file") inside the running chain,
 * then hands their result (the package and its activated version) on.
 */
public class BranchInterceptor extends PolicyHandler<UpdatePackage, Object> {

    public static String branchOf(UpdatePackage updatePackage) {
        switch (updatePackage.getPackageType()) {
            case UpdatePackage.TYPE_ZIP:
                return "branch_zip";
            case UpdatePackage.TYPE_SINGLE_FILE:
                return "branch_single_file";
            case UpdatePackage.TYPE_MY_ARCHIVE:
                return "branch_myarchive_file";
            default:
                throw new IllegalArgumentException("unknown package type " + updatePackage.getPackageType()
                        + ", channel: " + updatePackage.getChannel());
        }
    }

    @Override
    public Object intercept(Chain<Object> chain, UpdatePackage input) throws Throwable {
        String branch = branchOf(input);
        PolicyBucket bucket = policies.get(branch);
        if (bucket == null) {
            throw new IllegalStateException("no branch " + branch);
        }
        List<Interceptor> steps = new ArrayList<>(bucket.items.size());
        for (AppContext item : bucket.items) {
            steps.add(ChainUtils.instantiate(item));
        }
        Object result = chain.proceedInto(steps, input);
        return chain.proceed(result);
    }
}
