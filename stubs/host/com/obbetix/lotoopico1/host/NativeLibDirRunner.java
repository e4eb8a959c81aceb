package com.obbetix.lotoopico1.host;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runner variant of the hook. It also starts the replacement server before each test, so that the
 * app's server setting points at it before UrlUtil loads, whatever the order of the tests.
 * Needs lazy application loading (robolectric.properties
 * lazyApplication=ON, -Drobolectric.lazyApplication=ON or @LazyApplication(LazyLoad.ON)).
 */
public class NativeLibDirRunner extends RobolectricTestRunner {
    public NativeLibDirRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // HostNativeLibDir as loaded by the sandbox's class loader (the one the test code sees)
        sandbox.bootstrappedClass(HostNativeLibDir.class)
                .getMethod("provideBeforeApplicationOnCreate").invoke(null);
        sandbox.bootstrappedClass(ReplacementServer.class).getMethod("start").invoke(null);
    }
}
