// Stands in for the GalleryPick library's GalleryConfig (kept in com.easemob.easeui.utils.gallerypick): how the picker is set up.
package com.easemob.easeui.utils.gallerypick.config;

import com.easemob.easeui.utils.gallerypick.inter.IHandlerCallBack;
import com.easemob.easeui.utils.gallerypick.inter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader that shows the pictures, the callback told of the choice, the paths already chosen,
 * and whether several pictures (up to maxSize) may be chosen. The picker stand-in has no camera,
 * so isShowCamera is kept but nothing shows it.
 */
public class GalleryConfig {
    private ImageLoader imageLoader;
    private IHandlerCallBack iHandlerCallBack;
    private List<String> pathList = new ArrayList<String>();
    private boolean multiSelect;
    private int maxSize = 1;
    private boolean showCamera;

    public ImageLoader getImageLoader() { return imageLoader; }
    public IHandlerCallBack getIHandlerCallBack() { return iHandlerCallBack; }
    public List<String> getPathList() { return pathList; }
    public boolean isMultiSelect() { return multiSelect; }
    public int getMaxSize() { return maxSize; }

    public static class Builder {
        private final GalleryConfig config = new GalleryConfig();

        public Builder imageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            config.iHandlerCallBack = callBack;
            return this;
        }

        public Builder pathList(List<String> pathList) {
            config.pathList = new ArrayList<String>(pathList);
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            config.multiSelect = multiSelect;
            config.maxSize = maxSize;
            return this;
        }

        public Builder maxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder isShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
