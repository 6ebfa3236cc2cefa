/*
 * Copies a collection into an array in one pass. The array is first sized from size, then trimmed
 * or grown if the iterator yields fewer or more elements. Both functions share the same loop;
 * toArrayImpl fills the caller's array when it is large enough.
 */
package collect

private val EMPTY_ARRAY = arrayOfNulls<Any>(0);
public fun Collection<*>.toArray(): Array<Any?> {
  val size = this.size
  if (size == 0) return EMPTY_ARRAY;
  val it = this.iterator()
  if (!it.hasNext()) return EMPTY_ARRAY;
  var result = arrayOfNulls<Any>(size)
  var i = 0
  while (true) {
    result[i++] = it.next()
    if (i >= result.size) {
      if (!it.hasNext()) return result
      // The collection grew while iterating: enlarge the array by about half
      var newSize = ((i * 3) + 1).ushr(1)
      // The product i*3+1 can wrap past 32 bits once i exceeds about 1.43 billion, leaving newSize
      // at or below i, so the length is capped at 2147483645.
      if (newSize <= i) {
        if (i >= 2147483645) throw OutOfMemoryError()
        newSize = 2147483645
      }
      result = result.copyOf(newSize)
    } else {
      if (!it.hasNext()) return result.copyOf(i)
    }
  }
}

@Suppress("UNCHECKED_CAST")
public fun toArrayImpl(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
  if (array == null) throw NullPointerException()
  val size = collection.size
  if (size == 0) {
    if (array.isNotEmpty()) array[0] = null
    return array
  }
  val it = collection.iterator()
  if (!it.hasNext()) {
    if (array.isNotEmpty()) array[0] = null
    return array
  }
  // A larger array is created by reflection with the argument's component type, so the result
  // keeps the caller's array type.
  var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
  var i = 0
  while (true) {
    result[i++] = it.next()
    if (i >= result.size) {
      if (!it.hasNext()) return result
      // The collection grew while iterating: enlarge the array by about half
      var newSize = ((i * 3) + 1).ushr(1)
      if (newSize <= i) {
        if (i >= 2147483645) throw OutOfMemoryError()
        newSize = 2147483645
      }
      result = result.copyOf(newSize)
    } else {
      // If the caller's array had spare room, the slot after the last element is nulled to mark
      // the end. A newly made array is trimmed to i instead.
      if (!it.hasNext()) return if (result === array) {
        array[i] = null
        array
      } else {
        result.copyOf(i)
      }
    }
  }
}
