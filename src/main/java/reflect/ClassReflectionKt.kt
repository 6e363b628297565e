/*
 * Gets the Java class behind a KClass, swapping a primitive class for its boxed wrapper class, so
 * that "int" gives the Integer class.
 */
package reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
inline fun <T : Any> KClass<T>.getJavaObjectType(): Class<T> {
    // The cast throws a ClassCastException for any KClass that is not backed by
    // ClassBasedDeclarationContainer.
    val thisJClass = (this as ClassBasedDeclarationContainer).jClass
    // A class that is not primitive is returned unchanged.
    if (!thisJClass.isPrimitive) return thisJClass as Class<T>

    // primitive classes are replaced by their wrapper classes
    return when (thisJClass.name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> thisJClass
    } as Class<T>
}
