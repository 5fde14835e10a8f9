/*
 * Uploads the head icon view's current image; returns null when no view is bound.
 */
package app.profile.setup.headicon

internal suspend inline fun CreateHeadIconPresenter.uploadHeadIcon(): String? {
    val binding = model ?: return null
    return HeadIconUtils.uploadHeadIcon(binding.headIcon.image, fragment.editProfileEvent, 4)
}
