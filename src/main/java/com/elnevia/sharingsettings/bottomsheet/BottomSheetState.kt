/*
 * States of a bottom sheet; changeState looks up models by these values.
 */
package com.elnevia.sharingsettings.bottomsheet

enum class BottomSheetState {
  CRITICAL_UPDATE,
  NON_CRITICAL_UPDATE,
  CONFIRM_DOWNLOAD,
  OFFLINE,
  NOT_ENOUGH_STORAGE,
  UNKNOWN_ERROR,
  RESTART_APP,
  EMPTY,
  NEW_FEATURES,
}
