/*
 * Plain holder for a status file's path and source app type.
 */
package status.model;

public class StatusItem {
    public String path;
    public int appType;

    public StatusItem(String path, String name, int appType) {
        this.path = path;
        this.appType=appType;
    }
}
