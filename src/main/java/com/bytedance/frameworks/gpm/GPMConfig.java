/*
 * Holds the settings for performance monitoring: an app id, a region, on/off switches for FPS,
 * CPU, memory and thread collection, intervals for the last three, and the uploader, logger,
 * worker executor and scene callback. Each setter stores its argument unchanged and returns this,
 * so a config is built by chained calls and then read back through the getters. Nothing is
 * validated, so null objects or non-positive intervals pass through exactly as given.
 */
package com.bytedance.frameworks.gpm;

import vendor.perf.gpm.monitor.api.Logger;
import vendor.perf.gpm.monitor.api.LoadCompleteCallback;
import vendor.perf.gpm.monitor.api.MemberListFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GPMConfig {
    public enum REGION {
        CHINA,
        SINGAPORE,
        AMERICAN,
    }

    /**
     * Stays 0 unless setAID is called.
     */
    private int aid;
    /**
     * A fresh config targets CHINA until setRegion replaces it.
     */
    private REGION region = REGION.CHINA;

    /**
     * All four collectors start enabled, so a caller turns off only what it does not want.
     */
    private boolean fpsSwitch = true;
    private boolean cpuSwitch = true;
    private boolean memorySwitch = true;
    private boolean threadSwitch = true;

    /**
     * CPU is sampled eight times as often as memory and threads by default (1000 against 8000);
     * the unit is set by whoever reads these values.
     */
    private int cpuInterval = 1000;
    private int memoryInterval = 8000;
    private int threadInterval = 8000;

    /**
     * Left null unless setUploader is called, and the getter returns that null as is.
     */
    private MemberListFragment uploader;
    /**
     * These field initializers run during construction, so every instance starts with a silent
     * logger and a worker of its own. The setters can replace either one afterwards.
     */
    private Logger logger = getDefaultLogger();
    private ExecutorService worker = getDefaultWorker();
    private boolean isTest = false;
    /**
     * Null by default, like uploader.
     */
    private LoadCompleteCallback sceneNotifier;

    // Default logger discards all messages
    private Logger getDefaultLogger() {
        return new Logger() {
            @Override
            public void d(String tag, String msg) {
            }

            @Override
            public void w(String tag, String msg) {
            }

            @Override
            public void e(String tag, String msg) {
            }
        };
    }

    private ExecutorService getDefaultWorker() {
        // A single thread runs submitted tasks one at a time, in submission order.
        return Executors.newSingleThreadExecutor();
    }

    public int getAID() {
        return aid;
    }

    public boolean getCPUSwitch() {
        return cpuSwitch;
    }

    public int getCpuInterval() {
        return cpuInterval;
    }

    public boolean getFPSSwitch() {
        return fpsSwitch;
    }

    public Logger getLogger() {
        return logger;
    }

    public int getMemoryInterval() {
        return memoryInterval;
    }

    public boolean getMemorySwitch() {
        return memorySwitch;
    }

    public REGION getRegion() {
        return region;
    }

    public LoadCompleteCallback getSceneNotifier() {
        return sceneNotifier;
    }

    public int getThreadInterval() {
        return threadInterval;
    }

    public boolean getThreadSwitch() {
        return threadSwitch;
    }

    public MemberListFragment getUploader() {
        return uploader;
    }

    public ExecutorService getWorker() {
        return worker;
    }

    public boolean isTest() {
        return isTest;
    }

    /**
     * Example of chaining: new
     * GPMConfig().setAID(1).setRegion(REGION.SINGAPORE).setCPUSwitch(false) returns the same
     * instance with all three fields changed.
     */
    public GPMConfig setAID(int aid) {
        this.aid = aid;
        return this;
    }

    public GPMConfig setCPUSwitch(boolean cpuSwitch) {
        this.cpuSwitch = cpuSwitch;
        return this;
    }

    public GPMConfig setCpuInterval(int cpuInterval) {
        this.cpuInterval = cpuInterval;
        return this;
    }

    public GPMConfig setFPSSwitch(boolean fpsSwitch) {
        this.fpsSwitch = fpsSwitch;
        return this;
    }

    /**
     * A null argument here replaces the silent default logger, and getLogger then returns null.
     */
    public GPMConfig setLogger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public GPMConfig setMemoryInterval(int memoryInterval) {
        this.memoryInterval = memoryInterval;
        return this;
    }

    public GPMConfig setMemorySwitch(boolean memorySwitch) {
        this.memorySwitch = memorySwitch;
        return this;
    }

    public GPMConfig setRegion(REGION region) {
        this.region = region;
        return this;
    }

    public GPMConfig setSceneNotifier(LoadCompleteCallback sceneNotifier) {
        this.sceneNotifier = sceneNotifier;
        return this;
    }

    public GPMConfig setTest(boolean test) {
        isTest = test;
        return this;
    }

    public GPMConfig setThreadInterval(int threadInterval) {
        this.threadInterval = threadInterval;
        return this;
    }

    public GPMConfig setThreadSwitch(boolean threadSwitch) {
        this.threadSwitch = threadSwitch;
        return this;
    }

    public GPMConfig setUploader(MemberListFragment uploader) {
        this.uploader = uploader;
        return this;
    }

    /**
     * Only the reference is swapped; this setter does nothing with the executor it replaces.
     */
    public GPMConfig setWorker(ExecutorService worker) {
        this.worker = worker;
        return this;
    }
}
