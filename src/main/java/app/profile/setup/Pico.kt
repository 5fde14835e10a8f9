package app.profile.setup

/**
 * Entry point of the avatar game view used by the profile setup pages. The game engine itself is
 * not part of this app: initWithConfig records the configuration that the game view starts with.
 */
object Pico {

    class GameConfig private constructor(val sceneName: String) {
        class Builder {
            private var sceneName: String = "personAvatar"

            fun setSceneName(sceneName: String): Builder {
                this.sceneName = sceneName
                return this
            }

            fun build(): GameConfig = GameConfig(sceneName)
        }
    }

    object GameView {
        @Volatile
        var config: GameConfig? = null
            private set

        val isInitialized: Boolean
            get() = config != null

        fun initWithConfig(config: GameConfig) {
            this.config = config
        }
    }
}
