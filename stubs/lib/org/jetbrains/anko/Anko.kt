// Stand-in for the few Anko helpers this app calls: a small working replacement written from its calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

/** findViewById with the view type given as type argument; fails when the id is not found. */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

/** The text colour; setting it calls setTextColor. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Shows text in a short Toast. */
fun Context.toast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
