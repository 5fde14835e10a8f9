package com.bytedance.mediachooser.tab.material;

import androidx.fragment.app.Fragment;

/** The material library tab that a host may plug into the chooser. */
public interface IMaterialInputService {
    Fragment getMaterialChooseFragment();
}
