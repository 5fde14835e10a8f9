/*
 * A PushActivity variant whose isPassThrough always returns true.
 */
package com.bytedance.push.notification;

public class PassThoughActivity extends PushActivity {
    @Override
    public boolean isPassThrough() {
        return true;
    }
}
