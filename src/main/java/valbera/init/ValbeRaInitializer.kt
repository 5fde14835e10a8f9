/*
 * Runs one-time process setup. The caller's block fills ValbeRaGlobals, the resource environment
 * gets the application and config, and then ValbeRaService and TemplateManager are initialized in
 * that order. The whole sequence holds the LynxEnv.inst() lock, so concurrent callers wait for it.
 * Each stage sets its own flag when it finishes. If a step throws, initFlag stays false and a
 * later call runs everything again.
 */
package valbera.init

import com.zenlafen.tasm.LynxEnv
import java.util.concurrent.atomic.AtomicBoolean
import lynxkit.log.logMessage
import app.template.bullet.TemplateManager
import valbera.resource.config.ResourceEnv

object ValbeRaInitializer {
    @Volatile
    var initFlag = AtomicBoolean(false)

    @Volatile
    var initBlockDone = AtomicBoolean(false)

    @Volatile
    var lynxEnvReady = AtomicBoolean(false)

    @Volatile
    var templateReady = AtomicBoolean(false)

    fun init(initBlock: ValbeRaGlobals.() -> Unit) {
        synchronized(LynxEnv.inst()) {
            // Checked inside the lock, so two threads cannot both run the block.
            if (!initFlag.get()) {
                initBlock(ValbeRaGlobals)
                ValbeRaGlobals.run {
                    // ResourceEnv gets the application and config before ValbeRaService.init and
                    // TemplateManager.doInit run.
                    ResourceEnv.run {
                        application = ValbeRaGlobals.application
                        config = initConfig
                    }
                }
                initBlockDone.set(true)
                ValbeRaGlobals.logger.logMessage("ValbeRa", "ValbeRa initBlock() done")
                ValbeRaService.run { init() }
                lynxEnvReady.set(true)
                ValbeRaGlobals.logger.logMessage("ValbeRa", "ValbeRa initLynxEnv() done")
                TemplateManager.doInit()
                templateReady.set(true)
                ValbeRaGlobals.logger.logMessage("ValbeRa", "ValbeRa initTemplateManager done")
                ValbeRaGlobals.logger.logMessage("ValbeRa", "ValbeRa init done")
                initFlag.set(true)
            }
        }
    }
}
