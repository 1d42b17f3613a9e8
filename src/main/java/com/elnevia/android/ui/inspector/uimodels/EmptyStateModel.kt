/*
 * Defines a StateModel implementation that carries no data at all.
 */
package com.elnevia.android.ui.inspector.uimodels

import com.elnevia.android.ui.inspector.StateModel

class EmptyStateModel : StateModel
