/*
 * Gson-mapped deployment section pairing a "group_name" list with a "target_channels" list of
 * target channels; V4RequestModel holds one of these in its deployment field.
 */
package com.bytedance.geckox.policy.v4.model;

import androidx.annotation.Keep;

import com.bytedance.geckox.model.CheckRequestBodyModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class V4DeploymentModel {
    @SerializedName("group_name") private List<Object> groupName;
    @SerializedName("target_channels") private List<CheckRequestBodyModel.TargetChannel> targetChannels;

    /**
     * The no-argument constructor starts both lists empty rather than null, so the getters return
     * usable lists until Gson or a setter replaces them.
     */
    public V4DeploymentModel() {
        this.groupName = new ArrayList<>();
        this.targetChannels = new ArrayList<>();
    }

    /**
     * Getters return the stored lists themselves, so changes made through them alter this model.
     */
    public List<Object> getGroupName() {
        return groupName;
    }

    public List<CheckRequestBodyModel.TargetChannel> getTargetChannels() {
        return targetChannels;
    }

    public void setTargetChannels(List<CheckRequestBodyModel.TargetChannel> targetChannels) {
        this.targetChannels = targetChannels;
    }

    /**
     * Stores the given lists as they are, so nulls pass through and the caller shares the same
     * list objects.
     */
    public V4DeploymentModel(List<Object> groupName, List<CheckRequestBodyModel.TargetChannel> targetChannels) {
        this.groupName = groupName;
        this.targetChannels = targetChannels;
    }
}
