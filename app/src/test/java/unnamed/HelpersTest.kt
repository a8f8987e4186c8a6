/*
 * Tests small helpers. toArray is run against collections whose size disagrees with their
 * iterator, and javaObjectType against Kotlin's own property. ElementContext is combined, looked
 * up, reduced and compared using test keys, items and one interceptor. Under Robolectric,
 * MediaUtilsKt's collator sort and resource URIs are checked.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ElementContext.ContextHelpers.plus
import unnamed.ElementContext.Element.ElementHelpers
import xyz.meltavan.ultimatemusicpicker.MediaUtilsKt

/**
 * No runner annotation, so these tests run on plain JUnit without Robolectric.
 */
class HelpersTest {

    /** A collection whose size() says [size] while its iterator yields [items]. */
    private class Lying(override val size: Int, val items: List<String>) : AbstractCollection<String>() {
        override fun iterator() = items.iterator()
    }

    private val five = listOf("a", "b", "c", "d", "e")

    @Test
    fun toArrayFollowsTheIteratorNotTheSize() {
        // Size says 2 but the iterator gives 5, and all five come back.
        assertArrayEquals(five.toTypedArray(), toArray(Lying(2, five)))
        assertArrayEquals(arrayOf("a", "b"), toArray(Lying(5, five.take(2))))
        // Both empty results are the same array instance.
        assertSame(toArray(emptyList<String>()), toArray(Lying(3, emptyList())))

        // Room to spare: filled in place, null after the last element (only slot 0 when empty).
        val roomy = arrayOf<Any?>("x", "x", "x", "x")
        assertSame(roomy, toArray(Lying(3, five.take(2)), roomy))
        assertArrayEquals(arrayOf("a", "b", null, "x"), roomy)
        assertSame(roomy, toArray(Lying(3, emptyList()), roomy))
        // The second call writes null into slot 0 only, leaving "b" from the first call.
        assertArrayEquals(arrayOf(null, "b", null, "x"), roomy)
        // No room: a new array of the same type, as long as the iterator.
        val small = arrayOfNulls<String>(1) as Array<Any?>
        for ((collection, expected) in listOf(Lying(2, five) to five, Lying(4, five.take(1)) to listOf("a"))) {
            val made = toArray(collection, small)
            assertArrayEquals(expected.toTypedArray(), made)
            assertEquals(String::class.java, made.javaClass.componentType)
        }
    }

    @Test
    fun javaObjectTypeBoxesPrimitivesOnly() {
        listOf(Int::class, Long::class, Double::class, Float::class, Short::class, Byte::class,
            Char::class, Boolean::class, Void.TYPE.kotlin, String::class).forEach {
            // Int gives java.lang.Integer and Void.TYPE gives java.lang.Void, while String stays
            // String.
            assertEquals(it.javaObjectType, it.javaObjectType())
        }
    }

    /**
     * Key does not override equals, so keys compare by identity and Key("none") matches nothing.
     */
    private class Key(val name: String) : ElementContext.ElementKey<Item>

    private class Item(override val key: ElementContext.ElementKey<*>, val tag: String) : ElementContext.Element {
        override fun <E : ElementContext.Element> get(key: ElementContext.ElementKey<E>) = ElementHelpers.getElement(this, key)
        override fun <R> fold(initial: R, operation: (R, ElementContext.Element) -> R) = ElementHelpers.foldElement(this, initial, operation)
        override fun minusKey(key: ElementContext.ElementKey<*>) = ElementHelpers.removeKey(this, key)
        override fun toString() = tag
    }

    private object Interceptor : ContextInterceptor {
        override val key = ContextInterceptor
        override fun <E : ElementContext.Element> get(key: ElementContext.ElementKey<E>) =
            ContextInterceptor.InterceptorHelpers.getElement(this, key)
        /**
         * fold passes only this element to the operation.
         */
        override fun <R> fold(initial: R, operation: (R, ElementContext.Element) -> R) = operation(initial, this)
        override fun minusKey(key: ElementContext.ElementKey<*>) = ContextInterceptor.InterceptorHelpers.removeKey(this, key)
        override fun toString() = "I"
    }

    /**
     * Lists each element's toString in fold order.
     */
    private fun ElementContext.tags() = fold(listOf<String>()) { acc, e -> acc + e.toString() }

    @Test
    fun contextsCombineByKeyWithTheInterceptorLast() {
        val ka = Key("a"); val kb = Key("b"); val kc = Key("c")
        val a = Item(ka, "a"); val b = Item(kb, "b"); val c = Item(kc, "c")

        val ab = plus(a, b)
        // An element with a key that is already present replaces the old one.
        assertEquals(listOf("a", "b2"), plus(ab, Item(kb, "b2")).tags())
        assertEquals("b2", plus(ab, Item(kb, "b2"))[kb]!!.tag)
        assertSame(ab, plus(ab, EmptyContext))

        // The interceptor folds last even when it is on the left of plus.
        assertEquals(listOf("b", "I"), plus(Interceptor, b).tags())
        assertEquals(listOf("a", "b", "I"), plus(plus(a, Interceptor), b).tags())
        assertSame(Interceptor, plus(plus(a, Interceptor), b)[ContextInterceptor])

        val abc = plus(ab, c)
        assertEquals(listOf("a", "c"), abc.minusKey(kb).tags())
        assertEquals(listOf("b", "c"), abc.minusKey(ka).tags())
        assertSame(abc, abc.minusKey(Key("none")))
        // Removing every key leaves the shared EmptyContext.
        assertSame(EmptyContext, abc.minusKey(ka).minusKey(kb).minusKey(kc))

        // Equality ignores order but not size or the elements themselves.
        assertEquals(abc, plus(plus(c, a), b))
        assertEquals(abc.hashCode(), plus(plus(c, a), b).hashCode())
        assertNotEquals(abc, ab)
        assertNotEquals(ab, abc)
        // A new Item with the same key and tag is a different element, since Item does not
        // override equals.
        assertNotEquals(ab, plus(a, Item(kb, "b")))
    }
}

@RunWith(RobolectricTestRunner::class)
class HelpersMediaUtilsTest {
    private class Sound(override val name: String) : NamedItem

    @Test
    fun sortsByCollatorAndBuildsResourceUris() {
        val sounds = mutableListOf<NamedItem>(Sound("fig"), Sound("éclair"), Sound("Cherry"), Sound("apple"))
        MediaUtilsKt.sortWithCollator(sounds)
        // A plain String compare would put "Cherry" first for its capital letter and "éclair" last
        // for its accent; the collator orders them by letter.
        assertEquals(listOf("apple", "Cherry", "éclair", "fig"), sounds.map { it.name })

        // The URI is the android.resource scheme with the package and the resource id.
        assertEquals("android.resource://androidapps.angel.petmedicationreminder/42",
            MediaUtilsKt.getResourceUri(RuntimeEnvironment.getApplication(), 42).toString())
    }
}
