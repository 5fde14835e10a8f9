/*
 * Gson-mapped request body that joins a free-form "custom" map with a V4DeploymentModel; the
 * constructor and setters store the references as given.
 */
package com.bytedance.geckox.policy.v4.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class V4RequestModel {
    @SerializedName("custom" ) private Map<String, Object> custom;
    private V4DeploymentModel deployment;

    public V4RequestModel(Map<String, Object> custom, V4DeploymentModel deployment) {
        this.custom = custom;
        this.deployment = deployment;
    }

    public Map<String, Object> getCustom() {
        return custom;
    }

    public V4DeploymentModel getDeployment() {
        return deployment;
    }

    public void setCustom(Map<String, Object> custom) {
        this.custom = custom;
    }

    public void setDeployment(V4DeploymentModel deployment) {
        this.deployment = deployment;
    }
}
