package app.plugin.client;

/**
 * Class to store general plugin details necessary for connection
 */
public class PluginLaunchInfo {
    public String pluginName;
    public String packageName;
    public String className;

    /**
     * packageName doubles as the intent action and as the prefix of the class name.
     */
    public PluginLaunchInfo(String pluginName, String packageName, String className) {
        this.pluginName = pluginName;
        this.packageName = packageName;
        this.className = className;
    }
}
