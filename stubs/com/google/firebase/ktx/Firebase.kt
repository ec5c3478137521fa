/*
 * Stand-in for Firebase common KTX (com.google.firebase:firebase-common-ktx): the older `Firebase`
 * object that the KTX extensions hang on (Firebase.remoteConfig).
 */
package com.google.firebase.ktx

object Firebase
