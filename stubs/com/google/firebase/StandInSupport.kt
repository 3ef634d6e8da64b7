/*
 * Stand-in support shared by the in-memory Firebase stand-ins (Realtime Database, Firestore, Auth,
 * Functions): Firebase is not served here. Own code, not part of any Firebase API.
 *
 * - Tasks: every call completes its Task before returning (Tasks.forResult / forException), so
 *   kotlinx.coroutines.tasks.await() returns at once and never needs the main looper.
 * - Listener callbacks are posted to the main looper, as the real clients deliver them.
 * - Model objects are stored as the map of their bean properties, the way Firebase's mappers do:
 *   getX() gives key "x", a Boolean isX() gives key "x" (so a Kotlin `isPositive` is stored as
 *   "positive"), and @PropertyName on the getter/setter names the key instead. Reading a model back
 *   uses its no-argument constructor, then its setters (or the field of a `val`), narrowing
 *   numbers to the property's type; stored keys with no property are ignored.
 */
package com.google.firebase

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.PropertyName
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

internal object StandIn {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun onMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    fun <T> done(result: T): Task<T> = Tasks.forResult(result)

    @Suppress("UNCHECKED_CAST")
    fun doneVoid(): Task<Void> = Tasks.forResult<Void?>(null) as Task<Void>

    fun <T> failed(e: Exception): Task<T> = Tasks.forException(e)

    /**
     * Turns a value handed to a write into stored data: String, Boolean, Long, Double, maps and
     * (Firestore) lists, Timestamps and FieldValue sentinels. The Realtime Database drops null
     * entries and empty maps and stores a list as a map keyed "0", "1", ...
     */
    fun toStored(value: Any?, firestore: Boolean): Any? = when (value) {
        null, is String, is Boolean -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Number -> value.toDouble()
        is Char -> value.toString()
        is Enum<*> -> value.name
        is Map<*, *> -> storedMap(value.entries.map { it.key.toString() to it.value }, firestore)
        is Collection<*> -> storedList(value.toList(), firestore)
        is Array<*> -> storedList(value.toList(), firestore)
        is Timestamp -> if (firestore) value else toStored(mapOf("seconds" to value.seconds, "nanoseconds" to value.nanoseconds), false)
        is Date -> if (firestore) Timestamp(value) else value.time
        is FieldValue -> if (firestore) value else throw IllegalArgumentException("FieldValue can only be written to Firestore")
        else -> storedMap(beanGetters(value.javaClass).map { (key, getter) -> key to getter.invoke(value) }, firestore)
    }

    private fun storedMap(entries: List<Pair<String, Any?>>, firestore: Boolean): Map<String, Any?>? {
        val out = LinkedHashMap<String, Any?>()
        for ((key, raw) in entries) {
            val v = toStored(raw, firestore)
            if (v != null || firestore) out[key] = v
        }
        return if (out.isEmpty() && !firestore) null else out
    }

    private fun storedList(items: List<Any?>, firestore: Boolean): Any? =
        if (firestore) items.map { toStored(it, true) }
        else storedMap(items.mapIndexed { i, v -> i.toString() to v }, false)

