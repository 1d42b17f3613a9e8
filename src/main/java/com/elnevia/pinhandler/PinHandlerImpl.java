/*
 * Keeps a map pin's drawing in step with the camera zoom and with whether the pin is locked.
 * checkZoomLevel sorts each new zoom into one of four bands using the thresholds from
 * PinStateZoomLevels. The band's private method moves the shared zoom state held by
 * PinStateProvider. It then either asks the locked-marker callback to redraw or shows or hides the
 * pin through PinDrawer. The saved-markers callback is told of every zoom change that lands in
 * bands 1 to 3, and updatePinState handles visibility requests apart from zoom changes.
 */
package com.elnevia.pinhandler;

import android.support.annotation.NonNull;

import com.elnevia.pinhandler.api.OnZoomChangeCallback;
import com.elnevia.pinhandler.api.PinHandler;
import com.elnevia.pinhandler.api.PinStateProvider;
import com.fenrera.pinhandler.PinDrawer;

public class PinHandlerImpl implements PinHandler {

  @NonNull
  private final PinDrawer pinDrawer;
  private final PinStateProvider pinStateProvider;
  /**
   * Last zoom seen by checkZoomLevel, seeded from getInitialZoom so that a first report equal to
   * the initial zoom does nothing.
   */
  private float mCurrentZoomLevel;
  private final PinStateZoomLevels pinStateZoomLevels;

  /**
   * Both listeners are optional; every use is null-checked, so zoom handling proceeds without them
   * and passing null to a setter disables one.
   */
  private OnZoomChangeCallback onZoomChangeLockedMarkerListener;
  private OnZoomChangeCallback onZoomChangeSavedMarkersListener;

  public PinHandlerImpl(@NonNull PinStateProvider pinStateProvider,
      @NonNull PinDrawer pinDrawer,
      @NonNull PinStateZoomLevels pinStateZoomLevels) {
    this.pinStateProvider = pinStateProvider;
    this.pinDrawer = pinDrawer;
    this.pinStateZoomLevels = pinStateZoomLevels;
    this.mCurrentZoomLevel = pinStateZoomLevels.getInitialZoom();
  }

  @Override
  public void setZoomChangeCallback(@NonNull OnZoomChangeCallback callback) {
    this.onZoomChangeLockedMarkerListener = callback;
  }

  public void setZoomChangeSavedMarkersListener(
      OnZoomChangeCallback onZoomChangeSavedMarkersListener) {
    this.onZoomChangeSavedMarkersListener = onZoomChangeSavedMarkersListener;
  }

  @Override
  public void updatePinState(boolean isVisible) {
    // A locked pin is always hidden; an unlocked one is shown only when isVisible is true.
    if (!pinStateProvider.isPinLocked()) {
      if (isVisible) {
        pinDrawer.showPin(pinStateProvider.getZoomState());
      } else {
        pinDrawer.hidePin();
      }
    } else {
      pinDrawer.hidePin();
    }
  }

  @Override
  public void checkZoomLevel(int currentZoom) {
    // The int zoom is compared with the stored float, and nothing runs unless it differs.
    // Thresholds are exclusive upper bounds: with levels 16, 19 and 20, zoom 15 goes to
    // setZoomDefault, 18 to setZoom16To19, 19 to setZoom19 and 21 to setZoom20AndUp.
    if (currentZoom != mCurrentZoomLevel) {
      mCurrentZoomLevel = currentZoom;
      if (mCurrentZoomLevel < pinStateZoomLevels.getFirstLevel()) {
        // Zoom 0
        setZoomDefault();
      } else if (mCurrentZoomLevel < pinStateZoomLevels.getSecondLevel()) {
        // Zoom 1
        setZoom16To19();
      } else if (mCurrentZoomLevel < pinStateZoomLevels.getThirdLevel()) {
        // Zoom 2 (19)
        setZoom19();
      } else {
        // Zoom 3 (20+)
        setZoom20AndUp();
      }
    }
  }

