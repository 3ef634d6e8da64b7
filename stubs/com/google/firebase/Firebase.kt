/*
 * Stand-in for com.google.firebase.Firebase (Firebase is not served here): the entry object that
 * the Firebase Kotlin extensions hang off (Firebase.ai). Own code; it holds nothing itself.
 */
package com.google.firebase

object Firebase
