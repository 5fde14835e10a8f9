/*
 * Lazily creates one shared Singleton. The unlocked check skips locking once it is set, and the
 * recheck inside the class lock stops racing threads from both constructing one.
 */
package app.core

class Singleton {
    companion object {
        @Volatile
        private var instance: Singleton? = null

        fun getInstance(): Singleton {
            if (instance == null) {
                synchronized(Singleton::class.java) {
                    if (instance == null) {
                        instance = Singleton()
                    }
                }
            }
            return instance!!
        }
    }
}
