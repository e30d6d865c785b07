/*
 * Holds one slider image entry, made of its ID, its position index and its image file extension,
 * each with a getter and a setter.
 */
package com.torvotix.easylife.Classes;

public class SliderMaster {
    /**
     * The fields have package access, so other classes in this package can read or change them
     * without the accessors.
     */
    int SliderID;
    int PositionIndex;
    String ImageExtension;

    public SliderMaster(int sliderID, int positionIndex, String imageExtension) {
        SliderID = sliderID;
        PositionIndex = positionIndex;
        ImageExtension = imageExtension;
    }

    public int getSliderID() {
        return SliderID;
    }

    public void setSliderID(int sliderID) {
        SliderID = sliderID;
    }

    public int getPositionIndex() {
        return PositionIndex;
    }

    public void setPositionIndex(int positionIndex) {
        PositionIndex = positionIndex;
    }

    public String getImageExtension() {
        return ImageExtension;
    }

    public void setImageExtension(String imageExtension) {
        ImageExtension = imageExtension;
    }
}
