/*
 * Package task whose input and output are both UpdatePackage.
 */
package gecko.debug.task;

import com.bytedance.geckox.model.UpdatePackage;

import app.retry.PackageTask;

public class PackageUpdateTask extends PackageTask<UpdatePackage, UpdatePackage> {}
