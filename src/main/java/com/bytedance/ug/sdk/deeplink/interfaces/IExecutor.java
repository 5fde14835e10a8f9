/*
 * Gives an Executor whose DEFAULT instance drops null tasks and passes every other task to
 * DefaultExecutors.defaultExecutor.
 */
package com.bytedance.ug.sdk.deeplink.interfaces;

import j.g.x0.a.a.executor.DefaultExecutors;

import java.util.concurrent.Executor;

public interface IExecutor extends Executor {

    IExecutor DEFAULT = new IExecutor() {
        @Override
        public void execute(Runnable command) {
            if (command != null) {
                DefaultExecutors.defaultExecutor.execute(command);
            }
        }
    };
}
