/*
 * Keeps location fixes ordered by LocationFix.compareTo, so first() is the most accurate fix.
 */
package com.velvetec.core;

import java.util.concurrent.ConcurrentSkipListSet;

public class SortedFixSet extends ConcurrentSkipListSet<LocationFix> {

    public SortedFixSet(String mock_provider) {
        super();
    }

    public LocationFix getBest() {
        return this.first();
    }

}
