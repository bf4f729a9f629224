/*
 * Wraps a video tile list that only package code can construct and change through getInternal;
 * getStates gives callers a read-only view of that same list.
 */
package cz.dorvezo.softphone.chime.controller;

import cz.dorvezo.softphone.chime.data.VideoCollectionTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoTileStatesInfo {
    private List<VideoCollectionTile> mList = new ArrayList<>();

    VideoTileStatesInfo() {
    }

    List<VideoCollectionTile> getInternal() {
        return mList;
    }

    public List<VideoCollectionTile> getStates() {
        return Collections.unmodifiableList(mList);
    }
}
