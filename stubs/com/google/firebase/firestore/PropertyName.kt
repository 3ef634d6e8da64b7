/*
 * Stand-in for the Firestore mapping annotation PropertyName (firebase-firestore is not served
 * here). Own code. The stand-ins' model mapping (com.google.firebase.StandIn, used by both the
 * Firestore and the Realtime Database stand-ins) takes a @PropertyName on a getter or setter as
 * that property's stored key, e.g. @get:PropertyName("isRead") @set:PropertyName("isRead") on a
 * Kotlin `isRead` property, which would otherwise be stored under "read".
 */
package com.google.firebase.firestore

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PropertyName(val value: String)
