/*
 * Marker type with no members, passed to each state's bindView.
 */
package com.elnevia.android.ui.inspector

interface StateModel
