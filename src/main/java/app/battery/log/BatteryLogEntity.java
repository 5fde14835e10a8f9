/*
 * Mutable record of one battery log event: foreground state, time, type, status, scene,
 * accumulated amount and source, with process and version details. The two filled constructors set
 * only subsets of fields, so id, versionId, processName, mainProcess and startUuid keep their
 * defaults until assigned. toString prints every field plus a constant deleteFlag.
 */
package app.battery.log;

public class BatteryLogEntity {

    public long id;
    public boolean front;
    public long time;
    public String type;
    public boolean status;
    public String scene;
    public long accumulation;
    public String source;
    public long versionId;
    public String processName;
    public boolean mainProcess;
    public String startUuid;

    public BatteryLogEntity() {
    }

    /**
     * Leaves status false and scene and source null.
     */
    public BatteryLogEntity(boolean front, long time, String type, long accumulation) {
        this.front = front;
        this.time = time;
        this.type = type;
        this.accumulation = accumulation;
    }

    public BatteryLogEntity(boolean front, long time, String type, boolean status, String scene, long accumulation,
            String source) {
        this.front = front;
        this.time = time;
        this.type = type;
        this.status = status;
        this.scene = scene;
        this.accumulation = accumulation;
        this.source = source;
    }

    @Override
    public String toString() {
        // deleteFlag is not a field here; it always prints false.
        return "BatteryLogEntity{" +
                "id=" + id +
                ", front=" + front +
                ", time=" + time +
                ", type='" + type + '\'' +
                ", status=" + status +
                ", scene='" + scene + '\'' +
                ", accumulation=" + accumulation +
                ", source='" + source + '\'' +
                ", versionId=" + versionId +
                ", processName='" + processName + '\'' +
                ", mainProcess=" + mainProcess +
                ", startUuid='" + startUuid + '\'' +
                ", deleteFlag=" + false +
                '}';
    }
}
