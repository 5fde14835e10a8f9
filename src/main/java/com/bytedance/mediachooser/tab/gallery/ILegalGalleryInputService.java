package com.bytedance.mediachooser.tab.gallery;

import androidx.fragment.app.Fragment;

/** The free picture library tab that a host may plug into the chooser. */
public interface ILegalGalleryInputService {
    Fragment getLegalGalleryFragment();
}
