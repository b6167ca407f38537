/*
 * Runs MyApplication's real onTerminate under Robolectric while a process-wide SecurityManager
 * turns its System.exit call into a SecurityException, which the shadow then swallows. The guard
 * is installed once per class load, in the static block, before any shadow method can run.
 */
package com.branetec.vrclient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

import java.security.Permission;

/**
 * MyApplication.onTerminate ends the process with System.exit(0), and Robolectric calls onTerminate after every
 * test. This shadow runs the real onTerminate with System.exit turned into an exception, so that the test JVM
 * lives on (surefire's argLine allows the SecurityManager that does it). Each Robolectric sandbox loads this class
 * anew and sets its own guard, so the guard knows a terminating thread by this shadow's onTerminate on its stack,
 * which holds for every sandbox of the JVM.
 */
@Implements(MyApplication.class)
public class ShadowMyApplication extends ShadowApplication {

    static {
        // The empty checkPermission grants every other permission, so installing this manager
        // changes nothing except exit handling.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // An exit is refused only when this shadow's onTerminate is on the calling
                // thread's stack. An exit reached by any other path, such as the test runner's
                // own, passes through unchanged.
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().equals(ShadowMyApplication.class.getName())
                            && frame.getMethodName().equals("onTerminate")) {
                        throw new SecurityException("System.exit(" + status + ") from MyApplication.onTerminate");
                    }
                }
            }
        });
    }

    @RealObject
    private MyApplication real;

    @Implementation
    protected void onTerminate() {
        try {
            // directlyOn runs the unshadowed MyApplication.onTerminate, so its work still happens
            // up to the exit call. The exception thrown by checkExit then unwinds back to this
            // catch.
            Shadow.directlyOn(real, MyApplication.class, "onTerminate");
        } catch (SecurityException expected) {
            // the process would end here
        }
    }
}
