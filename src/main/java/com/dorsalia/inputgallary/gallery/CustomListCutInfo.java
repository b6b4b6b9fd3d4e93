/*
 * Mutable pair of a segment name and a progress number; DragDropGripAdapterNew passes the name to
 * Glide as the thumbnail source.
 */
package com.dorsalia.inputgallary.gallery;

public class CustomListCutInfo {
    private int progress;

    public String getSegmentname() {
        return segmentName;
    }

    /**Set segmentname*/
    public void setSegmentname(String segmentname) {
        this.segmentName = segmentname;
    }

    private String segmentName;
    /**Set progress value*/
    public void setProgressVal(int i) {
        this.progress = i;
    }

    public CustomListCutInfo(String segmentName, int progress) {
        this.progress = progress;
        this.segmentName = segmentName;
    }

    /**Get progress value*/
    public int getProgressVal() {
        return progress;
    }
}
