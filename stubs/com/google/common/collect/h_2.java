// Stand-in for the store library's copy of Guava's list factory: hands on to Guava's ImmutableList.of.
package com.google.common.collect;

public final class h_2 {

    public static <E> ImmutableList<E> p(E element) {
        return ImmutableList.of(element);
    }
}
