/*
 * Pairs an InspectorState with a visibility flag as an immutable value.
 */
package com.elnevia.android.ui.inspector.states

import com.elnevia.android.ui.inspector.InspectorState

data class PendingState(val state: InspectorState, val isVisible: Boolean)
