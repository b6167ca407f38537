/*
 * Orders asset names of the form WIDTHxHEIGHT.ext by pixel count, largest first, so 1920x1080.h264
 * comes before 1280x720.h264. A name not in that form makes parseInt or the array indexing throw.
 */
package com.pelvevik.app;

import java.util.Comparator;

class ResolutionComparator implements Comparator {
    final DecodeConfigurator.DecodeTestTask task;

    ResolutionComparator(DecodeConfigurator.DecodeTestTask decodetesttask) {
        task = decodetesttask;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        String s = ((String) obj);
        String s1 = ((String) obj1);
        String s2 = s.split("\\.")[0];
        String s3 = s1.split("\\.")[0];
        String as[] = s2.split("x");
        String as1[] = s3.split("x");
        return Integer.parseInt(as1[0]) * Integer.parseInt(as1[1]) - Integer.parseInt(as[0]) * Integer.parseInt(as[1]);
    }
}
