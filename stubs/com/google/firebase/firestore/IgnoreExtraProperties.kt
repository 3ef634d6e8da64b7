// Stand-in for the Firebase Firestore annotation; no registry serves firebase-firestore.
package com.google.firebase.firestore

/**
 * Marks a model class whose Firestore documents may carry fields the class has no property for;
 * the mapper skips those fields instead of warning.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class IgnoreExtraProperties
