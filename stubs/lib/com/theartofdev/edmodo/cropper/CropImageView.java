// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), not the real library: only
// the two option enums the app passes to CropImage's builder (there is no crop view).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() { }

    public enum Guidelines { ON }

    public enum CropShape { OVAL }
}
