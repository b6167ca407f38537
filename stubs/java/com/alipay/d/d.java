// Stand-in for the Alipay SDK's internal log class (obfuscated names), which no registry serves: only the call the app makes.
// Nothing is logged.
package com.alipay.d;

public class d {

    public static void c(String message) {
    }
}
