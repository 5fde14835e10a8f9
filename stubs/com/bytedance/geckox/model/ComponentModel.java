// Stand-in for the component payload of the Gecko resource client (com.bytedance.geckox, not
// served by any registry): what a check-update answer carries.
package com.bytedance.geckox.model;

public class ComponentModel {
}
