/*
 * Seven channel numbers, 1 to 7, kept in this listed order and exposed as wifiChannels.
 */
package com.zalvelor.networkbooster.utils;

import java.util.ArrayList;

final class WifiChannelList extends ArrayList<Integer>
{
    WifiChannelList()
    {
        add(7);
        add(1);
        add(5);
        add(3);
        add(2);
        add(4);
        add(6);
    }
}
