/*
 * Final ArrayList subclass with no added behaviour, offering only an empty and a copying
 * constructor.
 */
package com.zalvelor.networkbooster.utils;

import java.util.ArrayList;
import java.util.Collection;

public final class TypedArrayList<T> extends ArrayList<T>{

    public TypedArrayList() {
        super();
    }

    public TypedArrayList(Collection<? extends T> collection) {
        super(collection);
    }
}
