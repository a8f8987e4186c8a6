/*
 * Maps a KClass to its boxed Java class, so a primitive such as int becomes java.lang.Integer,
 * while non-primitive classes are returned unchanged.
 */
package unnamed

import kotlin.reflect.KClass

fun <T : Any> KClass<T>.javaObjectType(): Class<T> {
  val clazz = java

  if (!clazz.isPrimitive) {
    return clazz
  } else {
    // Matching is on the primitive's Java name, and each branch uses the standard-library
    // javaObjectType property.
    return when (clazz.name) {
      "double" -> Double::class.javaObjectType
      "int" -> Int::class.javaObjectType
      "byte" -> Byte::class.javaObjectType
      "char" -> Char::class.javaObjectType
      "long" -> Long::class.javaObjectType
      "void" -> Void::class.javaObjectType
      "boolean" -> Boolean::class.javaObjectType
      "float" -> Float::class.javaObjectType
      "short" -> Short::class.javaObjectType
      else -> clazz
    } as Class<T>
  }
}
