/*
 * Groups a list of packs under a numeric group id; the constructor stores the given list reference
 * as it is.
 */
package com.branetec.vrclient.model;

import java.util.List;

public class PackGroup {
    
    public int groupId;
    public List<PackInfo> packs;
    
    public PackGroup(int groupId, List<PackInfo> packs) {
        super();
        this.groupId = groupId;
        this.packs = packs;
    }
    
}
