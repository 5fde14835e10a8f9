/*
 * Plain data holder of disk check settings: byte thresholds for the disk, a folder and a file, an
 * outdated interval, custom and ignored relative paths, report count caps and enable and sample
 * flags. It has no logic beyond toString.
 */
package apm.disk.config;

import app.util.CommonUtils;

import java.util.List;

public class DiskConfig {
    public boolean isEnable;
    public long diskThresholdBytes;
    public long folderThresholdBytes;
    public long fileThresholdBytes;
    public long outdatedIntervalMs;

    public List<String> customRelativePaths;
    public List<String> ignoredRelativePaths;

    public int reportMaxCount;
    public int reportMaxOutdatedCount;
    public int reportMaxTopCount;
    public int reportExceptionDirMaxCount;
    public boolean isSample;

    /**
     * Prints every field by name, though not in declaration order: outdatedIntervalMs and the two
     * path lists come after the report counts. It ends with isSample and a closing brace through
     * CommonUtils.appendBooleanChar.
     */
    @Override
    public String toString() {
        return CommonUtils.appendBooleanChar(CommonUtils.newBuilderWithText("DiskConfig{isEnable=").append(isEnable)
                .append(", diskThresholdBytes=").append(diskThresholdBytes)
                .append(", folderThresholdBytes=").append(folderThresholdBytes)
                .append(", fileThresholdBytes=").append(fileThresholdBytes)
                .append(", reportMaxCount=").append(reportMaxCount)
                .append(", reportMaxOutdatedCount=").append(reportMaxOutdatedCount)
                .append(", reportMaxTopCount=").append(reportMaxTopCount)
                .append(", reportExceptionDirMaxCount=").append(reportExceptionDirMaxCount)
                .append(", outdatedIntervalMs=").append(outdatedIntervalMs)
                .append(", customRelativePaths=").append(customRelativePaths)
                .append(", ignoredRelativePaths=").append(ignoredRelativePaths)
                .append(", isSample="), isSample, '}');
    }
}
