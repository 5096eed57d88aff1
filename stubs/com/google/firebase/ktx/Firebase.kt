// Stand-in for Firebase's Kotlin entry point, which isn't served here.
package com.google.firebase.ktx

object Firebase
