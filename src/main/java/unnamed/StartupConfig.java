/*
 * Holds the startup reply fields filled by StartupConfigParser. toString prints the uuid and the
 * two version strings but not defaultCurrency.
 */
package unnamed;

public class StartupConfig extends BaseResponse {
    public String uuid;
    public String curAppVersion;
    public String minAppVersion;
    public String defaultCurrency;

    public StartupConfig(int requestCode) {
        super(requestCode);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        sb.append("uuid").append(" = ").append(uuid).append(", ");
        sb.append("min_version").append(" = ").append(minAppVersion).append(", ");
        sb.append("cur_version").append(" = ").append(curAppVersion).append(" }");
        return sb.toString();
    }
}
