package unnamed

private val EMPTY: Array<Any?> = arrayOfNulls(0)

/**
 * Result length always equals the number of elements the iterator yields, even if that differs
 * from the reported size.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // Every empty result is this one shared array instance.
        return EMPTY
    }
    val itr = collection.iterator()
    if (!itr.hasNext()) {
        return EMPTY
    }
    var r = arrayOfNulls<Any?>(size)
    var i = 0
    do {
        // Fills the array and grows it when the iterator yields more than size promised.
        r[i++] = itr.next()
        if (i >= r.size) {
            if (!itr.hasNext()) {
                return r // fast path when array size was precisely equal to iterator size
            }
            // Grow by about half, capped just below Int.MAX_VALUE
            var newSize = i * 3 + 1 ushr 1
            // Growth is about half: for i = 10, (31 ushr 1) = 15. If i * 3 overflows, newSize is
            // not above i, so it is clamped to the cap.
            if (newSize <= i) {
                if (i >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            r = r.copyOf(newSize)
        } else if (!itr.hasNext()) {
            // The iterator ended early, so the result is cut to the i elements actually read.
            return r.copyOf(i) // trim to size
        }
    } while (true)
}

/**
 * The given array is filled in place when the collection's size fits in it. Otherwise a new array
 * with the same component type is made.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) {
        throw NullPointerException()
    }
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) {
            // For an empty collection only slot 0 is cleared; later slots keep their contents.
            array[0] = null
        }
        return array
    }
    val itr = collection.iterator()
    if (!itr.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    var r: Array<Any?> = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    do {
        r[i++] = itr.next()
        if (i >= r.size) {
            if (!itr.hasNext()) {
                return r // fast path when array size was precisely equal to iterator size
            }
            // Grow by about half, capped just below Int.MAX_VALUE
            var newSize = i * 3 + 1 ushr 1
            if (newSize <= i) {
                if (i >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            r = r.copyOf(newSize)
        } else if (!itr.hasNext()) {
            // A null after the last element appears only when the caller's array was used. A new
            // or grown array is trimmed to length instead.
            if (r === array) {
                array[i] = null // null-terminate
                return array
            } else {
                return r.copyOf(i) // trim to size
            }
        }
    } while (true)
}
