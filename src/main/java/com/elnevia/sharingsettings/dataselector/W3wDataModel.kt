/*
 * One row of data: its index, the name to show, and a mutable checked flag.
 */
package com.elnevia.sharingsettings.dataselector

data class W3wDataModel(val index: Int, val displayName: String, var isChecked: Boolean)
