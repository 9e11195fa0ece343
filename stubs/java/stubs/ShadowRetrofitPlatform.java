package stubs;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for what Android does and Robolectric's host doesn't: on Android, Retrofit answers an
 * enqueued call on the main thread, as Volley does. Retrofit tells Android by the VM's name, which
 * under Robolectric is not "Dalvik", so it would answer on OkHttp's threads. This shadow gives its
 * platform the callback executor that Android has: one that posts to the main looper.
 */
@Implements(className = "retrofit2.Platform")
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
