/*
 * Stand-in for Firebase (com.google.firebase:firebase-common): the `Firebase` object that the
 * product extensions hang on (Firebase.analytics).
 */
package com.google.firebase

object Firebase