    /** A copy of stored data that callers may change without touching the store. */
    fun copyOf(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to copyOf(it.value) }
        is List<*> -> value.map { copyOf(it) }
        else -> value
    }

    /** Equality of stored values where numbers compare by value (5 == 5.0), as queries do. */
    fun sameValue(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b

    @Suppress("UNCHECKED_CAST")
    fun <T> toModel(value: Any?, type: Class<T>): T? = convert(value, type) as T?

    /** Converts stored data to [type], narrowing numbers and building models from maps. */
    fun convert(value: Any?, type: Type): Any? {
        if (value == null) return null
        if (type is WildcardType) return convert(value, type.upperBounds[0])
        if (type is ParameterizedType) {
            val raw = type.rawType as Class<*>
            val args = type.actualTypeArguments
            return when {
                Collection::class.java.isAssignableFrom(raw) -> elementsOf(value).map { convert(it, args[0]) }
                Map::class.java.isAssignableFrom(raw) -> (value as? Map<*, *> ?: fail(value, raw)).entries
                    .associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to convert(it.value, args[1]) }
                else -> convert(value, raw)
            }
        }
        val cls = type as? Class<*> ?: return value
        return when {
            cls == Any::class.java -> copyOf(value)
            cls == String::class.java -> when (value) {
                is String -> value
                is Number, is Boolean -> value.toString()
                else -> fail(value, cls)
            }
            cls == Boolean::class.javaPrimitiveType || cls == Boolean::class.javaObjectType -> value as? Boolean ?: fail(value, cls)
            cls == Int::class.javaPrimitiveType || cls == Int::class.javaObjectType -> number(value, cls).toInt()
            cls == Long::class.javaPrimitiveType || cls == Long::class.javaObjectType -> number(value, cls).toLong()
            cls == Double::class.javaPrimitiveType || cls == Double::class.javaObjectType -> number(value, cls).toDouble()
            cls == Float::class.javaPrimitiveType || cls == Float::class.javaObjectType -> number(value, cls).toFloat()
            cls.isEnum -> cls.enumConstants.firstOrNull { (it as Enum<*>).name == value } ?: fail(value, cls)
            Collection::class.java.isAssignableFrom(cls) -> elementsOf(value).map { copyOf(it) }
            Map::class.java.isAssignableFrom(cls) -> copyOf(value as? Map<*, *> ?: fail(value, cls))
            cls == Date::class.java -> when (value) {
                is Timestamp -> value.toDate()
                is Number -> Date(value.toLong())
                else -> fail(value, cls)
            }
            cls.isInstance(value) -> value
            value is Map<*, *> -> toBean(value, cls)
            else -> fail(value, cls)
        }
    }

    private fun number(value: Any, cls: Class<*>): Number = value as? Number ?: fail(value, cls)

    private fun elementsOf(value: Any): List<Any?> = when (value) {
        is List<*> -> value
        // A Realtime Database list comes back as a map keyed "0", "1", ...
        is Map<*, *> -> value.entries.sortedBy { it.key.toString().toIntOrNull() ?: Int.MAX_VALUE }.map { it.value }
        else -> fail(value, List::class.java)
    }

    private fun fail(value: Any, cls: Class<*>): Nothing =
        throw IllegalArgumentException("Failed to convert value of type ${value.javaClass.name} to ${cls.name}")

    private fun toBean(map: Map<*, *>, cls: Class<*>): Any {
        val ctor = cls.declaredConstructors.firstOrNull { it.parameterCount == 0 }
            ?: throw IllegalArgumentException("Class ${cls.name} does not define a no-argument constructor")
        ctor.isAccessible = true
        val bean = ctor.newInstance()
        val setters = cls.methods
            .filter { !Modifier.isStatic(it.modifiers) && it.parameterCount == 1 && it.name.length > 3 && it.name.startsWith("set") }
            .associateBy { it.getAnnotation(PropertyName::class.java)?.value ?: propertyName(it.name, "set") }
        for ((rawKey, raw) in map) {
            val key = rawKey.toString()
            val setter = setters[key]
            if (setter != null) {
                setter.invoke(bean, convert(raw, setter.genericParameterTypes[0]))
                continue
            }
            // A read-only (`val`) property has no setter: its final field takes the value.
            val field = generateSequence(cls) { it.superclass }.mapNotNull { c ->
                c.declaredFields.firstOrNull { it.name == key && Modifier.isFinal(it.modifiers) && !Modifier.isStatic(it.modifiers) }
            }.firstOrNull() ?: continue
            field.isAccessible = true
            field.set(bean, convert(raw, field.genericType))
        }
        return bean
    }

    private fun beanGetters(cls: Class<*>): List<Pair<String, Method>> = cls.methods
        .filter { m ->
            !Modifier.isStatic(m.modifiers) && m.parameterCount == 0 && m.declaringClass != Any::class.java &&
                ((m.name.length > 3 && m.name.startsWith("get")) ||
                    (m.name.length > 2 && m.name.startsWith("is") &&
                        (m.returnType == Boolean::class.javaPrimitiveType || m.returnType == Boolean::class.javaObjectType)))
        }
        .map { m ->
            val prefix = if (m.name.startsWith("get")) "get" else "is"
            (m.getAnnotation(PropertyName::class.java)?.value ?: propertyName(m.name, prefix)) to m
        }

    /** "getImageUrl" gives "imageUrl", "isPositive" gives "positive", "getURL" gives "url". */
    private fun propertyName(methodName: String, prefix: String): String {
        val chars = methodName.substring(prefix.length).toCharArray()
        var i = 0
        while (i < chars.size && chars[i].isUpperCase()) {
            chars[i] = chars[i].lowercaseChar()
            i++
        }
        return String(chars)
    }
}
