/*
 * An ordered list of ten keywords, exposed as manufacturerKeywords. Two entries differ only in the
 * case of their first letter.
 */
package com.zalvelor.networkbooster.utils;

import java.util.ArrayList;

final class ManufacturerKeywordList extends ArrayList<String>
{
    ManufacturerKeywordList()
    {
        add("Communications");
        add("Electronics");
        add("Technology");
        add("Hangzhou");
        add("telecommnuication");
        add("Telecommnuication");
        add("Technologies");
        add("Manufacturing");
        add("Mobile telecommunications");
        add("Android");
    }
}
