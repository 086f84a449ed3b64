package app.norvemex;

import a0.b.j0.f;

/**
 * Consumer run on the permission result list. The list is ignored, and a null activity throws.
 */
public final class ListConsumer implements f {
    public final PluginBaseActivity activity;

    public ListConsumer(PluginBaseActivity pluginBaseActivity) {
        this.activity = pluginBaseActivity;
    }

    @Override
    public final void accept(Object list) {
        PluginBaseActivity pluginBaseActivity = this.activity;
        if (pluginBaseActivity == null) {
            throw null;
        }
    }
}
