package com.gallabex.accessbox.widget.populars;

import com.gallabex.accessbox.models.DeviceKey;

import java.util.Comparator;

final class OpenedCounterComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        return (compareByOpenedCounter((DeviceKey) o1, (DeviceKey) o2));
    }

    public int compareByOpenedCounter(DeviceKey o1, DeviceKey o2)
    {
        // Negative when o1 has the higher count, so the most opened keys sort first.
        return o2.getOpenedCounter() - o1.getOpenedCounter();
    }
}
