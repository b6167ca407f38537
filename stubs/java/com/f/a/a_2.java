// Stand-in for the analytics SDK (bundled under an obfuscated package), which no registry serves: only the call the app makes.
// A setting switch; nothing is recorded, so it does nothing.
package com.f.a;

public class a_2 {

    public static void a(boolean enabled) {
    }
}
