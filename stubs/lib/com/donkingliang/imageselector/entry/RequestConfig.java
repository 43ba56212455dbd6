// Stand-in for ImageSelector (com.github.donkingliang:ImageSelector, the app's fork), class
// com.donkingliang.imageselector.entry.RequestConfig: the picker's settings, passed in the Intent.
package com.donkingliang.imageselector.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestConfig implements Serializable {
    public boolean isCrop = false;
    public boolean isSingle = false;
    public boolean isMultiSelect = false;
    public boolean showGif = false;
    public boolean useCamera = true;
    public boolean isCustomUi = false;
    public int maxSelectCount;
    public boolean canPreview = true;
    public ArrayList<String> selected;
    public int requestCode;
    public boolean isFreeStyleCrop = false;
}
