/*
 * Orders device keys by opened counter, highest first: the result is the second key's count minus
 * the first's, so with counts 7 and 2 it returns -5.
 */
package com.gallabex.accessbox.widget.populars;

import com.gallabex.accessbox.models.DeviceKey;

import java.util.Comparator;

final class OpenedCounterComparator implements Comparator<DeviceKey>
{
    @Override
    public int compare(DeviceKey o1, DeviceKey o2)
    {
        return compareByOpenedCounter(o1, o2);
    }

    public int compareByOpenedCounter(DeviceKey o1, DeviceKey o2)
    {
        return o2.getOpenedCounter() - o1.getOpenedCounter();
    }
}
