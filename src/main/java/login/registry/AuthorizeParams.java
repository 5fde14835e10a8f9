package login.registry;

import android.os.Bundle;

import java.util.Set;

/**
 * What a third-party authorization asks the platform for: the basic, required and optional
 * permission scopes, the kind of authorization, the activity that receives the platform's answer,
 * and extra arguments for the platform.
 */
public class AuthorizeParams {
    public Set<String> scopes;
    public Set<String> optionalScopes;
    public Set<String> requiredScopes;
    public String authType;
    public String activityName;
    public Bundle extras;
}
