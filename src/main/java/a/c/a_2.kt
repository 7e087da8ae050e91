/*
 * Returns the Java wrapper class for a KClass: a non-primitive class is returned unchanged, and a
 * primitive one is matched by its Java name to the boxed type, so Int::class gives
 * java.lang.Integer instead of int.
 */
@file:JvmName("a_2")

package a.c

import kotlin.reflect.KClass
import java.lang.Boolean as JavaBoolean
import java.lang.Byte as JavaByte
import java.lang.Character as JavaCharacter
import java.lang.Double as JavaDouble
import java.lang.Float as JavaFloat
import java.lang.Integer as JavaInteger
import java.lang.Long as JavaLong
import java.lang.Short as JavaShort

/**
 * Boxed counterpart of a primitive class; any other class is returned unchanged.
 */
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    get() = if (!java.isPrimitive) java else when (java.name) {
        "boolean" -> JavaBoolean::class.java
        "char" -> JavaCharacter::class.java
        "byte" -> JavaByte::class.java
        "short" -> JavaShort::class.java
        "int" -> JavaInteger::class.java
        "float" -> JavaFloat::class.java
        "long" -> JavaLong::class.java
        "double" -> JavaDouble::class.java
        "void" -> Void::class.java
        else -> java
    } as Class<T>