  private void setZoomDefault() {
    // A prior state above ZOOM_STATE_1 means a higher band may have hidden the pin, so dropping to
    // state 0 shows it again unless it is locked, in which case only the callback redraws. The
    // final setZoomState leaves the state at 0 whichever branch ran, and this band never notifies
    // the saved-markers listener.
    if (pinStateProvider.getZoomState() > PinZoomState.ZOOM_STATE_0.getValue()) {
      boolean pinWasHidden =
          pinStateProvider.getZoomState() > PinZoomState.ZOOM_STATE_1.getValue();
      pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_0.getValue());
      if (pinStateProvider.isPinLocked()) {
        if (onZoomChangeLockedMarkerListener != null) {
          onZoomChangeLockedMarkerListener.redrawMarker();
        }
      } else if (pinWasHidden) {
        pinDrawer.showPin(pinStateProvider.getZoomState());
      }
    }
    pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_0.getValue());
  }

  private void setZoom16To19() {
    // Entering band 1 from below changes nothing on screen for an unlocked pin. Coming down from a
    // higher band, which may have hidden it, shows it again. A locked pin gets a callback redraw
    // either way.
    if (pinStateProvider.getZoomState() < PinZoomState.ZOOM_STATE_1.getValue()) {
      pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_1.getValue());
      if (pinStateProvider.isPinLocked()) {
        if (onZoomChangeLockedMarkerListener != null) {
          onZoomChangeLockedMarkerListener.redrawMarker();
        }
      }
    } else if (pinStateProvider.getZoomState() > PinZoomState.ZOOM_STATE_1.getValue()) {
      pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_1.getValue());
      if (pinStateProvider.isPinLocked()) {
        if (onZoomChangeLockedMarkerListener != null) {
          onZoomChangeLockedMarkerListener.redrawMarker();
        }
      } else {
        pinDrawer.showPin(pinStateProvider.getZoomState());
      }
    }
    pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_1.getValue());

    // Passes false here; setZoom19 is the only band that passes true.
    if (onZoomChangeSavedMarkersListener != null) {
      onZoomChangeSavedMarkersListener.redrawSavedLocationsMarkers(false);
    }
  }

  private void setZoom19() {
    // Zooming into band 2 hides an unlocked pin via hidePinWhenZoomingIn with the new zoom value;
    // zooming back out of band 3 shows it again.
    if (pinStateProvider.getZoomState() < PinZoomState.ZOOM_STATE_2.getValue()) {
      pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_2.getValue());
      if (pinStateProvider.isPinLocked()) {
        if (onZoomChangeLockedMarkerListener != null) {
          onZoomChangeLockedMarkerListener.redrawMarker();
        }
      } else {
        pinDrawer.hidePinWhenZoomingIn(mCurrentZoomLevel);
      }
    } else if (pinStateProvider.getZoomState() > PinZoomState.ZOOM_STATE_2.getValue()) {
      pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_2.getValue());
      if (pinStateProvider.isPinLocked()) {
        if (onZoomChangeLockedMarkerListener != null) {
          onZoomChangeLockedMarkerListener.redrawMarker();
        }
      } else {
        pinDrawer.showPin(pinStateProvider.getZoomState());
      }
    }
    pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_2.getValue());

    if (onZoomChangeSavedMarkersListener != null) {
      onZoomChangeSavedMarkersListener.redrawSavedLocationsMarkers(true);
    }
  }

  private void setZoom20AndUp() {
    // Band 3 is the top band, so it can only be entered from below; an unlocked pin is hidden
    // using the current zoom.
    if (pinStateProvider.getZoomState() < PinZoomState.ZOOM_STATE_3.getValue()) {
      pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_3.getValue());
      if (pinStateProvider.isPinLocked()) {
        if (onZoomChangeLockedMarkerListener != null) {
          onZoomChangeLockedMarkerListener.redrawMarker();
        }
      } else {
        pinDrawer.hidePinWhenZoomingIn(mCurrentZoomLevel);
      }
    }
    pinStateProvider.setZoomState(PinZoomState.ZOOM_STATE_3.getValue());

    if (onZoomChangeSavedMarkersListener != null) {
      onZoomChangeSavedMarkersListener.redrawSavedLocationsMarkers(false);
    }
  }
}
