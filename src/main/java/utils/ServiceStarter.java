/*
 * Starts the app's own service for the "com.ss.android.message" action when run, adding a start_by
 * extra that names MultiProcessSharedProvider.
 */
package utils;

import android.content.Intent;

import com.ss.android.common.util.MultiProcessSharedProvider;

public class ServiceStarter implements Runnable {

    public final MultiProcessSharedProvider provider;

    public ServiceStarter(MultiProcessSharedProvider provider) {

        this.provider = provider;
    }

    @Override
    public void run() {

        try {

            Intent startServiceIntent = new Intent();
            startServiceIntent.setAction("com.ss.android.message");
            startServiceIntent.putExtra("start_by" , "MultiProcessSharedProvider");
            // setPackage confines the intent to this app, which recent Android versions require
            // for startService.
            startServiceIntent.setPackage(provider.getContext().getPackageName());
            provider.getContext().getApplicationContext().startService(startServiceIntent);

        } catch (Throwable throwable) {

        }
    }
}
