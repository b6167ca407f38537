// Stand-in for the statistics reporting SDK, which no registry serves: only the call the app makes.
// Nothing is reported.
package com.stats.report;

public class StatsReporter {

    public static void setPartnerId(String partnerId) {
    }
}
