package com.elnevia.android.ui.map;

import android.support.annotation.NonNull;

import com.elnevia.mapconnector.model.LatLngLocation;
import com.elnevia.mapgridoverlay.data.Box;
import com.elnevia.mapgridoverlay.data.GridLine;
import com.elnevia.mapgridoverlay.data.Position;
import com.elnevia.mapgridoverlay.providers.GridLinesProvider;
import com.elnevia.sdkwrapper.interfaces.SdkInterface;
import com.elnevia.sdkwrapper.model.BoundingBox;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that provides an implementation of the GridLinesProvider interface that works with a
 * SdkInterface instance.
 * This class is responsible for translating between the SdkInterface's data model and the
 * GridLinesProvider's data model.
 */
public class GridLinesSdkWrapper implements GridLinesProvider {

    /**
     * The SdkInterface instance.
     */
    private final SdkInterface sdk;

    /**
     * Constructs a new instance of GridLinesSdkWrapper.
     *
     * @param sdk the SdkInterface instance
     */
    public GridLinesSdkWrapper(@NonNull SdkInterface sdk) {
        this.sdk = sdk;
    }


    /**
     * Returns a list of GridLine objects that form a grid within the specified bounding box.
     *
     * @param box the bounding box for which the grid lines should be returned.
     * @return a list of GridLine objects that form a grid within the specified bounding box.
     */
    @NonNull
    @Override
    public List<GridLine> getGridLines(@NonNull Box box) {
        List<GridLine> list = new ArrayList<>();
        // Without both corners the SDK is never called and an empty list is returned, never null.
        if (box.sw != null && box.ne != null) {
            // The south-west corner is passed first and the north-east second, copied coordinate
            // by coordinate. The SDK result is iterated without a null check.
            List<com.elnevia.sdkwrapper.model.GridLine> founds = sdk.gridLines(
                    new com.elnevia.sdkwrapper.model.LatLng(
                            box.sw.getLatitude(),
                            box.sw.getLongitude()),
                    new com.elnevia.sdkwrapper.model.LatLng(
                            box.ne.getLatitude(),
                            box.ne.getLongitude())
            );
            for (com.elnevia.sdkwrapper.model.GridLine found : founds) {
                // Each SDK line becomes a new overlay GridLine, keeping the same order as the SDK
                // list.
                list.add(transform(found));
            }
        }
        return list;
    }


    /**
     * Converts a List of com.elnevia.sdkwrapper.model.GridLine to a List of
     * com.elnevia.mapgridoverlay.data.GridLine.
     *
     * @param founds The List of com.elnevia.sdkwrapper.model.GridLine to convert.
     * @return The converted List of com.elnevia.mapgridoverlay.data.GridLine.
     */
    private List<GridLine> getMapGridOverlayGridlines(List<com.elnevia.sdkwrapper.model.GridLine> founds) {
        // Null and empty input both give a new empty list rather than null.
        if (founds == null || founds.isEmpty()) {
            return new ArrayList<>();
        } else {
            List<GridLine> overlayGridLines = new ArrayList<>();
            for (com.elnevia.sdkwrapper.model.GridLine gridLine : founds) {
                overlayGridLines.add(new GridLine(
                        new Position(gridLine.getStartPos().getLat(), gridLine.getStartPos().getLng()),
                        new Position(gridLine.getEndPos().getLat(), gridLine.getEndPos().getLng())));
            }
            return overlayGridLines;
        }
    }


    /**
     * Calculates and returns the bounding box of the square containing the specified position.
     *
     * @param position the position for which to calculate the bounding box.
     * @return the bounding box of the square containing the specified position.
     */
    @NonNull
    @Override
    public Box getBoundingBox(@NonNull Position position) {
        // The SDK box and its sw and ne corners are used without null checks. The corners become
        // the Box's first and second Position, in that order.
        BoundingBox boundingBox = sdk.boundingBox(new com.elnevia.sdkwrapper.model.LatLng(position.getLatitude(), position.getLongitude()));
        com.elnevia.sdkwrapper.model.LatLng sw = boundingBox.getSw();
        com.elnevia.sdkwrapper.model.LatLng ne = boundingBox.getNe();
        return new Box(new Position(sw.getLat(), sw.getLng()), new Position(ne.getLat(), ne.getLng()));
    }


    /**
     * Transforms a com.elnevia.sdkwrapper.model.LatLng object into a
     * com.elnevia.mapconnector.model.LatLngLocation object.
     *
     * @param latLng the LatLng object to transform.
     * @return the transformed LatLngLocation object.
     */
    private LatLngLocation transform(com.elnevia.sdkwrapper.model.LatLng latLng) {
        return new LatLngLocation(latLng.getLat(), latLng.getLng());
    }


    /**
     * Transforms a com.elnevia.sdkwrapper.model.GridLine object into a
     * com.elnevia.mapgridoverlay.data.GridLine object.
     *
     * @param gridLine the GridLine object to transform.
     * @return the transformed GridLine object.
     */
    private GridLine transform(com.elnevia.sdkwrapper.model.GridLine gridLine) {
        com.elnevia.sdkwrapper.model.LatLng start = gridLine.getStartPos();
        com.elnevia.sdkwrapper.model.LatLng end = gridLine.getEndPos();
        return new GridLine(new Position(start.getLat(), start.getLng()), new Position(end.getLat(), end.getLng()));
    }
}
